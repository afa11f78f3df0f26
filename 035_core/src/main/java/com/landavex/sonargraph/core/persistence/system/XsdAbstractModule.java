package com.landavex.sonargraph.core.persistence.system;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdAbstractModule complex type.
 *
 * <pre>
 * &lt;complexType name="xsdAbstractModule">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="rootPath" type="{http://www.landavex.com/sonargraph/core}xsdRootPath" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="dependsOn" type="{http://www.landavex.com/sonargraph/core}xsdAbstractModuleDependency" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="language" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdAbstractModule", propOrder = { "description", "rootPath", "dependsOn" })
public class XsdAbstractModule
{
    protected String description;
    protected List<XsdRootPath> rootPath;
    protected List<XsdAbstractModuleDependency> dependsOn;
    @XmlAttribute(name = "language", required = true)
    protected String language;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "id", required = true)
    protected String id;

    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * Gets the value of the rootPath property (live list).
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XsdRootPath }
     */
    public List<XsdRootPath> getRootPath()
    {
        if (rootPath == null)
        {
            rootPath = new ArrayList<XsdRootPath>();
        }
        return this.rootPath;
    }

    /**
     * Gets the value of the dependsOn property (live list).
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XsdAbstractModuleDependency }
     */
    public List<XsdAbstractModuleDependency> getDependsOn()
    {
        if (dependsOn == null)
        {
            dependsOn = new ArrayList<XsdAbstractModuleDependency>();
        }
        return this.dependsOn;
    }

    /**
     * Gets the value of the language property.
     *
     * @return possible object is {@link String }
     */
    public String getLanguage()
    {
        return language;
    }

    /**
     * Sets the value of the language property.
     *
     * @param value allowed object is {@link String }
     */
    public void setLanguage(String value)
    {
        this.language = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link String }
     */
    public String getId()
    {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is {@link String }
     */
    public void setId(String value)
    {
        this.id = value;
    }
}
