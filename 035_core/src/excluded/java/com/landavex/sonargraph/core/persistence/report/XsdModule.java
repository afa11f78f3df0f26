package com.landavex.sonargraph.core.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A module with its root directories. Name, kind and location come from XsdNamedElement, and the
 * rootDirectory elements follow the inherited content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdModule", propOrder = {
    "rootDirectory"
})
public class XsdModule extends XsdNamedElement
{
    // Needs no annotation, because field access maps it as an optional, repeated rootDirectory
    // element.
    protected List<XsdRootDirectory> rootDirectory;
    // Required only in the generated schema. Unless validation is enabled, JAXB raises no error
    // for null and just leaves the attribute out.
    @XmlAttribute(name = "description", required = true)
    protected String description;
    @XmlAttribute(name = "language", required = true)
    protected String language;
    @XmlAttribute(name = "debugInfo")
    protected String debugInfo;

    /**
     * Gets the value of the rootDirectory property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the rootDirectory property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRootDirectory().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdRootDirectory }
     *
     *
     */
    public List<XsdRootDirectory> getRootDirectory()
    {
        // Lazy creation lets callers add roots through the returned live list.
        if (rootDirectory == null)
        {
            rootDirectory = new ArrayList<XsdRootDirectory>();
        }
        return this.rootDirectory;
    }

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
     * Gets the value of the language property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLanguage()
    {
        return language;
    }

    /**
     * Sets the value of the language property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLanguage(String value)
    {
        this.language = value;
    }

    /**
     * Gets the value of the debugInfo property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDebugInfo()
    {
        return debugInfo;
    }

    /**
     * Sets the value of the debugInfo property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDebugInfo(String value)
    {
        this.debugInfo = value;
    }
}
