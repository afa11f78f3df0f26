/*
 * Lists the schema's quality gate states as three constants and converts each way between a
 * constant and its XML string through value() and fromValue(...).
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType (name = "xsdQualityGateStatus")
@XmlEnum
public enum XsdQualityGateStatus
{
    @XmlEnumValue ("passed")
    PASSED("passed"),
    @XmlEnumValue ("failed")
    FAILED("failed"),
    @XmlEnumValue ("none")
    NONE("none");

    private final String value;

    XsdQualityGateStatus(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    // "none" is itself a valid value that returns NONE; a null or unknown argument matches no
    // constant and throws instead.
    public static XsdQualityGateStatus fromValue(final String v)
    {
        for (XsdQualityGateStatus c : XsdQualityGateStatus.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
