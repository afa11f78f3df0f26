/*
 * Lists what a refactoring acts on, using the XML literals "Element", "Component", "Directory" and
 * "Namespace". JAXB maps them through XmlEnumValue, while value and fromValue convert in code.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdRefactoringElementType")
@XmlEnum
public enum XsdRefactoringElementType {

    @XmlEnumValue("Element")
    ELEMENT("Element"),
    @XmlEnumValue("Component")
    COMPONENT("Component"),
    @XmlEnumValue("Directory")
    DIRECTORY("Directory"),
    @XmlEnumValue("Namespace")
    NAMESPACE("Namespace");
    private final String value;

    XsdRefactoringElementType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the literal exactly: "Directory" yields DIRECTORY, but "DIRECTORY" throws
     * IllegalArgumentException.
     */
    public static XsdRefactoringElementType fromValue(String v) {
        for (XsdRefactoringElementType c : XsdRefactoringElementType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
