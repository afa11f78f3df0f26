/*
 * Maps the incomingDependencyMode attribute strings to constants;
 * XsdArtifactPropertiesOperation.getIncomingDependencyMode returns NONE when the attribute is
 * missing, so leaving it out reads the same as writing "none".
 */
package com.landavex.sonargraph.core.persistence.session;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdArtifactIncomingDependencyMode")
@XmlEnum
public enum XsdArtifactIncomingDependencyMode
{
    @XmlEnumValue("public")
    PUBLIC("public"),
    @XmlEnumValue("none")
    NONE("none");
    private final String value;

    XsdArtifactIncomingDependencyMode(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Matching is exact, so "Public" fails; an unknown or null value throws
     * IllegalArgumentException.
     */
    public static XsdArtifactIncomingDependencyMode fromValue(String v)
    {
        for (XsdArtifactIncomingDependencyMode c : XsdArtifactIncomingDependencyMode.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
