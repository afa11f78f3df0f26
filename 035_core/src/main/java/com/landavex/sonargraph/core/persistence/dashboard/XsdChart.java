/*
 * Binding for a chart entry with two optional attributes: a chart type from XsdMultiValueChart and
 * a name.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdChart")
public class XsdChart
{
    /**
     * Written as the enum's XML value, e.g. QUALITY_GATES_STATUS is written as QualityGatesStatus.
     */
    @XmlAttribute(name = "type")
    protected XsdMultiValueChart type;
    @XmlAttribute(name = "name")
    protected String name;

    public XsdMultiValueChart getType()
    {
        return type;
    }

    public void setType(XsdMultiValueChart value)
    {
        this.type = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String value)
    {
        this.name = value;
    }
}
