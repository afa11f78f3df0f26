/*
 * Maps the four XML schema strings for analyzer execution level to enum constants. value() gives
 * each constant's string, and fromValue(...) turns a string back into its constant by exact match.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType (name = "xsdAnalyzerExecutionLevel")
@XmlEnum
public enum XsdAnalyzerExecutionLevel
{
    @XmlEnumValue ("full")
    FULL("full"),
    @XmlEnumValue ("advanced")
    ADVANCED("advanced"),
    @XmlEnumValue ("basic")
    BASIC("basic"),
    @XmlEnumValue ("minimal")
    MINIMAL("minimal");

    private final String value;

    XsdAnalyzerExecutionLevel(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    public static XsdAnalyzerExecutionLevel fromValue(final String v)
    {
        for (XsdAnalyzerExecutionLevel c : XsdAnalyzerExecutionLevel.values())
        {
            // The match is case-sensitive, so "Full" fails; a null argument matches nothing
            // because equals returns false, and falls through to the throw.
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
