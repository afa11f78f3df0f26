/*
 * JAXB type for one connection entry: the element's text is kept in value, and an optional
 * viaParentConnector attribute is kept as a string.
 */
package com.landavex.sonargraph.integration.architecture.persistence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdConnection", propOrder =
{ "value" })
public class XsdConnection
{
    // @XmlValue maps the element's text content, so this type can have no child elements;
    // propOrder therefore lists only value.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "viaParentConnector")
    protected String viaParentConnector;

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getViaParentConnector()
    {
        return viaParentConnector;
    }

    public void setViaParentConnector(String value)
    {
        this.viaParentConnector = value;
    }
}
