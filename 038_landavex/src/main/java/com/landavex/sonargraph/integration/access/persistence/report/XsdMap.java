/*
 * JAXB binding for the xsdMap complex type, holding one required, ordered sequence of entry
 * elements in a list that the getter creates on first access and returns live, so callers read or
 * add entries through it.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMap", propOrder =
{ "entry" })
public class XsdMap
{
    @XmlElement(required = true)
    protected List<XsdMapEntry> entry;

    public List<XsdMapEntry> getEntry()
    {
        if (entry == null)
        {
            entry = new ArrayList<>();
        }
        return entry;
    }
}
