/*
 * Abstract base for one reported issue. It carries its own XML ID so that other parts of the
 * document can point at it, ID references to its type and provider, optional text, position and
 * severity attributes, and a required resolution flag. Line and column are stored as nullable
 * Integers so that a missing attribute stays distinguishable, and their getters turn that absence
 * into -1.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIssue")
public abstract class XsdIssue
{
    /**
     * Whitespace is collapsed before the value is used as an ID, so ' i1 ' becomes 'i1'.
     */
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;
    /**
     * Both this reference and the provider below resolve to objects with a matching XML ID in the
     * same document.
     */
    @XmlAttribute(name = "type", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object type;
    @XmlAttribute(name = "provider", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object provider;
    @XmlAttribute(name = "debugInfo")
    protected String debugInfo;
    @XmlAttribute(name = "description")
    protected String description;
    /**
     * Boxed so that a missing attribute stays null and is not written on marshalling, rather than
     * showing up as 0.
     */
    @XmlAttribute(name = "line")
    protected Integer line;
    @XmlAttribute(name = "column")
    protected Integer column;
    /**
     * A primitive and required; an issue read without this attribute reports false.
     */
    @XmlAttribute(name = "hasResolution", required = true)
    protected boolean hasResolution;
    @XmlAttribute(name = "severity")
    protected String severity;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public Object getType()
    {
        return type;
    }

    public void setType(Object value)
    {
        this.type = value;
    }

    public Object getProvider()
    {
        return provider;
    }

    public void setProvider(Object value)
    {
        this.provider = value;
    }

    public String getDebugInfo()
    {
        return debugInfo;
    }

    public void setDebugInfo(String value)
    {
        this.debugInfo = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * Maps a missing line to -1, so no attribute gives -1 and line="42" gives 42; the null check
     * also keeps the unboxing from throwing a NullPointerException.
     */
    public int getLine()
    {
        if (line == null)
        {
            return -1;
        }
        else
        {
            return line;
        }
    }

    /**
     * Accepts null, which drops the attribute on output and makes getLine report -1 again.
     */
    public void setLine(Integer value)
    {
        this.line = value;
    }

    /**
     * Follows the same -1 convention as getLine for a missing column.
     */
    public int getColumn()
    {
        if (column == null)
        {
            return -1;
        }
        else
        {
            return column;
        }
    }

    public void setColumn(Integer value)
    {
        this.column = value;
    }

    public boolean isHasResolution()
    {
        return hasResolution;
    }

    public void setHasResolution(boolean value)
    {
        this.hasResolution = value;
    }

    public String getSeverity()
    {
        return severity;
    }

    public void setSeverity(String value)
    {
        this.severity = value;
    }
}
