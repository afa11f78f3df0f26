/*
 * JAXB type for one include entry: the element's text goes into value, and the optional isStrong
 * attribute goes into a boolean.
 */
package com.landavex.sonargraph.integration.architecture.persistence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdInclude", propOrder =
{ "value" })
public class XsdInclude
{
    @XmlValue
    protected String value;
    // A primitive boolean, so an include written without isStrong reads as false.
    @XmlAttribute(name = "isStrong")
    protected boolean isStrong;

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public boolean isIsStrong()
    {
        return isStrong;
    }

    public void setIsStrong(boolean value)
    {
        this.isStrong = value;
    }
}
