/*
 * Two-valued enum for whether a resolution applies, written in XML as Applicable or NotApplicable.
 * XsdResolutionCounter stores these values in one list together with XsdResolutionKind values.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdResolutionApplicability")
@XmlEnum
public enum XsdResolutionApplicability
{
    @XmlEnumValue("Applicable")
    APPLICABLE("Applicable"),
    @XmlEnumValue("NotApplicable")
    NOT_APPLICABLE("NotApplicable");
    private final String value;

    private XsdResolutionApplicability(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Needs an exact, case-sensitive match on the XML spelling. Any other string, or null, throws
     * IllegalArgumentException.
     */
    public static XsdResolutionApplicability fromValue(String v)
    {
        for (XsdResolutionApplicability c : XsdResolutionApplicability.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
