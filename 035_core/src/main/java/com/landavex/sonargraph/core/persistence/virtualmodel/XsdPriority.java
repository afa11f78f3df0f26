/*
 * Maps the xsdPriority schema strings High, Medium, Low and None to enum constants for JAXB, with
 * conversion in both directions.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdPriority")
@XmlEnum
public enum XsdPriority {

    @XmlEnumValue("High")
    HIGH("High"),
    @XmlEnumValue("Medium")
    MEDIUM("Medium"),
    @XmlEnumValue("Low")
    LOW("Low"),
    @XmlEnumValue("None")
    NONE("None");
    private final String value;

    XsdPriority(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is case-sensitive against capitalized text. For example, "High" gives HIGH, while
     * "high" or null throws IllegalArgumentException.
     */
    public static XsdPriority fromValue(String v) {
        for (XsdPriority c : XsdPriority.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
