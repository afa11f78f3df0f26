/*
 * Enum of single-value chart styles, None or StackedBarPercent, each carrying the exact spelling
 * used in XML.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdSingleValueChart")
@XmlEnum
public enum XsdSingleValueChart
{
    @XmlEnumValue("None")
    NONE("None"),
    @XmlEnumValue("StackedBarPercent")
    STACKED_BAR_PERCENT("StackedBarPercent");
    private final String value;

    private XsdSingleValueChart(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Returns the constant whose XML spelling equals v exactly. If nothing matches, including when
     * v is null, it throws IllegalArgumentException with v as the message.
     */
    public static XsdSingleValueChart fromValue(String v)
    {
        for (XsdSingleValueChart c : XsdSingleValueChart.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
