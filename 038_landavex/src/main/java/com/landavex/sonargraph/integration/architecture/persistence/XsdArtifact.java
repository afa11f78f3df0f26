/*
 * JAXB type for one artifact: a required name attribute plus child elements for stereotypes,
 * includes, excludes, nested artifacts, interfaces and connectors, written in the propOrder
 * sequence. Artifacts nest recursively through the artifact list. Every list is created on first
 * access and returned live, with no list setters, so callers and JAXB both fill them in place.
 */
package com.landavex.sonargraph.integration.architecture.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdArtifact", propOrder =
{ "stereotype", "include", "exclude", "artifact", "_interface", "connector" })
public class XsdArtifact
{
    protected List<XsdStereotype> stereotype;
    protected List<XsdInclude> include;
    // Excludes are plain strings, while includes are XsdInclude objects that also carry an
    // isStrong flag.
    protected List<String> exclude;
    protected List<XsdArtifact> artifact;
    // Named _interface because interface is a Java keyword; the XML element stays interface,
    // propOrder lists the field name, and getInterface() hides the underscore.
    @XmlElement(name = "interface")
    protected List<XsdInterface> _interface;
    protected List<XsdConnector> connector;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public List<XsdStereotype> getStereotype()
    {
        if (stereotype == null)
        {
            stereotype = new ArrayList<>();
        }
        return this.stereotype;
    }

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

    public List<XsdArtifact> getArtifact()
    {
        if (artifact == null)
        {
            artifact = new ArrayList<>();
        }
        return this.artifact;
    }

    public List<XsdInterface> getInterface()
    {
        if (_interface == null)
        {
            _interface = new ArrayList<>();
        }
        return this._interface;
    }

    public List<XsdConnector> getConnector()
    {
        if (connector == null)
        {
            connector = new ArrayList<>();
        }
        return this.connector;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }
}
