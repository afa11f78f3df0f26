/*
 * Maps one float metric value: the number is the element's text content, ref is a required
 * attribute that points by XML ID at another object in the same document, and debugInfo is an
 * optional string attribute.
 */
package com.landavex.sonargraph.core.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricFloatValue", propOrder =
{
    "value"
})
public class XsdMetricFloatValue
{
    // A primitive, so a value that is never set holds 0.0f.
    @XmlValue
    protected float value;
    // Typed as Object because of the IDREF binding: marshalling writes the XML ID of the
    // referenced object, which must carry an XmlID property, and unmarshalling turns that ID back
    // into the object it names.
    @XmlAttribute(name = "ref", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object ref;
    @XmlAttribute(name = "debugInfo")
    protected String debugInfo;

    public float getValue()
    {
        return value;
    }

    public void setValue(float value)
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
