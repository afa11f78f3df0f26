/*
 * JAXB-bound dependency pattern made of three required attributes, from, to and type, with type
 * mapped to XsdDependencyPatternType.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdDependencyPattern")
public class XsdDependencyPattern
{
    @XmlAttribute(name = "from", required = true)
    protected String from;
    @XmlAttribute(name = "to", required = true)
    protected String to;
    /**
     * JAXB does not check required = true while unmarshalling, so without schema validation a
     * missing attribute leaves these fields null.
     */
    @XmlAttribute(name = "type", required = true)
    protected XsdDependencyPatternType type;

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String value)
    {
        this.from = value;
    }

    public String getTo()
    {
        return to;
    }

    public void setTo(String value)
    {
        this.to = value;
    }

    public XsdDependencyPatternType getType()
    {
        return type;
    }

    public void setType(XsdDependencyPatternType value)
    {
        this.type = value;
    }
}
