package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xsdPlatform.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="xsdPlatform">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="windows32" />
 *     &lt;enumeration value="windows64" />
 *     &lt;enumeration value="linux32" />
 *     &lt;enumeration value="linux64" />
 *     &lt;enumeration value="mac32" />
 *     &lt;enumeration value="mac64" />
 *     &lt;enumeration value="generic" />
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "xsdPlatform")
@XmlEnum
public enum XsdPlatform {

    @XmlEnumValue("windows32")
    WINDOWS_32("windows32"),
    @XmlEnumValue("windows64")
    WINDOWS_64("windows64"),
    @XmlEnumValue("linux32")
    LINUX_32("linux32"),
    @XmlEnumValue("linux64")
    LINUX_64("linux64"),
    @XmlEnumValue("mac32")
    MAC_32("mac32"),
    @XmlEnumValue("mac64")
    MAC_64("mac64"),
    @XmlEnumValue("generic")
    GENERIC("generic");
    private final String value;

    XsdPlatform(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive. For example, "linux64" gives LINUX_64, while
     * "Linux64", null or any unknown string throws IllegalArgumentException.
     */
    public static XsdPlatform fromValue(final String v) {
        for (final XsdPlatform c: XsdPlatform.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
