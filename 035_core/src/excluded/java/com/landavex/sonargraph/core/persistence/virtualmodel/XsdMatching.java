/*
 * JAXB bean for a matching entry: a required info attribute plus a list of element patterns,
 * written as repeated elementPattern children in the order the list holds them.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMatching", propOrder = {
    "elementPattern"
})
public class XsdMatching {

    @XmlElement(required = true)
    protected List<XsdElementPattern> elementPattern;
    @XmlAttribute(name = "info", required = true)
    protected String info;

    // Creates the list on first call, so it never returns null; since there is no setter, callers
    // add patterns to this live list.
    public List<XsdElementPattern> getElementPattern() {
        if (elementPattern == null) {
            elementPattern = new ArrayList<XsdElementPattern>();
        }
        return this.elementPattern;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String value) {
        this.info = value;
    }

}
