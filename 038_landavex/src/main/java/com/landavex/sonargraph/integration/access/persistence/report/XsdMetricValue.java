/*
 * JAXB binding for the xsdMetricValue complex type. It holds an IDREF to what is measured, an
 * optional id of its own, and value children written as float elements followed by int elements,
 * in that order as propOrder fixes. Both child lists are created lazily by their getters.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for xsdMetricValue complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMetricValue", propOrder =
{ "_float", "_int" })
public class XsdMetricValue
{
    // The leading underscore is needed because float and int are Java keywords. The element names
    // are restored through the name attribute, while propOrder must use the field names.
    @XmlElement(name = "float")
    protected List<XsdMetricFloatValue> _float;
    @XmlElement(name = "int")
    protected List<XsdMetricIntValue> _int;
    // Optional ID: it is collapsed by CollapsedStringAdapter and, when present, lets other
    // elements refer to this value.
    @XmlAttribute(name = "id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;
    // Required, and resolved at unmarshal time to the object whose XML ID matches.
    @XmlAttribute(name = "ref", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object ref;
    @XmlAttribute(name = "debugInfo")
    protected String debugInfo;

    // Returns the live list, created empty on the first call.
    public List<XsdMetricFloatValue> getFloat()
    {
        if (_float == null)
        {
            _float = new ArrayList<>();
        }
        return _float;
    }

    public List<XsdMetricIntValue> getInt()
    {
        if (_int == null)
        {
            _int = new ArrayList<>();
        }
        return _int;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        this.id = value;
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
