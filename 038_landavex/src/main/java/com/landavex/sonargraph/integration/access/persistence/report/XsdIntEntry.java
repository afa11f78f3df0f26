/*
 * A JAXB-bound name and int value pair mapped to XML type xsdIntEntry; both parts are attributes
 * on a single element and are read and written through pass-through accessors.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIntEntry")
public class XsdIntEntry
{
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Being a primitive int, the value defaults to 0 when the attribute is missing, so absence and
     * an explicit 0 cannot be told apart.
     */
    @XmlAttribute(name = "value", required = true)
    protected int value;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
}
