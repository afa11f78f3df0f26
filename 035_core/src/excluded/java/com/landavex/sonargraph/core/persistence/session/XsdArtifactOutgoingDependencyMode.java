/*
 * Maps the outgoingDependencyMode attribute strings to its four constants;
 * XsdArtifactPropertiesOperation.getOutgoingDependencyMode answers UNRESTRICTED when the attribute
 * is absent.
 */
package com.landavex.sonargraph.core.persistence.session;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdArtifactOutgoingDependencyMode")
@XmlEnum
public enum XsdArtifactOutgoingDependencyMode
{
    @XmlEnumValue("unrestricted")
    UNRESTRICTED("unrestricted"),
    @XmlEnumValue("relaxed")
    RELAXED("relaxed"),
    @XmlEnumValue("strict")
    STRICT("strict"),
    @XmlEnumValue("restricted")
    RESTRICTED("restricted");
    /**
     * The exact XML token, which value() returns for writing and fromValue compares against when
     * reading.
     */
    private final String value;

    XsdArtifactOutgoingDependencyMode(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Scans values() in declaration order with equals, so "strict" yields STRICT while "STRICT"
     * throws IllegalArgumentException.
     */
    public static XsdArtifactOutgoingDependencyMode fromValue(String v)
    {
        for (XsdArtifactOutgoingDependencyMode c : XsdArtifactOutgoingDependencyMode.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
