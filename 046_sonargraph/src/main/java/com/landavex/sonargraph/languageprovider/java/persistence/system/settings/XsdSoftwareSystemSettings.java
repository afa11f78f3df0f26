/*
 * Root settings object that JAXB binds by field, with one optional ignoreAccess child element and
 * a required version attribute. ObjectFactory wraps it as the systemSettings element, and the
 * accessors only read and replace the two fields.
 */
package com.landavex.sonargraph.languageprovider.java.persistence.system.settings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 *  XSD software system settings element
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSoftwareSystemSettings", propOrder =
    { "ignoreAccess" })
public class XsdSoftwareSystemSettings
{
    // This is null when the element is absent, because unlike the list getters it holds,
    // getIgnoreAccess creates nothing.
    protected XsdIgnoreAccessConfiguration ignoreAccess;
    @XmlAttribute(name = "version", required = true)
    protected String version;

    public XsdIgnoreAccessConfiguration getIgnoreAccess()
    {
        return ignoreAccess;
    }

    public void setIgnoreAccess(final XsdIgnoreAccessConfiguration value)
    {
        this.ignoreAccess = value;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(final String value)
    {
        this.version = value;
    }
}
