package com.landavex.sonargraph.core.persistence.workspaceprofile;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdWorkspaceProfile complex type.
 *
 * <pre>
 * &lt;complexType name="xsdWorkspaceProfile">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="patterns" type="{}xsdWorkspaceProfilePatterns"/>
 *         &lt;element name="filters" type="{}xsdWorkspaceProfileFilter" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="overrideWorkspaceFilter" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdWorkspaceProfile", propOrder = { "description", "patterns", "filters" })
public class XsdWorkspaceProfile
{
    protected String description;
    @XmlElement(required = true)
    protected XsdWorkspaceProfilePatterns patterns;
    protected XsdWorkspaceProfileFilter filters;
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "version", required = true)
    protected String version;
    @XmlAttribute(name = "overrideWorkspaceFilter")
    protected Boolean overrideWorkspaceFilter;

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
     * Gets the value of the patterns property.
     *
     * @return possible object is {@link XsdWorkspaceProfilePatterns }
     */
    public XsdWorkspaceProfilePatterns getPatterns()
    {
        return patterns;
    }

    /**
     * Sets the value of the patterns property.
     *
     * @param value allowed object is {@link XsdWorkspaceProfilePatterns }
     */
    public void setPatterns(XsdWorkspaceProfilePatterns value)
    {
        this.patterns = value;
    }

    /**
     * Gets the value of the filters property.
     *
     * @return possible object is {@link XsdWorkspaceProfileFilter }
     */
    public XsdWorkspaceProfileFilter getFilters()
    {
        return filters;
    }

    /**
     * Sets the value of the filters property.
     *
     * @param value allowed object is {@link XsdWorkspaceProfileFilter }
     */
    public void setFilters(XsdWorkspaceProfileFilter value)
    {
        this.filters = value;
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

    /**
     * Gets the value of the version property.
     *
     * @return possible object is {@link String }
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is {@link String }
     */
    public void setVersion(String value)
    {
        this.version = value;
    }

    /**
     * Gets the value of the overrideWorkspaceFilter property.
     *
     * @return possible object is {@link Boolean }
     */
    public boolean isOverrideWorkspaceFilter()
    {
        if (overrideWorkspaceFilter == null)
        {
            return false;
        }
        return overrideWorkspaceFilter;
    }

    /**
     * Sets the value of the overrideWorkspaceFilter property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setOverrideWorkspaceFilter(Boolean value)
    {
        this.overrideWorkspaceFilter = value;
    }
}
