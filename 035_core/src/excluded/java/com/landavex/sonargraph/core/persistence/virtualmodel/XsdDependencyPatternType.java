/*
 * Binds the XML values of a dependency pattern kind to enum constants, so JAXB writes the quoted
 * literal and not the Java constant name; value and fromValue convert between the two by hand.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdDependencyPatternType")
@XmlEnum
public enum XsdDependencyPatternType {

    @XmlEnumValue("Wildcard")
    WILDCARD("Wildcard"),
    @XmlEnumValue("ParserDependencyEndpoint")
    PARSER_DEPENDENCY_ENDPOINT("ParserDependencyEndpoint");
    private final String value;

    XsdDependencyPatternType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants using exact, case-sensitive equals, so "wildcard" or null matches
     * nothing and throws with the input as the message.
     */
    public static XsdDependencyPatternType fromValue(String v) {
        for (XsdDependencyPatternType c : XsdDependencyPatternType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
