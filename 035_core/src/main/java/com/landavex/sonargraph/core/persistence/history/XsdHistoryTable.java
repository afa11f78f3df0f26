package com.landavex.sonargraph.core.persistence.history;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdHistoryTable complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdHistoryTable", propOrder = {
        "entry"
})
public class XsdHistoryTable
{
    // Serialized as repeated entry elements, and null until first access or unmarshalling.
    protected List<XsdTableEntry> entry;

    /**
     * Gets the value of the entry property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the entry property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getEntry().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XsdTableEntry }
     * 
     * 
     */
    public List<XsdTableEntry> getEntry()
    {
        // Created on first access, so this never returns null; an empty list writes no entry
        // elements.
        if (entry == null)
        {
            entry = new ArrayList<XsdTableEntry>();
        }
        return this.entry;
    }
}
