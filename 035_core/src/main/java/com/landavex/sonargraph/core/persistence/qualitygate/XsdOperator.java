package com.landavex.sonargraph.core.persistence.qualitygate;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Comparision operators for quality gate conditions
 * 
 * <p>Java class for xsdOperator.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="xsdOperator">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="less"/>
 *     &lt;enumeration value="lessOrEqual"/>
 *     &lt;enumeration value="equal"/>
 *     &lt;enumeration value="greaterOrEqual"/>
 *     &lt;enumeration value="greater"/>
 *     &lt;enumeration value="n/a"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "xsdOperator")
@XmlEnum
public enum XsdOperator
{
    @XmlEnumValue("less")
    LESS("less"),
    @XmlEnumValue("lessOrEqual")
    LESS_OR_EQUAL("lessOrEqual"),
    @XmlEnumValue("equal")
    EQUAL("equal"),
    @XmlEnumValue("greaterOrEqual")
    GREATER_OR_EQUAL("greaterOrEqual"),
    @XmlEnumValue("greater")
    GREATER("greater"),
    /**
     * The XML literal contains a slash, so it differs from the constant name. Code that writes the
     * string must use value(), not name().
     */
    @XmlEnumValue("n/a")
    N_A("n/a");
    private final String value;

    XsdOperator(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Lookup uses the exact, case-sensitive XML literal: "lessOrEqual" maps to LESS_OR_EQUAL,
     * while "LESS_OR_EQUAL" or null throws IllegalArgumentException.
     */
    public static XsdOperator fromValue(String v)
    {
        for (XsdOperator c : XsdOperator.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
