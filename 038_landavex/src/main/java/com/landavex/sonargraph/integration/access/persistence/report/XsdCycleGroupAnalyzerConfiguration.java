/*
 * JAXB-bound configuration for a named analyzer. It holds string entries and then int entries as
 * child elements, plus a required name and a reference to another element in the same document.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCycleGroupAnalyzerConfiguration", propOrder =
{ "stringEntry", "intEntry" })
public class XsdCycleGroupAnalyzerConfiguration
{
    protected List<XsdStringEntry> stringEntry;
    protected List<XsdIntEntry> intEntry;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // XmlIDREF makes the attribute hold the id of another element, and on unmarshal JAXB resolves
    // it to the object carrying the matching XmlID, hence the Object type.
    @XmlAttribute(name = "analyzer", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object analyzer;

    // Both entry lists are created on first access and returned live for callers to fill.
    public List<XsdStringEntry> getStringEntry()
    {
        if (stringEntry == null)
        {
            stringEntry = new ArrayList<>();
        }
        return this.stringEntry;
    }

    public List<XsdIntEntry> getIntEntry()
    {
        if (intEntry == null)
        {
            intEntry = new ArrayList<>();
        }
        return this.intEntry;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public Object getAnalyzer()
    {
        return analyzer;
    }

    public void setAnalyzer(Object value)
    {
        this.analyzer = value;
    }
}
