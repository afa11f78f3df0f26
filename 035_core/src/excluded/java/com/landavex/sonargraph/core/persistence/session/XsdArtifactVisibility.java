/*
 * Maps visibility strings to constants; XsdArtifactPropertiesOperation keeps them in a visibility
 * list that may hold several entries or none.
 */
package com.landavex.sonargraph.core.persistence.session;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdArtifactVisibility")
@XmlEnum
public enum XsdArtifactVisibility
{
    @XmlEnumValue("hidden")
    HIDDEN("hidden"),
    @XmlEnumValue("local")
    LOCAL("local");
    private final String value;

    XsdArtifactVisibility(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Case-sensitive lookup; any token other than "hidden" or "local", including null, throws
     * IllegalArgumentException.
     */
    public static XsdArtifactVisibility fromValue(String v)
    {
        for (XsdArtifactVisibility c : XsdArtifactVisibility.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
