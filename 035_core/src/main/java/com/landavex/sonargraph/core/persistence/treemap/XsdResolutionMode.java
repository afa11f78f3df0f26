/*
 * Maps the xsdResolutionMode schema strings none, ignore and task to enum constants for JAXB.
 * value() and fromValue convert between a constant and its XML text.
 */
package com.landavex.sonargraph.core.persistence.treemap;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdResolutionMode.
 *
 * <pre>
 * &lt;simpleType name="xsdResolutionMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="none"/>
 *     &lt;enumeration value="ignore"/>
 *     &lt;enumeration value="task"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "xsdResolutionMode")
@XmlEnum
public enum XsdResolutionMode
{
    @XmlEnumValue("none")
    NONE("none"),
    @XmlEnumValue("ignore")
    IGNORE("ignore"),
    @XmlEnumValue("task")
    TASK("task");

    /**
     * Holds the same text as the constant's XmlEnumValue annotation.
     */
    private final String value;

    XsdResolutionMode(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Does a case-sensitive search over values(). For example, "task" gives TASK, while "Task", an
     * unknown string or null throws IllegalArgumentException.
     */
    public static XsdResolutionMode fromValue(String v)
    {
        for (XsdResolutionMode c : XsdResolutionMode.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
