package com.landavex.sonargraph.core.persistence.history;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "historyTable",
        "fileTable"
})
@XmlRootElement(name = "globalHistory")
public class GlobalHistory
{
    // The propOrder above fixes the element order: historyTable first, then the fileTable
    // elements.
    protected XsdHistoryTable historyTable;
    protected List<XsdFileTable> fileTable;
    // Null when the attribute is absent from the file.
    @XmlAttribute(name = "version")
    protected String version;
    // Boxed, so a missing attribute reads back as null rather than 0; callers must check before
    // unboxing.
    @XmlAttribute(name = "currentIndex")
    protected Integer currentIndex;

    /**
     * Gets the value of the historyTable property.
     * 
     * @return
     *     possible object is
     *     {@link XsdHistoryTable }
     *     
     */
    public XsdHistoryTable getHistoryTable()
    {
        return historyTable;
    }

    /**
     * Sets the value of the historyTable property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdHistoryTable }
     *     
     */
    public void setHistoryTable(XsdHistoryTable value)
    {
        this.historyTable = value;
    }

    /**
     * Gets the value of the fileTable property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fileTable property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getFileTable().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XsdFileTable }
     * 
     * 
     */
    public List<XsdFileTable> getFileTable()
    {
        // Created on first access, so this never returns null; a file without fileTable elements
        // yields an empty, modifiable list.
        if (fileTable == null)
        {
            fileTable = new ArrayList<XsdFileTable>();
        }
        return this.fileTable;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value)
    {
        this.version = value;
    }

    /**
     * Gets the value of the currentIndex property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCurrentIndex()
    {
        return currentIndex;
    }

    /**
     * Sets the value of the currentIndex property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCurrentIndex(Integer value)
    {
        this.currentIndex = value;
    }
}
