/*
 * Represents the schema's dependency pattern types as constants and converts between each constant
 * and its XML string through value() and fromValue(...), which scans values() in declaration
 * order.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType (name = "xsdDependencyPatternType")
@XmlEnum
public enum XsdDependencyPatternType
{
    @XmlEnumValue ("Wildcard")
    WILDCARD("Wildcard"),
    @XmlEnumValue ("ParserDependencyEndpoint")
    PARSER_DEPENDENCY_ENDPOINT("ParserDependencyEndpoint");

    private final String value;

    XsdDependencyPatternType(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    public static XsdDependencyPatternType fromValue(final String v)
    {
        for (XsdDependencyPatternType c : XsdDependencyPatternType.values())
        {
            // The comparison uses the stored field, not the constant name, so "WILDCARD" does not
            // match; only "Wildcard" returns WILDCARD.
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
