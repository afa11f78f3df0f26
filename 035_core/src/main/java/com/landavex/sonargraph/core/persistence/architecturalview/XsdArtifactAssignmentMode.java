/*
 * Maps the three assignmentMode attribute strings to constants. value() returns the XML string,
 * and fromValue does the reverse.
 */
package com.landavex.sonargraph.core.persistence.architecturalview;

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
     * Matches exactly and case-sensitively. An unknown string, or null, throws
     * IllegalArgumentException instead of returning null.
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
