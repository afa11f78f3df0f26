package com.landavex.sonargraph.core.persistence.architecturalview;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdStructureMode.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="xsdStructureMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="physicalWithRootDirectories"/>
 *     &lt;enumeration value="physicalWithoutRootDirectories"/>
 *     &lt;enumeration value="logicalSystemScope"/>
 *     &lt;enumeration value="logicalModuleScope"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "xsdStructureMode")
@XmlEnum
public enum XsdStructureMode
{

    /**
     * XML values are camelCase while the constants are upper snake case.
     * fromValue("logicalSystemScope") returns LOGICAL_SYSTEM_SCOPE, but
     * fromValue("LOGICAL_SYSTEM_SCOPE") throws.
     */
    @XmlEnumValue("physicalWithRootDirectories")
    PHYSICAL_WITH_ROOT_DIRECTORIES("physicalWithRootDirectories"),
    @XmlEnumValue("physicalWithoutRootDirectories")
    PHYSICAL_WITHOUT_ROOT_DIRECTORIES("physicalWithoutRootDirectories"),
    @XmlEnumValue("logicalSystemScope")
    LOGICAL_SYSTEM_SCOPE("logicalSystemScope"),
    @XmlEnumValue("logicalModuleScope")
    LOGICAL_MODULE_SCOPE("logicalModuleScope");
    private final String value;

    XsdStructureMode(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Lookup uses the XML string, not name(). The match is exact and case-sensitive, and unknown
     * values or null throw IllegalArgumentException.
     */
    public static XsdStructureMode fromValue(final String v)
    {
        for (XsdStructureMode c: XsdStructureMode.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
