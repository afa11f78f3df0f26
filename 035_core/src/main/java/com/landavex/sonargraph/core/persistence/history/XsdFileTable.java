/*
 * JAXB binding for a table of file entries held as repeated entry elements. getEntry creates the
 * list lazily and returns the live list, so callers add entries to it directly.
 */
package com.landavex.sonargraph.core.persistence.history;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdFileTable", propOrder = {
        "entry"
})
public class XsdFileTable
{
    protected List<XsdFileEntry> entry;

    public List<XsdFileEntry> getEntry()
    {
        if (entry == null)
        {
            entry = new ArrayList<XsdFileEntry>();
        }
        return this.entry;
    }
}
