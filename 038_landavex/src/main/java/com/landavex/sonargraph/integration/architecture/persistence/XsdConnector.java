/*
 * JAXB type for a named connector: include and exclude entries, names of included connectors and
 * connectTo connections, plus a required name and an isOptional flag. Lists are created on first
 * access and returned live, so callers fill them in place; there are no list setters.
 */
package com.landavex.sonargraph.integration.architecture.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdConnector", propOrder =
{ "include", "exclude", "includedConnector", "connectTo" })
public class XsdConnector
{
    protected List<XsdInclude> include;
    protected List<String> exclude;
    // Plain strings; nothing in this class resolves them to XsdConnector objects.
    protected List<String> includedConnector;
    protected List<XsdConnection> connectTo;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // A primitive boolean, so a connector read without the isOptional attribute reads as false.
    @XmlAttribute(name = "isOptional")
    protected boolean isOptional;

    public List<XsdInclude> getInclude()
    {
        if (include == null)
        {
            include = new ArrayList<>();
        }
        return this.include;
    }

    public List<String> getExclude()
    {
        if (exclude == null)
        {
            exclude = new ArrayList<>();
        }
        return this.exclude;
    }

    public List<String> getIncludedConnector()
    {
        if (includedConnector == null)
        {
            includedConnector = new ArrayList<>();
        }
        return this.includedConnector;
    }

    public List<XsdConnection> getConnectTo()
    {
        if (connectTo == null)
        {
            connectTo = new ArrayList<>();
        }
        return this.connectTo;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    // The getter name follows the JAXB pattern of is plus the property name, which gives
    // isIsOptional.
    public boolean isIsOptional()
    {
        return isOptional;
    }

    public void setIsOptional(boolean value)
    {
        this.isOptional = value;
    }
}
