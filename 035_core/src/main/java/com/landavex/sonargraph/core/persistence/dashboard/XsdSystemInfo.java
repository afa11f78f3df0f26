/*
 * Pairs a name with an XsdSystemInfoKind, and writes both as required XML attributes.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSystemInfo")
public class XsdSystemInfo
{
    /**
     * The required flags only describe the schema. The setters do no checking and accept null.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * The kind is written as the enum's XML spelling; for example, BASELINE is written as
     * Baseline.
     */
    @XmlAttribute(name = "kind", required = true)
    protected XsdSystemInfoKind kind;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public XsdSystemInfoKind getKind()
    {
        return kind;
    }

    public void setKind(XsdSystemInfoKind value)
    {
        kind = value;
    }
}
