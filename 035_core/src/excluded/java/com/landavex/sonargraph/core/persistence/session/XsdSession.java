package com.landavex.sonargraph.core.persistence.session;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Content of the root "session" element, wrapped by ObjectFactory.createSession. propOrder writes
 * description before the operations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSession", propOrder = {
    "description",
    "operation"
})
public class XsdSession
{

    // An optional child element. When it is null, no description element is written.
    protected String description;
    // Entries are written in list order, each with the xsi:type of its concrete subclass. That
    // subclass must be reachable through XmlSeeAlso from XsdOperation.
    protected List<XsdOperation> operation;
    // Required only in the schema. Unmarshalling without validation leaves it null when the
    // attribute is missing.
    @XmlAttribute(name = "version", required = true)
    protected String version;
    // Unlike the operation modes, this has no getter default, so it returns null when absent.
    @XmlAttribute(name = "structureMode", required = true)
    protected XsdStructureMode structureMode;
    @XmlAttribute(name = "basedOn")
    protected String basedOn;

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
     * Gets the value of the operation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the operation property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOperation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdOperation }
     * 
     * 
     */
    public List<XsdOperation> getOperation()
    {
        // Created on first read. There is no setter, so adding to this live list is the only way
        // to record operations.
        if (operation == null)
        {
            operation = new ArrayList<XsdOperation>();
        }
        return this.operation;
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
     * Gets the value of the structureMode property.
     * 
     * @return
     *     possible object is
     *     {@link XsdStructureMode }
     *     
     */
    public XsdStructureMode getStructureMode()
    {
        return structureMode;
    }

    /**
     * Sets the value of the structureMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdStructureMode }
     *     
     */
    public void setStructureMode(XsdStructureMode value)
    {
        this.structureMode = value;
    }

    /**
     * Gets the value of the basedOn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBasedOn()
    {
        return basedOn;
    }

    /**
     * Sets the value of the basedOn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBasedOn(String value)
    {
        this.basedOn = value;
    }

}
