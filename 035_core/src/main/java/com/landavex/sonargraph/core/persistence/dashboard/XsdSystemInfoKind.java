/*
 * Enum of the five system info kinds with their XML spellings: Name, Languages, State, Baseline
 * and AnalyzerActivity. XsdSystemInfo uses it for its kind attribute.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdSystemInfoKind")
@XmlEnum
public enum XsdSystemInfoKind
{
    @XmlEnumValue("Name")
    NAME("Name"),
    @XmlEnumValue("Languages")
    LANGUAGES("Languages"),
    @XmlEnumValue("State")
    STATE("State"),
    @XmlEnumValue("Baseline")
    BASELINE("Baseline"),
    @XmlEnumValue("AnalyzerActivity")
    ANALYZER_ACTIVITY("AnalyzerActivity");
    private final String value;

    private XsdSystemInfoKind(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Compares each spelling exactly. "AnalyzerActivity" resolves to ANALYZER_ACTIVITY, but
     * "ANALYZER_ACTIVITY" throws IllegalArgumentException, and so does null.
     */
    public static XsdSystemInfoKind fromValue(String v)
    {
        for (XsdSystemInfoKind c : XsdSystemInfoKind.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
