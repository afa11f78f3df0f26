package com.landavex.sonargraph.core.persistence.architecturalview;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdElementType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="xsdElementType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="directory"/>
 *     &lt;enumeration value="namespace"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "xsdElementType")
@XmlEnum
public enum XsdElementType
{

    @XmlEnumValue("directory")
    DIRECTORY("directory"),
    @XmlEnumValue("namespace")
    NAMESPACE("namespace");
    private final String value;

    XsdElementType(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * The match is exact and case-sensitive, so "Directory" fails. An unknown string, or null,
     * throws IllegalArgumentException.
     */
    public static XsdElementType fromValue(final String v)
    {
        for (XsdElementType c: XsdElementType.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
