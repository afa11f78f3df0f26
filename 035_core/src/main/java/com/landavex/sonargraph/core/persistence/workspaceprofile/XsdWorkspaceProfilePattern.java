package com.landavex.sonargraph.core.persistence.workspaceprofile;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds the fields below directly and JAXB never calls the accessors, so renaming a
 * field must keep its attribute name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdWorkspaceProfilePattern")
public class XsdWorkspaceProfilePattern
{
    /**
     * required only shapes the schema; without schema validation, unmarshalling leaves a missing
     * attribute as null, so all three getters can return null.
     */
    @XmlAttribute(name = "moduleMatcher", required = true)
    protected String moduleMatcher;
    @XmlAttribute(name = "rootPathMatcher", required = true)
    protected String rootPathMatcher;
    /**
     * A null value is left out when marshalling rather than written as an empty attribute.
     */
    @XmlAttribute(name = "replace", required = true)
    protected String replace;

    /**
     * Gets the value of the moduleMatcher property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getModuleMatcher()
    {
        return moduleMatcher;
    }

    /**
     * Sets the value of the moduleMatcher property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setModuleMatcher(String value)
    {
        moduleMatcher = value;
    }

    /**
     * Gets the value of the rootPathMatcher property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRootPathMatcher()
    {
        return rootPathMatcher;
    }

    /**
     * Sets the value of the rootPathMatcher property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRootPathMatcher(String value)
    {
        rootPathMatcher = value;
    }

    /**
     * Gets the value of the replace property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getReplace()
    {
        return replace;
    }

    /**
     * Sets the value of the replace property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setReplace(String value)
    {
        replace = value;
    }
}
