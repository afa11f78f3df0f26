/*
 * Encodes the schema's execution phase as ANALYZER or MODEL; value() and fromValue(...) convert
 * each way between a constant and its lowercase XML string.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType (name = "xsdExecutionPhase")
@XmlEnum
public enum XsdExecutionPhase
{
    @XmlEnumValue ("analyzer")
    ANALYZER("analyzer"),
    @XmlEnumValue ("model")
    MODEL("model");

    private final String value;

    XsdExecutionPhase(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    // A linear scan over the two constants returns the first whose string equals v, and otherwise
    // throws IllegalArgumentException.
    public static XsdExecutionPhase fromValue(final String v)
    {
        for (XsdExecutionPhase c : XsdExecutionPhase.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
