/*
 * JAXB-bound root type of a run-configuration document, bound through its fields: version and
 * description are XML attributes and the parameter entries are child elements.
 * RunConfigurationPersistence fills it before saving and reads it after loading.
 */
package com.landavex.sonargraph.core.persistence.script.runconfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdRunConfiguration", propOrder = { "parameterValue" })
public class XsdRunConfiguration
{
    protected List<XsdParameterValue> parameterValue;
    // Required by the schema; saving always sets it from the configured version.
    @XmlAttribute(name = "version", required = true)
    protected String version;
    @XmlAttribute(name = "description")
    protected String description;

    // Creates the list on first call, so this never returns null, and callers add entries directly
    // to the returned live list.
    public List<XsdParameterValue> getParameterValue()
    {
        if (parameterValue == null)
        {
            parameterValue = new ArrayList<XsdParameterValue>();
        }
        return parameterValue;
    }

    public String getVersion()
    {
        return this.version;
    }

    public void setVersion(final String value)
    {
        this.version = value;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(final String value)
    {
        this.description = value;
    }
}
