/*
 * JAXB enum of the stereotype values an artifact may list; each constant's XML text equals its
 * Java name.
 */
package com.landavex.sonargraph.integration.architecture.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType (name = "xsdStereotype")
@XmlEnum
public enum XsdStereotype
{
    @XmlEnumValue ("PUBLIC")
    PUBLIC("PUBLIC"),
    @XmlEnumValue ("HIDDEN")
    HIDDEN("HIDDEN"),
    @XmlEnumValue ("LOCAL")
    LOCAL("LOCAL"),
    @XmlEnumValue ("EXPOSED")
    EXPOSED("EXPOSED"),
    @XmlEnumValue ("OPTIONAL")
    OPTIONAL("OPTIONAL"),
    @XmlEnumValue ("DEPRECATED")
    DEPRECATED("DEPRECATED"),
    @XmlEnumValue ("UNRESTRICTED")
    UNRESTRICTED("UNRESTRICTED"),
    @XmlEnumValue ("RELAXED")
    RELAXED("RELAXED"),
    @XmlEnumValue ("STRICT")
    STRICT("STRICT");

    private final String value;

    XsdStereotype(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    // Linear scan over the nine constants with exact, case-sensitive matching: "PUBLIC" gives
    // PUBLIC, but "public" or null matches nothing and throws IllegalArgumentException instead of
    // returning null.
    public static XsdStereotype fromValue(final String v)
    {
        for (XsdStereotype c : XsdStereotype.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
