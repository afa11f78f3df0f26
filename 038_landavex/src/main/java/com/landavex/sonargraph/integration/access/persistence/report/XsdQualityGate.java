/*
 * Maps a named quality gate. Two optional nested condition blocks are child elements,
 * current-system conditions before baseline conditions by propOrder. Its file path, type,
 * last-modified time and description are attributes. Only path is declared required. Every
 * accessor passes its value straight through, and the nested blocks are single objects that are
 * never created on demand.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdQualityGate", propOrder =
{ "currentSystemConditions", "baselineConditions" })
public class XsdQualityGate extends XsdNamedElement
{
    // Single child elements rather than lists, so each stays null when absent from the XML, and
    // the getters do not create them.
    protected XsdCurrentSystemConditions currentSystemConditions;
    protected XsdDiffAgainstBaselineConditions baselineConditions;
    // Declared required, yet it is stored as an unchecked string and is null until set.
    @XmlAttribute(name = "path", required = true)
    protected String path;
    @XmlAttribute(name = "type")
    protected String type;
    // The dateTime schema type maps the attribute's lexical form, such as a date with time and
    // offset, to an XMLGregorianCalendar; null when absent.
    @XmlAttribute(name = "lastModified")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastModified;
    @XmlAttribute(name = "description")
    protected String description;

    // May return null; callers must check before reading conditions.
    public XsdCurrentSystemConditions getCurrentSystemConditions()
    {
        return currentSystemConditions;
    }

    public void setCurrentSystemConditions(XsdCurrentSystemConditions value)
    {
        this.currentSystemConditions = value;
    }

    // Null when the document has no baselineConditions element.
    public XsdDiffAgainstBaselineConditions getBaselineConditions()
    {
        return baselineConditions;
    }

    public void setBaselineConditions(XsdDiffAgainstBaselineConditions value)
    {
        this.baselineConditions = value;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String value)
    {
        this.path = value;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String value)
    {
        this.type = value;
    }

    public XMLGregorianCalendar getLastModified()
    {
        return lastModified;
    }

    public void setLastModified(XMLGregorianCalendar value)
    {
        this.lastModified = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }
}
