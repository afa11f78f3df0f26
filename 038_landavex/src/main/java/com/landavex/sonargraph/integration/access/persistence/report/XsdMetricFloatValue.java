package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for xsdMetricFloatValue complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricFloatValue", propOrder =
{ "value" })
public class XsdMetricFloatValue
{
    // A primitive bound to the element text, so it is never null and starts at 0 on a new object.
    @XmlValue
    protected float value;
    // On unmarshalling, JAXB replaces the id text with the object whose @XmlID matches. Callers
    // get that object, not a string. The field is declared as Object, so callers must cast it.
    @XmlAttribute(name = "ref", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object ref;
    @XmlAttribute(name = "debugInfo")
    protected String debugInfo;

    /**
     * Gets the value of the value property.
     * 
     */
    public float getValue()
    {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     */
    public void setValue(float value)
    {
        this.value = value;
    }

    /**
     * Gets the value of the ref property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getRef()
    {
        return ref;
    }

    /**
     * Sets the value of the ref property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setRef(Object value)
    {
        this.ref = value;
    }

    /**
     * Gets the value of the debugInfo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDebugInfo()
    {
        return debugInfo;
    }

    /**
     * Sets the value of the debugInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDebugInfo(String value)
    {
        this.debugInfo = value;
    }
}
