/*
 * A named external element that lists XsdProgrammingElement children and carries an optional
 * description attribute.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdPluginExternal", propOrder =
{ "programmingElement" })
public class XsdPluginExternal extends XsdNamedElement
{
    // Bound as repeated programmingElement child elements; null until filled by JAXB or first
    // requested.
    protected List<XsdProgrammingElement> programmingElement;
    @XmlAttribute(name = "description")
    protected String description;

    // Lazily creates and returns the stored list, so callers add children through it; there is no
    // setter.
    public List<XsdProgrammingElement> getProgrammingElement()
    {
        if (programmingElement == null)
        {
            programmingElement = new ArrayList<>();
        }
        return this.programmingElement;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }
}
