/*
 * Severity levels used in dashboard issue counters, each constant bound to the XML spelling given
 * in its annotation.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdIssueSeverity")
@XmlEnum
public enum XsdIssueSeverity
{
    @XmlEnumValue("Error") ERROR("Error"),

    @XmlEnumValue("Warning") WARNING("Warning"),

    @XmlEnumValue("Info") INFO("Info");

    private final String value;

    XsdIssueSeverity(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Looks up a constant by its XML spelling, case-sensitively: "Warning" yields WARNING, while
     * "warning" or null throws IllegalArgumentException.
     */
    public static XsdIssueSeverity fromValue(final String v)
    {
        for (final XsdIssueSeverity c : XsdIssueSeverity.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
