/*
 * Binds the XML values of an element pattern kind to enum constants; JAXB reads and writes
 * "Wildcard" or "FullyQualifiedName", and value and fromValue do the same conversion in code.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdElementPatternType")
@XmlEnum
public enum XsdElementPatternType {

    @XmlEnumValue("Wildcard")
    WILDCARD("Wildcard"),
    @XmlEnumValue("FullyQualifiedName")
    FULLY_QUALIFIED_NAME("FullyQualifiedName");
    private final String value;

    XsdElementPatternType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares each constant's literal exactly, so a Java name such as FULLY_QUALIFIED_NAME or a
     * null input falls through to the exception.
     */
    public static XsdElementPatternType fromValue(String v) {
        for (XsdElementPatternType c : XsdElementPatternType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
