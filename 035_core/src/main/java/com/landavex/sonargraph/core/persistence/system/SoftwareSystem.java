package com.landavex.sonargraph.core.persistence.system;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="metaData" type="{http://www.landavex.com/sonargraph/core}xsdMetaDataEntry" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="include" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="exclude" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="issueFilterInclude" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="issueFilterExclude" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="workspaceFilterInclude" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="workspaceFilterExclude" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="module" type="{http://www.landavex.com/sonargraph/core}xsdAbstractModule" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="systemExtension" type="{http://www.landavex.com/sonargraph/core}xsdAbstractSystemExtension" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="language" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "description", "metaData", "include", "exclude", "issueFilterInclude", "issueFilterExclude", "workspaceFilterInclude",
        "workspaceFilterExclude", "module", "systemExtension" })
@XmlRootElement(name = "softwareSystem")
public class SoftwareSystem
{
    protected String description;
    protected List<XsdMetaDataEntry> metaData;
    protected List<String> include;
    protected List<String> exclude;
    protected List<String> issueFilterInclude;
    protected List<String> issueFilterExclude;
    protected List<String> workspaceFilterInclude;
    protected List<String> workspaceFilterExclude;
    protected List<XsdAbstractModule> module;
    protected List<XsdAbstractSystemExtension> systemExtension;
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "language")
    protected String language;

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
     * Gets the value of the metaData property (live list).
     */
    public List<XsdMetaDataEntry> getMetaData()
    {
        if (metaData == null)
        {
            metaData = new ArrayList<XsdMetaDataEntry>();
        }
        return this.metaData;
    }

    /**
     * Gets the value of the include property (live list).
     */
    public List<String> getInclude()
    {
        if (include == null)
        {
            include = new ArrayList<String>();
        }
        return this.include;
    }

    /**
     * Gets the value of the exclude property (live list).
     */
    public List<String> getExclude()
    {
        if (exclude == null)
        {
            exclude = new ArrayList<String>();
        }
        return this.exclude;
    }

    /**
     * Gets the value of the issueFilterInclude property (live list).
     */
    public List<String> getIssueFilterInclude()
    {
        if (issueFilterInclude == null)
        {
            issueFilterInclude = new ArrayList<String>();
        }
        return this.issueFilterInclude;
    }

    /**
     * Gets the value of the issueFilterExclude property (live list).
     */
    public List<String> getIssueFilterExclude()
    {
        if (issueFilterExclude == null)
        {
            issueFilterExclude = new ArrayList<String>();
        }
        return this.issueFilterExclude;
    }

    /**
     * Gets the value of the workspaceFilterInclude property (live list).
     */
    public List<String> getWorkspaceFilterInclude()
    {
        if (workspaceFilterInclude == null)
        {
            workspaceFilterInclude = new ArrayList<String>();
        }
        return this.workspaceFilterInclude;
    }

    /**
     * Gets the value of the workspaceFilterExclude property (live list).
     */
    public List<String> getWorkspaceFilterExclude()
    {
        if (workspaceFilterExclude == null)
        {
            workspaceFilterExclude = new ArrayList<String>();
        }
        return this.workspaceFilterExclude;
    }

    /**
     * Gets the value of the module property (live list).
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XsdAbstractModule }
     */
    public List<XsdAbstractModule> getModule()
    {
        if (module == null)
        {
            module = new ArrayList<XsdAbstractModule>();
        }
        return this.module;
    }

    /**
     * Gets the value of the systemExtension property (live list).
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XsdAbstractSystemExtension }
     */
    public List<XsdAbstractSystemExtension> getSystemExtension()
    {
        if (systemExtension == null)
        {
            systemExtension = new ArrayList<XsdAbstractSystemExtension>();
        }
        return this.systemExtension;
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
}
