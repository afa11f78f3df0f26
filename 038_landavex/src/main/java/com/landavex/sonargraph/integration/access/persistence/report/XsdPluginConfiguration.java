/*
 * Holds one plugin's configuration as four typed lists of named entries, for string, int, float
 * and boolean values, plus a required ID reference to the configured plugin. propOrder writes all
 * string entries first, then int, float and boolean. Each list is created lazily by its getter.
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
@XmlType(name = "xsdPluginConfiguration", propOrder =
{ "stringEntry", "intEntry", "floatEntry", "booleanEntry" })
public class XsdPluginConfiguration extends XsdElement
{
    // Unannotated lists bound as repeated child elements named after each field; nothing here
    // stops the same name from appearing in more than one list.
    protected List<XsdStringEntry> stringEntry;
    protected List<XsdIntEntry> intEntry;
    protected List<XsdFloatEntry> floatEntry;
    protected List<XsdBooleanEntry> booleanEntry;
    // Required reference, resolved to the object whose XmlID matches the attribute and written
    // back as that ID; typed Object, so readers cast it.
    @XmlAttribute(name = "plugin", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object plugin;

    // Returns a never-null, live list; the other three list getters follow the same lazy pattern.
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

    public List<XsdFloatEntry> getFloatEntry()
    {
        if (floatEntry == null)
        {
            floatEntry = new ArrayList<>();
        }
        return this.floatEntry;
    }

    public List<XsdBooleanEntry> getBooleanEntry()
    {
        if (booleanEntry == null)
        {
            booleanEntry = new ArrayList<>();
        }
        return this.booleanEntry;
    }

    public Object getPlugin()
    {
        return plugin;
    }

    public void setPlugin(Object value)
    {
        this.plugin = value;
    }
}
