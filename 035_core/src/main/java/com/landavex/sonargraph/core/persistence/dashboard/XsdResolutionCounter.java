/*
 * Describes a named resolution counter whose body is a sequence of applicability and kind
 * elements. JAXB chooses each element's name from the runtime type of the list item, so both kinds
 * share one list in document order.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdResolutionCounter", propOrder =
    { "applicabilityOrKind" })
public class XsdResolutionCounter
{
    // The items should be XsdResolutionApplicability or XsdResolutionKind instances, because these
    // are the only types given an element name.
    @XmlElements(
        { @XmlElement(name = "applicability", type = XsdResolutionApplicability.class), @XmlElement(name = "kind", type = XsdResolutionKind.class) })
    protected List<Object> applicabilityOrKind;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Creates the list lazily and returns the live list, so callers add items directly. There is
    // no setter.
    public List<Object> getApplicabilityOrKind()
    {
        if (applicabilityOrKind == null)
        {
            applicabilityOrKind = new ArrayList<Object>();
        }
        return applicabilityOrKind;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }
}
