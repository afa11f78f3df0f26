/*
 * JAXB-bound name/value pair read from two required XML attributes, with the value mapped to a
 * boolean.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdBooleanEntry")
public class XsdBooleanEntry
{
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * As a primitive, the value is false on an instance created without unmarshalling.
     */
    @XmlAttribute(name = "value", required = true)
    protected boolean value;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public boolean isValue()
    {
        return value;
    }

    public void setValue(boolean value)
    {
        this.value = value;
    }
}
