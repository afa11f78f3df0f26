package com.landavex.sonargraph.core.persistence.architecturalview;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdPresentationMode.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="xsdPresentationMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="hierarchical"/>
 *     &lt;enumeration value="mixed"/>
 *     &lt;enumeration value="flat"/>
 *     &lt;enumeration value="none"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "xsdPresentationMode")
@XmlEnum
public enum XsdPresentationMode
{

    @XmlEnumValue("hierarchical")
    HIERARCHICAL("hierarchical"),
    /**
     * MIXED is what XsdOperation.getPresentationMode returns when no presentationMode attribute is
     * present.
     */
    @XmlEnumValue("mixed")
    MIXED("mixed"),
    @XmlEnumValue("flat")
    FLAT("flat"),
    @XmlEnumValue("none")
    NONE("none");
    private final String value;

    XsdPresentationMode(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Case-sensitive exact match on the XML string, so "Mixed" fails. Unknown values and null
     * throw IllegalArgumentException.
     */
    public static XsdPresentationMode fromValue(final String v)
    {
        for (XsdPresentationMode c: XsdPresentationMode.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
