package com.landavex.sonargraph.core.persistence.history;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdTableEntry complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdTableEntry">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="modifiaction" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *         &lt;element name="createdFile" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="deletedFiles" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="path" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="commandName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="clazz" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdTableEntry", propOrder = {
        "modifiaction",
        "createdFile",
        "deletedFiles"
})
public class XsdTableEntry
{
    // The field name matches the schema element "modifiaction"; renaming it changes the XML
    // element name and breaks reading of existing files. The schema requires at least one element,
    // but with an empty list none is written.
    @XmlElement(required = true)
    protected List<String> modifiaction;
    // Optional element, null when absent; HistoryTablePersistence.persist never sets it.
    protected String createdFile;
    // Optional, with zero or more deletedFiles elements.
    protected List<String> deletedFiles;
    // The schema marks all five attributes as required, and persist fills each of them.
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "path", required = true)
    protected String path;
    // persist stores the entry's identifying path here, not a simple name.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "commandName", required = true)
    protected String commandName;
    // Holds a canonical class name as set by persist.
    @XmlAttribute(name = "clazz", required = true)
    protected String clazz;

    /**
     * Gets the value of the modifiaction property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the modifiaction property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getModifiaction().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getModifiaction()
    {
        // Created on first access, so this never returns null, even for entries read without
        // modifiaction elements.
        if (modifiaction == null)
        {
            modifiaction = new ArrayList<String>();
        }
        return this.modifiaction;
    }

    /**
     * Gets the value of the createdFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCreatedFile()
    {
        return createdFile;
    }

    /**
     * Sets the value of the createdFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCreatedFile(String value)
    {
        this.createdFile = value;
    }

    // Returns the live list, never null; changes to it are written on marshalling, and there is no
    // setter.
    public List<String> getDeletedFiles()
    {
        if (deletedFiles == null)
        {
            deletedFiles = new ArrayList<String>();
        }
        return deletedFiles;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId()
    {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value)
    {
        this.id = value;
    }

    /**
     * Gets the value of the path property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPath()
    {
        return path;
    }

    /**
     * Sets the value of the path property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPath(String value)
    {
        this.path = value;
    }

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
     * Gets the value of the commandName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCommandName()
    {
        return commandName;
    }

    /**
     * Sets the value of the commandName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCommandName(String value)
    {
        this.commandName = value;
    }

    /**
     * Gets the value of the clazz property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClazz()
    {
        return clazz;
    }

    /**
     * Sets the value of the clazz property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClazz(String value)
    {
        this.clazz = value;
    }
}
