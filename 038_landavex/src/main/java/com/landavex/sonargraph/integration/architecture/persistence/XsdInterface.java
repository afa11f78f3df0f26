/*
 * JAXB type for a named interface: include, exclude and export entries, an optional
 * dependencyRestrictions block, a required name and an isOptional flag. The lists are created on
 * first access and returned live, with no setters. dependencyRestrictions is a single element that
 * has a setter and stays null when the document omits it.
 */
package com.landavex.sonargraph.integration.architecture.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdInterface", propOrder =
{ "include", "exclude", "dependencyRestrictions", "export" })
public class XsdInterface
{
    protected List<XsdInclude> include;
    protected List<String> exclude;
    // At most one block per interface; while null, no dependencyRestrictions element is written.
    protected XsdDependencyRestrictions dependencyRestrictions;
    // Export entries are plain strings, like excludes.
    protected List<String> export;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // A primitive boolean, so an interface without the attribute reads as false.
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

    public XsdDependencyRestrictions getDependencyRestrictions()
    {
        return dependencyRestrictions;
    }

    public void setDependencyRestrictions(XsdDependencyRestrictions value)
    {
        this.dependencyRestrictions = value;
    }

    public List<String> getExport()
    {
        if (export == null)
        {
            export = new ArrayList<>();
        }
        return this.export;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public boolean isIsOptional()
    {
        return isOptional;
    }

    public void setIsOptional(boolean value)
    {
        this.isOptional = value;
    }
}
