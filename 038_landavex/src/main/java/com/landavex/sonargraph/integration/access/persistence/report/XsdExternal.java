/*
 * External container extending XsdLanguageBasedContainer that holds physical recursive elements
 * followed by programming elements, in the order propOrder gives.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdExternal", propOrder =
{ "physicalRecursiveElement", "programmingElement" })
public class XsdExternal extends XsdLanguageBasedContainer
{
    protected List<XsdPhysicalRecursiveElement> physicalRecursiveElement;
    protected List<XsdProgrammingElement> programmingElement;

    // Both lists are created on first access and returned live, so callers add children directly;
    // there are no setters.
    public List<XsdPhysicalRecursiveElement> getPhysicalRecursiveElement()
    {
        if (physicalRecursiveElement == null)
        {
            physicalRecursiveElement = new ArrayList<>();
        }
        return this.physicalRecursiveElement;
    }

    public List<XsdProgrammingElement> getProgrammingElement()
    {
        if (programmingElement == null)
        {
            programmingElement = new ArrayList<>();
        }
        return this.programmingElement;
    }
}
