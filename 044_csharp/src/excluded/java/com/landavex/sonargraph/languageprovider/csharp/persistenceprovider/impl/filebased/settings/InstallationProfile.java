/*
 * Holds one installation profile as an XML-bound bean: description, directories and a list of
 * assembly names map to child elements, while name, a dateTime last-modified stamp and a generated
 * flag map to attributes. Callers fill it through the setters and the live assembly list.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Field access makes the binding read and write the fields themselves rather than these accessors,
 * and propOrder fixes the child element order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XsdInstallationProfile", propOrder = { "description", "directories", "assembly" })
public class InstallationProfile
{
    protected String description;
    protected String directories;
    // Each entry maps to one repeated assembly element.
    protected List<String> assembly;

    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "lastModifiedDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastModifiedDate;
    @XmlAttribute(name = "generated")
    protected Boolean generated;

    public InstallationProfile()
    {
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public String getDirectories()
    {
        return directories;
    }

    public void setDirectories(String value)
    {
        this.directories = value;
    }

    public List<String> getAssembly()
    {
        // The list is created on first access so callers never get null; with no setter, adding to
        // this returned list is how entries are changed.
        if (assembly == null)
        {
            assembly = new ArrayList<String>();
        }
        return this.assembly;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public XMLGregorianCalendar getLastModifiedDate()
    {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(XMLGregorianCalendar value)
    {
        this.lastModifiedDate = value;
    }

    public boolean isGenerated()
    {
        // A missing generated attribute leaves the field null, which is read here as false.
        if (generated == null)
        {
            return false;
        }
        else
        {
            return generated;
        }
    }

    public void setGenerated(Boolean value)
    {
        this.generated = value;
    }
}
