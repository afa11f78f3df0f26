/*
 * A bare list of string values, each written as its own child element named entry.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdQualityGateConfiguration", propOrder =
{ "entry" })
public class XsdQualityGateConfiguration
{
    // Bound under FIELD access as repeated entry elements in document order.
    protected List<String> entry;

    // Creates the list on first access and returns the live instance; mutating it changes this
    // object.
    public List<String> getEntry()
    {
        if (entry == null)
        {
            entry = new ArrayList<>();
        }
        return this.entry;
    }
}
