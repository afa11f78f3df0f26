/*
 * Binds an analyzer configuration XML element to Java through JAXB field access. The element's
 * version, optional id and analyzer attributes map to string fields, with version and analyzer
 * declared required. Its children, in any mix of int, float, string, boolean and standard
 * enumeration entries, land in a single list in document order.
 */
package com.landavex.sonargraph.core.persistence.analyzer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XsdAnalyzerConfiguration", propOrder = { "intEntryOrFloatEntryOrStringEntry" })
public class XsdAnalyzerConfiguration
{
    // Each element name picks the entry class used when reading, and the object's class picks the
    // element name when writing, so the one list keeps both the types and the order of mixed
    // entries.
    @XmlElements({ @XmlElement(name = "intEntry", type = IntEntry.class), @XmlElement(name = "floatEntry", type = FloatEntry.class),
    @XmlElement(name = "stringEntry", type = StringEntry.class), @XmlElement(name = "booleanEntry", type = BooleanEntry.class),
    @XmlElement(name = "standardEnumerationEntry", type = StandardEnumerationEntry.class) })
    protected List<ConfigurationEntry> intEntryOrFloatEntryOrStringEntry;

    @XmlAttribute(name = "version", required = true)
    protected String version;

    @XmlAttribute(name = "id")
    protected String id;

    @XmlAttribute(name = "analyzer", required = true)
    protected String analyzer;

    // Creates the list on first access and returns it live; entries are added by changing the
    // returned list, since there is no setter.
    public List<ConfigurationEntry> getIntEntryOrFloatEntryOrStringEntry()
    {
        if (intEntryOrFloatEntryOrStringEntry == null)
        {
            intEntryOrFloatEntryOrStringEntry = new ArrayList<ConfigurationEntry>();
        }
        return intEntryOrFloatEntryOrStringEntry;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String value)
    {
        version = value;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        id = value;
    }

    public String getAnalyzer()
    {
        return analyzer;
    }

    public void setAnalyzer(String value)
    {
        analyzer = value;
    }
}
