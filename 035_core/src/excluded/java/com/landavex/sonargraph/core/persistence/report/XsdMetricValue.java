package com.landavex.sonargraph.core.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * One metric value. Its numbers are repeated float and int child elements, and it points at its
 * subject through ref.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricValue", propOrder = {
    "_float",
    "_int"
})
public class XsdMetricValue
{
    // The field is named _float because float is a Java keyword. The XML name and the propOrder
    // entry must stay in step with this field name.
    @XmlElement(name = "float")
    protected List<XsdMetricFloatValue> _float;
    @XmlElement(name = "int")
    protected List<XsdMetricIntValue> _int;
    // Must hold an object whose class carries an XmlID property in the same document. On write its
    // ID is emitted, and on read the ID is resolved back to that object.
    @XmlAttribute(name = "ref", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object ref;
    @XmlAttribute(name = "debugInfo")
    protected String debugInfo;

    /**
     * Gets the value of the float property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the float property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFloat().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdMetricFloatValue }
     *
     *
     */
    public List<XsdMetricFloatValue> getFloat()
    {
        // Unmarshalling sets the field directly, so this lazy creation only serves callers adding
        // values.
        if (_float == null)
        {
            _float = new ArrayList<XsdMetricFloatValue>();
        }
        return this._float;
    }

    /**
     * Gets the value of the int property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the int property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInt().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdMetricIntValue }
     *
     *
     */
    public List<XsdMetricIntValue> getInt()
    {
        if (_int == null)
        {
            _int = new ArrayList<XsdMetricIntValue>();
        }
        return this._int;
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
