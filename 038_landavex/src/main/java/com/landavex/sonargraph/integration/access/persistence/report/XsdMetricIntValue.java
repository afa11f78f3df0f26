/*
 * Maps one integer metric value, held as the element's text content, to the object it belongs to
 * through a required ID reference. An optional debugInfo attribute comes with it.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricIntValue", propOrder =
{ "value" })
public class XsdMetricIntValue
{
    // XmlValue makes the int the element's text, so for an element whose text is 42, value becomes
    // 42; the ref attribute sits alongside it.
    @XmlValue
    protected int value;
    // Resolved during unmarshalling to the object in the same document whose XmlID matches the
    // attribute, and written back as that ID; typed Object so any identified element can be
    // referenced.
    @XmlAttribute(name = "ref", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object ref;
    // Optional; null when the attribute is absent.
    @XmlAttribute(name = "debugInfo")
    protected String debugInfo;

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    public Object getRef()
    {
        return ref;
    }

    public void setRef(Object value)
    {
        this.ref = value;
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
