package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB reads and writes the fields directly because of XmlAccessType.FIELD. Both fields are
 * required XML attributes, but the setters do no checks and accept null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdQualityGateInfo")
public class XsdQualityGateInfo
{
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "kind", required = true)
    protected XsdQualityGateInfoKind kind;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * Gets the value of the kind property.
     * 
     * @return
     *     possible object is
     *     {@link XsdQualityGateInfoKind }
     *     
     */
    public XsdQualityGateInfoKind getKind()
    {
        return kind;
    }

    /**
     * Sets the value of the kind property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdQualityGateInfoKind }
     *     
     */
    public void setKind(XsdQualityGateInfoKind value)
    {
        this.kind = value;
    }

}
