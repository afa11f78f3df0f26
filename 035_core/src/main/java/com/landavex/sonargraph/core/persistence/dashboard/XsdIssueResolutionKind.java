/*
 * Resolution kinds for dashboard issue counters, each constant bound to its XML spelling.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdIssueResolutionKind")
@XmlEnum
public enum XsdIssueResolutionKind
{
    @XmlEnumValue("Ignore") IGNORE("Ignore"),

    @XmlEnumValue("Task") TASK("Task"),

    @XmlEnumValue("None") NONE("None");

    private final String value;

    XsdIssueResolutionKind(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Matches the XML spelling exactly and case-sensitively: "Task" gives TASK, while "TASK" or
     * null throws IllegalArgumentException.
     */
    public static XsdIssueResolutionKind fromValue(final String v)
    {
        for (final XsdIssueResolutionKind c : XsdIssueResolutionKind.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
