/*
 * Describes a plugin as an XsdElement. Two lists of execution phases are written as child
 * elements, and its description, vendor, version and two flags are attributes. The lists are
 * created lazily and changed through their getters. Everything else has a plain getter and setter.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdPlugin", propOrder =
{ "supportedExecutionPhase", "activeExecutionPhase" })
public class XsdPlugin extends XsdElement
{
    // propOrder writes all supportedExecutionPhase elements before any activeExecutionPhase
    // elements; nothing here requires active phases to appear among the supported ones.
    protected List<XsdExecutionPhase> supportedExecutionPhase;
    protected List<XsdExecutionPhase> activeExecutionPhase;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "vendor")
    protected String vendor;
    @XmlAttribute(name = "version")
    protected String version;
    // Both flags are primitives, so a plugin element missing enabled or licensed reads as false
    // for that flag.
    @XmlAttribute(name = "enabled")
    protected boolean enabled;
    @XmlAttribute(name = "licensed")
    protected boolean licensed;

    // Creates the list on first use and returns the stored instance, so adding to it records a
    // phase on this plugin.
    public List<XsdExecutionPhase> getSupportedExecutionPhase()
    {
        if (supportedExecutionPhase == null)
        {
            supportedExecutionPhase = new ArrayList<>();
        }
        return this.supportedExecutionPhase;
    }

    // Same lazy creation as the supported list; the two lists are separate instances, even though
    // both start out empty.
    public List<XsdExecutionPhase> getActiveExecutionPhase()
    {
        if (activeExecutionPhase == null)
        {
            activeExecutionPhase = new ArrayList<>();
        }
        return this.activeExecutionPhase;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public String getVendor()
    {
        return vendor;
    }

    public void setVendor(String value)
    {
        this.vendor = value;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String value)
    {
        this.version = value;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean value)
    {
        this.enabled = value;
    }

    public boolean isLicensed()
    {
        return licensed;
    }

    public void setLicensed(boolean value)
    {
        this.licensed = value;
    }
}
