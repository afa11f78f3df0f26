/*
 * Maps the xsdLeafElement schema strings to enum constants for JAXB. value() gives the XML text,
 * and fromValue turns text back into a constant.
 */
package com.landavex.sonargraph.core.persistence.treemap;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdLeafElement.
 *
 * <pre>
 * &lt;simpleType name="xsdLeafElement">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="physicalSourceFile"/>
 *     &lt;enumeration value="physicalComponent"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "xsdLeafElement")
@XmlEnum
public enum XsdLeafElement
{
    @XmlEnumValue("physicalSourceFile")
    PHYSICAL_SOURCE_FILE("physicalSourceFile"),
    @XmlEnumValue("physicalComponent")
    PHYSICAL_COMPONENT("physicalComponent");

    /**
     * Holds the same text as the constant's XmlEnumValue annotation.
     */
    private final String value;

    XsdLeafElement(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Does a linear, case-sensitive search over values(). For example, "physicalComponent" gives
     * PHYSICAL_COMPONENT, while "PhysicalComponent" or null throws IllegalArgumentException.
     */
    public static XsdLeafElement fromValue(String v)
    {
        for (XsdLeafElement c : XsdLeafElement.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
