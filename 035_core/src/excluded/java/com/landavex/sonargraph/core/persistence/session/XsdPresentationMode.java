/*
 * Maps the presentation-mode XML tokens hierarchical, mixed and flat to constants and back.
 */
package com.landavex.sonargraph.core.persistence.session;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdPresentationMode")
@XmlEnum
public enum XsdPresentationMode
{
    @XmlEnumValue("hierarchical")
    HIERARCHICAL("hierarchical"),
    @XmlEnumValue("mixed")
    MIXED("mixed"),
    @XmlEnumValue("flat")
    FLAT("flat");
    private final String value;

    XsdPresentationMode(String v)
    {
        value = v;
    }

    /**
     * Returns the lowercase XML token rather than name(), e.g. FLAT gives "flat".
     */
    public String value()
    {
        return value;
    }

    /**
     * An unmatched or null argument throws IllegalArgumentException whose message is that
     * argument.
     */
    public static XsdPresentationMode fromValue(String v)
    {
        for (XsdPresentationMode c : XsdPresentationMode.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
