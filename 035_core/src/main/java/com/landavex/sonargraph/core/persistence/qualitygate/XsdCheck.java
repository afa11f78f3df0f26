package com.landavex.sonargraph.core.persistence.qualitygate;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Check types for quality gate conditions
 * 
 * <p>Java class for xsdCheck.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="xsdCheck">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="relaxed"/>
 *     &lt;enumeration value="strict"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "xsdCheck")
@XmlEnum
public enum XsdCheck
{
    @XmlEnumValue("relaxed")
    RELAXED("relaxed"),
    @XmlEnumValue("strict")
    STRICT("strict");
    private final String value;

    XsdCheck(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Lookup uses the exact, case-sensitive XML literal, not the constant name: "strict" gives
     * STRICT, but "STRICT" throws. Null or unknown input throws IllegalArgumentException, with the
     * input as the message.
     */
    public static XsdCheck fromValue(String v)
    {
        for (XsdCheck c : XsdCheck.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
