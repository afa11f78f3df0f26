/*
 * Abstract root of every resolution kind. Each one carries a required issue type, optional element
 * and dependency pattern lists, an optional matching and pattern filter, and required date and
 * description attributes. Ignore resolutions extend it directly, while task resolutions add an
 * assignee and a priority. JAXB writes the child elements in propOrder sequence, so type always
 * comes before the patterns.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import com.landavex.sonargraph.integration.access.persistence.report.XsdDependencyPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMatching;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Sets the child order to type, elementPattern, dependencyPattern, matching, patternFilter. Any
 * field mapped as an element must appear in this list, or JAXB rejects the class when building a
 * context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdResolution", propOrder = {
    "type",
    "elementPattern",
    "dependencyPattern",
    "matching",
    "patternFilter"
})
@XmlSeeAlso({
    XsdIgnoreResolution.class,
    XsdTaskResolution.class
})
public abstract class XsdResolution {

    @XmlElement(required = true)
    protected XsdIssueType type;
    // These four fields have no XmlElement, so each becomes an optional element named after its
    // field; an empty list writes no elements, and a null matching or filter is left out.
    protected List<XsdElementPattern> elementPattern;
    protected List<XsdDependencyPattern> dependencyPattern;
    protected XsdMatching matching;
    protected XsdPatternFilter patternFilter;
    // Stored as an XMLGregorianCalendar and mapped to the XML Schema dateTime type.
    @XmlAttribute(name = "date", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar date;
    @XmlAttribute(name = "description", required = true)
    protected String description;

    public XsdIssueType getType() {
        return type;
    }

    public void setType(XsdIssueType value) {
        this.type = value;
    }

    // Creates the list on first call, so callers always get a non-null live list to add to; the
    // dependency pattern getter below works the same way.
    public List<XsdElementPattern> getElementPattern() {
        if (elementPattern == null) {
            elementPattern = new ArrayList<XsdElementPattern>();
        }
        return this.elementPattern;
    }

    public List<XsdDependencyPattern> getDependencyPattern() {
        if (dependencyPattern == null) {
            dependencyPattern = new ArrayList<XsdDependencyPattern>();
        }
        return this.dependencyPattern;
    }

    public XsdMatching getMatching() {
        return matching;
    }

    public void setMatching(XsdMatching value) {
        this.matching = value;
    }

    public XsdPatternFilter getPatternFilter() {
        return patternFilter;
    }

    public void setPatternFilter(XsdPatternFilter value) {
        this.patternFilter = value;
    }

    public XMLGregorianCalendar getDate() {
        return date;
    }

    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

}
