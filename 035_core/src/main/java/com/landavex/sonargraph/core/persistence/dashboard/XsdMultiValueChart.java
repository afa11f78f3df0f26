/*
 * Chart kinds that a chart entry's type attribute can select, each bound to its XML spelling.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdMultiValueChart")
@XmlEnum
public enum XsdMultiValueChart
{
    @XmlEnumValue("SourceFileDiscrimination") SOURCE_FILE_DISCRIMINATION("SourceFileDiscrimination"),

    @XmlEnumValue("QualityGatesStatus") QUALITY_GATES_STATUS("QualityGatesStatus");

    private final String value;

    XsdMultiValueChart(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Scans the two constants for an exact match on the XML spelling. "SourceFileDiscrimination"
     * returns SOURCE_FILE_DISCRIMINATION; any other string, including null, throws
     * IllegalArgumentException.
     */
    public static XsdMultiValueChart fromValue(final String v)
    {
        for (final XsdMultiValueChart c : XsdMultiValueChart.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
