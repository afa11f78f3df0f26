/*
 * Maps the schema's comparison operator strings, "n/a" among them, to six constants; value()
 * yields the string and fromValue(...) parses it back by exact match.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType (name = "xsdOperator")
@XmlEnum
public enum XsdOperator
{
    @XmlEnumValue ("less")
    LESS("less"),
    @XmlEnumValue ("lessOrEqual")
    LESS_OR_EQUAL("lessOrEqual"),
    @XmlEnumValue ("equal")
    EQUAL("equal"),
    @XmlEnumValue ("greaterOrEqual")
    GREATER_OR_EQUAL("greaterOrEqual"),
    @XmlEnumValue ("greater")
    GREATER("greater"),
    @XmlEnumValue ("n/a")
    N_A("n/a");

    private final String value;

    XsdOperator(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    public static XsdOperator fromValue(final String v)
    {
        for (XsdOperator c : XsdOperator.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
