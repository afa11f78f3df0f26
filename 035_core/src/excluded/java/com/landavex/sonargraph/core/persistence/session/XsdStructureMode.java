/*
 * Maps the four structure-mode XML tokens to constants; XsdSession requires one in its
 * structureMode attribute.
 */
package com.landavex.sonargraph.core.persistence.session;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdStructureMode")
@XmlEnum
public enum XsdStructureMode
{
    @XmlEnumValue("physicalWithRootDirectories")
    PHYSICAL_WITH_ROOT_DIRECTORIES("physicalWithRootDirectories"),
    @XmlEnumValue("physicalWithoutRootDirectories")
    PHYSICAL_WITHOUT_ROOT_DIRECTORIES("physicalWithoutRootDirectories"),
    @XmlEnumValue("logicalSystemScope")
    LOGICAL_SYSTEM_SCOPE("logicalSystemScope"),
    @XmlEnumValue("logicalModuleScope")
    LOGICAL_MODULE_SCOPE("logicalModuleScope");
    /**
     * CamelCase XML token, so PHYSICAL_WITH_ROOT_DIRECTORIES is written as
     * "physicalWithRootDirectories" rather than its name().
     */
    private final String value;

    XsdStructureMode(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Linear search over all four constants with exact equals; "logicalsystemscope" or null
     * matches none and throws IllegalArgumentException.
     */
    public static XsdStructureMode fromValue(String v)
    {
        for (XsdStructureMode c : XsdStructureMode.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
