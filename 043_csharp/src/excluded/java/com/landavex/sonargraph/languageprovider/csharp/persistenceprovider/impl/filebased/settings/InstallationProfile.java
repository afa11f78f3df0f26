/*
 * Maps the installationProfile XML element to a Java object through JAXB annotations, with
 * description, directories and assembly as child elements in that order and name, lastModifiedDate
 * and generated as attributes. Callers read and write the values through plain accessors, and
 * reach assembly only as a live list.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistenceprovider.impl.filebased.settings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Field access makes JAXB bind the fields themselves, so the accessors below play no part in
 * marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
{
    "description",
    "directories",
    "assembly"
})
@XmlRootElement(name = "installationProfile")
public class InstallationProfile
{
    protected String description;
    protected String directories;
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

    public void setDescription(String value)
    {
        description = value;
    }

    public String getDirectories()
    {
        return directories;
    }

    public void setDirectories(String value)
    {
        directories = value;
    }

    // Creates the list on first use so it is never null; the returned list is the stored one, so
    // adding to it changes what gets marshalled.
    public List<String> getAssembly()
    {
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

    public void setName(String value)
    {
        name = value;
    }

    public XMLGregorianCalendar getLastModifiedDate()
    {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(XMLGregorianCalendar value)
    {
        lastModifiedDate = value;
    }

    // A missing generated attribute leaves the field null, which reads as false.
    public boolean isGenerated()
    {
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
        generated = value;
    }

}
