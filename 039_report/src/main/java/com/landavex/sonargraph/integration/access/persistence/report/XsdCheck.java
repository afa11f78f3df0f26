/*
 * Binds the XML strings "relaxed" and "strict" to two constants; each constructor argument must
 * equal its @XmlEnumValue so that value() and fromValue(...) agree with what JAXB reads and
 * writes.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType (name = "xsdCheck")
@XmlEnum
public enum XsdCheck
{
    @XmlEnumValue ("relaxed")
    RELAXED("relaxed"),
    @XmlEnumValue ("strict")
    STRICT("strict");

    private final String value;

    XsdCheck(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    public static XsdCheck fromValue(final String v)
    {
        for (XsdCheck c : XsdCheck.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        // Any other string, null included, ends here with the input as the exception message.
        throw new IllegalArgumentException(v);
    }

}
