package com.landavex.sonargraph.core.persistence.qualitygate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Description of conditions that must match
 * 
 * 
 * <p>Java class for xsdQualityGate complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdQualityGate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{}currentSystemConditions"/>
 *         &lt;element ref="{}diffAgainstBaselineConditions"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdQualityGate", propOrder = { "description", "currentSystemConditions", "diffAgainstBaselineConditions" })
public class XsdQualityGate
{
    // All three elements are required and are written in propOrder order: description,
    // current-system conditions, then baseline-diff conditions. Without schema validation, a
    // missing one stays null, so these getters can return null.
    @XmlElement(required = true)
    protected String description;
    @XmlElement(required = true)
    protected XsdCurrentSystemConditions currentSystemConditions;
    // Unlike the list getters in the section classes, these getters do not create anything on
    // demand. A caller building a gate must set both sections before marshalling to get a document
    // that matches the schema.
    @XmlElement(required = true)
    protected XsdDiffAgainstBaselineConditions diffAgainstBaselineConditions;
    // The required version is a free string; nothing here checks its format.
    @XmlAttribute(name = "version", required = true)
    protected String version;

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * Gets the value of the currentSystemConditions property.
     * 
     * @return
     *     possible object is
     *     {@link XsdCurrentSystemConditions }
     *     
     */
    public XsdCurrentSystemConditions getCurrentSystemConditions()
    {
        return currentSystemConditions;
    }

    /**
     * Sets the value of the currentSystemConditions property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdCurrentSystemConditions }
     *     
     */
    public void setCurrentSystemConditions(XsdCurrentSystemConditions value)
    {
        this.currentSystemConditions = value;
    }

    /**
     * Gets the value of the diffAgainstBaselineConditions property.
     * 
     * @return
     *     possible object is
     *     {@link XsdDiffAgainstBaselineConditions }
     *     
     */
    public XsdDiffAgainstBaselineConditions getDiffAgainstBaselineConditions()
    {
        return diffAgainstBaselineConditions;
    }

    /**
     * Sets the value of the diffAgainstBaselineConditions property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdDiffAgainstBaselineConditions }
     *     
     */
    public void setDiffAgainstBaselineConditions(XsdDiffAgainstBaselineConditions value)
    {
        this.diffAgainstBaselineConditions = value;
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

}
