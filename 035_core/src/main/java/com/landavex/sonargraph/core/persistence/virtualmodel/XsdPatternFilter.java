/*
 * JAXB binding for xsdPatternFilter. Include patterns and exclude strings map to child elements in
 * that order, and name, kind and maxSize map to required attributes. The list getters create their
 * lists lazily and return them live, so callers fill them by adding elements.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdPatternFilter", propOrder = {
    "includes",
    "excludes"
})
public class XsdPatternFilter {

    // Has no setter; use getIncludes() and add to the list it returns.
    protected List<XsdIncludePattern> includes;
    protected List<String> excludes;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "kind", required = true)
    protected String kind;
    // Schema type nonNegativeInteger, held as BigInteger so large values do not overflow. It stays
    // null until set or read from XML.
    @XmlAttribute(name = "maxSize", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger maxSize;

    // Never returns null; it returns the field itself, so added patterns are part of what gets
    // marshalled.
    public List<XsdIncludePattern> getIncludes() {
        if (includes == null) {
            includes = new ArrayList<XsdIncludePattern>();
        }
        return this.includes;
    }

    public List<String> getExcludes() {
        if (excludes == null) {
            excludes = new ArrayList<String>();
        }
        return this.excludes;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String value) {
        this.kind = value;
    }

    public BigInteger getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(BigInteger value) {
        this.maxSize = value;
    }

}
