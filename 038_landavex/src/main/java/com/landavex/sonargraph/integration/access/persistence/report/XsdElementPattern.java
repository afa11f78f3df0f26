/*
 * JAXB bean for one element pattern: the pattern text is the element's text content, with optional
 * type and hash attributes. The type attribute holds the enum's XML literal, for example
 * type="FullyQualifiedName".
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdElementPattern", propOrder = {
    "value"
})
public class XsdElementPattern {

    // XmlValue means this class may have no child elements, only attributes, so any new field must
    // be mapped as an attribute.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "type")
    protected XsdElementPatternType type;
    @XmlAttribute(name = "hash")
    protected String hash;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public XsdElementPatternType getType() {
        return type;
    }

    public void setType(XsdElementPatternType value) {
        this.type = value;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String value) {
        this.hash = value;
    }

}
