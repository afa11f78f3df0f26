/*
 * JAXB root element of an architecture document: a list of artifact child elements, plus version,
 * name, timestamp, systemPath, systemId and model attributes. With field access JAXB reads and
 * writes the fields directly, so the getters and setters serve application code only. The artifact
 * list is created on first access and returned live, so callers fill it in place and marshalling
 * writes what they added.
 */
package com.landavex.sonargraph.integration.architecture.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "architecture", propOrder =
{ "artifact" })
@XmlRootElement(name = "architecture")
public class Architecture
{
    // There is no setter; callers add artifacts through getArtifact(), which returns this stored
    // list itself.
    protected List<XsdArtifact> artifact;
    // version and name are declared required for the schema; the other attributes may be absent
    // and then stay null.
    @XmlAttribute(name = "version", required = true)
    protected String version;
    // Held as an xs:dateTime calendar value rather than as a Java date type.
    @XmlAttribute(name = "timestamp")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;
    @XmlAttribute(name = "systemPath")
    protected String systemPath;
    @XmlAttribute(name = "systemId")
    protected String systemId;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "model")
    protected String model;

    // Creates the list on first call, so the result is never null and an unmarshalled document
    // with no artifacts still yields an empty list.
    public List<XsdArtifact> getArtifact()
    {
        if (artifact == null)
        {
            artifact = new ArrayList<>();
        }
        return this.artifact;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String value)
    {
        this.version = value;
    }

    public XMLGregorianCalendar getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(XMLGregorianCalendar value)
    {
        this.timestamp = value;
    }

    public String getSystemPath()
    {
        return systemPath;
    }

    public void setSystemPath(String value)
    {
        this.systemPath = value;
    }

    public String getSystemId()
    {
        return systemId;
    }

    public void setSystemId(String value)
    {
        this.systemId = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String value)
    {
        this.model = value;
    }
}
