/*
 * Extends the export metadata with attributes that identify one export run: a format version, the
 * system path and system id used for the export, and when the export ran. As a subclass it keeps
 * every metadata section and accessor of XsdExportMetaData unchanged.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdExportMetaDataRoot", namespace = "http://www.vendor.example/sonargraph/core/export")
public class XsdExportMetaDataRoot extends XsdExportMetaData
{
    /**
     * Stored as a plain string; nothing here parses or compares it.
     */
    @XmlAttribute(name = "version", required = true)
    protected String version;
    @XmlAttribute(name = "systemPathUsedForExport", required = true)
    protected String systemPathUsedForExport;
    @XmlAttribute(name = "systemId", required = true)
    protected String systemId;
    /**
     * Mapped to the XML Schema dateTime type; XMLGregorianCalendar keeps the lexical fields of the
     * attribute, including any timezone offset.
     */
    @XmlAttribute(name = "timestamp", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String value)
    {
        this.version = value;
    }

    public String getSystemPathUsedForExport()
    {
        return systemPathUsedForExport;
    }

    public void setSystemPathUsedForExport(String value)
    {
        this.systemPathUsedForExport = value;
    }

    public String getSystemId()
    {
        return systemId;
    }

    public void setSystemId(String value)
    {
        this.systemId = value;
    }

    public XMLGregorianCalendar getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(XMLGregorianCalendar value)
    {
        this.timestamp = value;
    }
}
