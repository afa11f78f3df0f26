/*
 * Maps the XML assignment-mode strings to constants and back;
 * XsdArtifactPropertiesOperation.getAssignmentMode falls back to STANDARD when its assignmentMode
 * attribute is absent.
 */
package com.landavex.sonargraph.core.persistence.session;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdArtifactAssignmentMode")
@XmlEnum
public enum XsdArtifactAssignmentMode
{
    @XmlEnumValue("optional")
    OPTIONAL("optional"),
    @XmlEnumValue("deprecated")
    DEPRECATED("deprecated"),
    @XmlEnumValue("standard")
    STANDARD("standard");
    private final String value;

    XsdArtifactAssignmentMode(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Scans all constants with a case-sensitive equals, so "Optional" or null matches none and
     * throws IllegalArgumentException carrying the input.
     */
    public static XsdArtifactAssignmentMode fromValue(String v)
    {
        for (XsdArtifactAssignmentMode c : XsdArtifactAssignmentMode.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
