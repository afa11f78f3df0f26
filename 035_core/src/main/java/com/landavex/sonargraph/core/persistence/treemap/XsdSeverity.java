/*
 * Maps the xsdSeverity schema strings error, warning, info and none to enum constants for JAXB.
 * value() and fromValue convert between a constant and its XML text.
 */
package com.landavex.sonargraph.core.persistence.treemap;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdSeverity.
 *
 * <pre>
 * &lt;simpleType name="xsdSeverity">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="error"/>
 *     &lt;enumeration value="warning"/>
 *     &lt;enumeration value="info"/>
 *     &lt;enumeration value="none"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "xsdSeverity")
@XmlEnum
public enum XsdSeverity
{
    @XmlEnumValue("error")
    ERROR("error"),
    @XmlEnumValue("warning")
    WARNING("warning"),
    @XmlEnumValue("info")
    INFO("info"),
    @XmlEnumValue("none")
    NONE("none");

    /**
     * Holds the lower-case text from the constant's XmlEnumValue annotation.
     */
    private final String value;

    XsdSeverity(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Does a case-sensitive search over values(). For example, "warning" gives WARNING, while
     * "Warning", an unknown string or null throws IllegalArgumentException.
     */
    public static XsdSeverity fromValue(String v)
    {
        for (XsdSeverity c : XsdSeverity.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
