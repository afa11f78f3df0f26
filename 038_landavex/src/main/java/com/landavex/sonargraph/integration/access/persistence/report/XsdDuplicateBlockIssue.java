package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A duplicated code block together with the places where it occurs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdDuplicateBlockIssue", propOrder =
    { "occurrence" })
public class XsdDuplicateBlockIssue extends XsdAbstractElementIssue
{
    // The schema requires at least one occurrence. The field itself is still null until first
    // accessed.
    @XmlElement(required = true)
    protected List<XsdDuplicateCodeBlockOccurrence> occurrence;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "fqName", required = true)
    protected String fqName;
    // A primitive required attribute. It reads 0 if the attribute is missing and the document is
    // not validated.
    @XmlAttribute(name = "blockSize", required = true)
    protected int blockSize;
    // Stored separately from the occurrence list. Nothing in this class keeps it equal to the
    // list's size.
    @XmlAttribute(name = "numberOfOccurrences", required = true)
    protected int numberOfOccurrences;

    /**
     * Gets the value of the occurrence property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
     * not a <CODE>set</CODE> method for the occurrence property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getOccurrence().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdDuplicateCodeBlockOccurrence }
     * 
     * 
     */
    public List<XsdDuplicateCodeBlockOccurrence> getOccurrence()
    {
        // Created on first access, so an absent list and an empty list look the same to callers.
        if (occurrence == null)
        {
            occurrence = new ArrayList<>();
        }
        return occurrence;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(final String value)
    {
        name = value;
    }

    /**
     * Gets the value of the fqName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFqName()
    {
        return fqName;
    }

    /**
     * Sets the value of the fqName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setFqName(final String value)
    {
        fqName = value;
    }

    /**
     * Gets the value of the blockSize property.
     * 
     */
    public int getBlockSize()
    {
        return blockSize;
    }

    /**
     * Sets the value of the blockSize property.
     * 
     */
    public void setBlockSize(final int value)
    {
        blockSize = value;
    }

    /**
     * Gets the value of the numberOfOccurrences property.
     * 
     */
    public int getNumberOfOccurrences()
    {
        return numberOfOccurrences;
    }

    /**
     * Sets the value of the numberOfOccurrences property.
     * 
     */
    public void setNumberOfOccurrences(final int value)
    {
        numberOfOccurrences = value;
    }

}
