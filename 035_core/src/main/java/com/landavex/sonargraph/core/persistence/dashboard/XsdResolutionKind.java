package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdResolutionKind")
@XmlEnum
public enum XsdResolutionKind
{
    @XmlEnumValue("Ignore")
    IGNORE("Ignore"),
    @XmlEnumValue("Refactoring")
    REFACTORING("Refactoring"),
    @XmlEnumValue("Todo")
    TODO("Todo"),
    @XmlEnumValue("Fix")
    FIX("Fix");
    private final String value;

    private XsdResolutionKind(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * The match is exact and case-sensitive. Unknown text or null throws IllegalArgumentException.
     */
    public static XsdResolutionKind fromValue(String v)
    {
        for (XsdResolutionKind c : XsdResolutionKind.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
