/*
 * JAXB enum of the dependency kinds used in allowed-dependency restrictions; each constant's XML
 * text equals its Java name.
 */
package com.landavex.sonargraph.integration.architecture.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType (name = "xsdDependencyType")
@XmlEnum
public enum XsdDependencyType
{
    @XmlEnumValue ("CALL")
    CALL("CALL"),
    @XmlEnumValue ("EXTENDS")
    EXTENDS("EXTENDS"),
    @XmlEnumValue ("IMPLEMENTS")
    IMPLEMENTS("IMPLEMENTS"),
    @XmlEnumValue ("NEW")
    NEW("NEW"),
    @XmlEnumValue ("READ")
    READ("READ"),
    @XmlEnumValue ("USES")
    USES("USES"),
    @XmlEnumValue ("WRITE")
    WRITE("WRITE");

    private final String value;

    XsdDependencyType(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    // Linear scan over values() with exact, case-sensitive matching: "CALL" returns CALL, while
    // "call" or null matches nothing and throws IllegalArgumentException carrying the input.
    public static XsdDependencyType fromValue(final String v)
    {
        for (XsdDependencyType c : XsdDependencyType.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
