/*
 * JAXB-bound base element with a required id and name and an optional presentation name and debug
 * info, all held as XML attributes.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdElement")
public class XsdElement
{
    /**
     * As the XmlID, the id is what IDREF attributes in the same document resolve against, so it
     * must be unique there. CollapsedStringAdapter trims the value and collapses inner whitespace
     * runs, so " a  b " becomes "a b".
     */
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * The optional attributes stay null when absent.
     */
    @XmlAttribute(name = "presentationName")
    protected String presentationName;
    @XmlAttribute(name = "debugInfo")
    protected String debugInfo;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getPresentationName()
    {
        return presentationName;
    }

    public void setPresentationName(String value)
    {
        this.presentationName = value;
    }

    public String getDebugInfo()
    {
        return debugInfo;
    }

    public void setDebugInfo(String value)
    {
        this.debugInfo = value;
    }
}
