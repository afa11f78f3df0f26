/*
 * The two incomingDependencyMode attribute values. XsdArtifactPropertiesOperation reads a missing
 * attribute as NONE.
 */
package com.landavex.sonargraph.core.persistence.architecturalview;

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
     * Exact, case-sensitive lookup. Any other string, including null, throws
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
