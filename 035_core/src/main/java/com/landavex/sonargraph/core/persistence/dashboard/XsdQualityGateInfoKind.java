/*
 * Maps the three quality-gate info kinds to the exact strings used in dashboard XML. JAXB reads
 * and writes the @XmlEnumValue spellings, and value() and fromValue give Java code the same
 * mapping in both directions.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdQualityGateInfoKind")
@XmlEnum
public enum XsdQualityGateInfoKind
{
    @XmlEnumValue("Active")
    ACTIVE("Active"),
    @XmlEnumValue("Passed")
    PASSED("Passed"),
    @XmlEnumValue("Failed")
    FAILED("Failed");
    private final String value;

    private XsdQualityGateInfoKind(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Scans the constants and compares case-sensitively, so "passed" matches nothing. Unknown
     * input or null throws IllegalArgumentException with the input as its message.
     */
    public static XsdQualityGateInfoKind fromValue(String v)
    {
        for (XsdQualityGateInfoKind c : XsdQualityGateInfoKind.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
