/*
 * Binds the dashboard layout names used in XML to enum constants. Each constant holds its XML
 * string, which value() returns and fromValue() maps back to the constant by a linear scan.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdLayout")
@XmlEnum
public enum XsdLayout
{

    @XmlEnumValue("OneByOne")
    ONE_BY_ONE("OneByOne"),
    @XmlEnumValue("TwoByOne")
    TWO_BY_ONE("TwoByOne"),
    @XmlEnumValue("TwoByTwo")
    TWO_BY_TWO("TwoByTwo"),
    @XmlEnumValue("TwoByThree")
    TWO_BY_THREE("TwoByThree"),
    @XmlEnumValue("HeaderAndTwoByOne")
    HEADER_AND_TWO_BY_ONE("HeaderAndTwoByOne"),
    @XmlEnumValue("HeaderAndTwoByTwo")
    HEADER_AND_TWO_BY_TWO("HeaderAndTwoByTwo");

    private final String value;

    XsdLayout(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    public static XsdLayout fromValue(final String v)
    {
        for (final XsdLayout c : XsdLayout.values())
        {
            // The match is exact and case-sensitive, so "twobyone" matches nothing. A null
            // argument compares false against every constant.
            if (c.value.equals(v))
            {
                return c;
            }
        }
        // Reached only when no constant matched, so the rejected string becomes the exception
        // message.
        throw new IllegalArgumentException(v);
    }

}
