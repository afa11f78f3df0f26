/*
 * JAXB bean pairing a pattern string, written as a required child element, with a mandatory flag
 * written as a required attribute.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIncludePattern", propOrder = {
    "pattern"
})
public class XsdIncludePattern {

    @XmlElement(required = true)
    protected String pattern;
    // As a primitive, this defaults to false when never set, so such an object still writes
    // mandatory="false".
    @XmlAttribute(name = "mandatory", required = true)
    protected boolean mandatory;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String value) {
        this.pattern = value;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean value) {
        this.mandatory = value;
    }

}
