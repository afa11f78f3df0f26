package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdDeleteResolution complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdDeleteResolution")
public class XsdDeleteResolution extends XsdTaskResolution
{
    /**
     * A null value leaves the attribute out of the XML. The writer sets it only to true, so the
     * attribute is either true or absent.
     */
    @XmlAttribute(name = "includeRecursiveElementChildren")
    protected Boolean includeRecursiveElementChildren;

    /**
     * Gets the value of the includeRecursiveElementChildren property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIncludeRecursiveElementChildren()
    {
        return includeRecursiveElementChildren;
    }

    /**
     * Sets the value of the includeRecursiveElementChildren property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIncludeRecursiveElementChildren(Boolean value)
    {
        includeRecursiveElementChildren = value;
    }

}
