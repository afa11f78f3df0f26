/*
 * Maps the hidden and local strings of the visibility list in XsdArtifactPropertiesOperation to
 * constants.
 */
package com.landavex.sonargraph.core.persistence.architecturalview;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdArtifactVisibility")
@XmlEnum
public enum XsdArtifactVisibility {

    @XmlEnumValue("hidden")
    HIDDEN("hidden"),
    @XmlEnumValue("local")
    LOCAL("local");
    private final String value;

    XsdArtifactVisibility(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive lookup. Anything else, including null, throws
     * IllegalArgumentException.
     */
    public static XsdArtifactVisibility fromValue(String v) {
        for (XsdArtifactVisibility c: XsdArtifactVisibility.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
