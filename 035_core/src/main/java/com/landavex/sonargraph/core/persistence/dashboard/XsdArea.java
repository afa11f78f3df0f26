/*
 * Binds the XML schema enumeration type xsdArea to six constants; XML strings equal the constant
 * names exactly.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdArea")
@XmlEnum
public enum XsdArea {

    A, B, C, D, E, F;

    public String value() {
        return name();
    }

    public static XsdArea fromValue(String v) {
        // Unknown or differently cased text throws IllegalArgumentException.
        return valueOf(v);
    }

}
