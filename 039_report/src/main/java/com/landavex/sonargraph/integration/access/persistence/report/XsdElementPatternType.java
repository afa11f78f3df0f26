/*
 * Holds the schema's element pattern types, mapping "Wildcard" and "FullyQualifiedName" to
 * constants; fromValue(...) reverses value() for each constant.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType (name = "xsdElementPatternType")
@XmlEnum
public enum XsdElementPatternType
{
    @XmlEnumValue ("Wildcard")
    WILDCARD("Wildcard"),
    @XmlEnumValue ("FullyQualifiedName")
    FULLY_QUALIFIED_NAME("FullyQualifiedName");

    private final String value;

    XsdElementPatternType(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    public static XsdElementPatternType fromValue(final String v)
    {
        for (XsdElementPatternType c : XsdElementPatternType.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        // Reached when no stored string equals the argument, for example "fullyQualifiedName" with
        // a lowercase f, since equals is case-sensitive.
        throw new IllegalArgumentException(v);
    }

}
