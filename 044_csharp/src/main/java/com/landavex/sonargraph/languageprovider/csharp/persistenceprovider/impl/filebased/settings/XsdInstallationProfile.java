/*
 * Holds one installation profile as JAXB binds it to XML. With field access, description,
 * directories and assembly map to child elements in that order, while name, lastModifiedDate and
 * generated are attributes on the element. Callers read and fill it through the accessors;
 * assembly has no setter, so entries are added through the live list its getter returns.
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XsdInstallationProfile", propOrder = {"description", "directories", "assembly"})
public class XsdInstallationProfile
{
    protected String description;
    protected String directories;
    // Holds the repeated assembly child elements; stays null until getAssembly creates it or
    // unmarshalling fills it.
    protected List<String> assembly;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "lastModifiedDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastModifiedDate;
    @XmlAttribute(name = "generated")
    protected Boolean generated;

    public String getDescription()
    {
        return description;
    }

    public void setDescription(final String value)
    {
        this.description = value;
    }

    public String getDirectories()
    {
        return directories;
    }

    public void setDirectories(final String value)
    {
        this.directories = value;
    }

    public List<String> getAssembly()
    {
        // Creates the list lazily so callers never get null and their additions land in the field
        // that JAXB marshals.
        if (assembly == null)
        {
            assembly = new ArrayList<String>();
        }
        return assembly;
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String value)
    {
        this.name = value;
    }

    public XMLGregorianCalendar getLastModifiedDate()
    {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(final XMLGregorianCalendar value)
    {
        this.lastModifiedDate = value;
    }

    public boolean isGenerated()
    {
        // An absent generated attribute reads as false; setGenerated(null) restores that absent
        // state.
        if (generated == null)
        {
            return false;
        }
        return generated;
    }

    public void setGenerated(final Boolean value)
    {
        this.generated = value;
    }

}
