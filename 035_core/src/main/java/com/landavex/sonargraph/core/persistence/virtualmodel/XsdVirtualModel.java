/*
 * Root bean of a virtual model document. It has optional description, filter and resolutions
 * children, written in that order, and a required version attribute plus optional
 * versionBeforeMigration, basedOn and id attributes. Reading a file leads from the model to its
 * resolutions, then to each resolution's issue type and patterns.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import com.landavex.sonargraph.integration.access.persistence.report.XsdFilter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdVirtualModel", propOrder = {
    "description",
    "filter",
    "resolutions"
})
public class XsdVirtualModel {

    // None of these three fields has XmlElement, so each becomes an optional child named after the
    // field; a null value leaves the child out.
    protected String description;
    protected XsdFilter filter;
    // Unlike the list getters elsewhere, this returns null until set, so callers must check before
    // reading entries.
    protected XsdResolutions resolutions;
    @XmlAttribute(name = "version", required = true)
    protected String version;
    // Optional, like basedOn and id; a null value leaves the attribute out of the written XML.
    @XmlAttribute(name = "versionBeforeMigration")
    protected String versionBeforeMigration;
    @XmlAttribute(name = "basedOn")
    protected String basedOn;
    @XmlAttribute(name = "id")
    protected String id;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public XsdFilter getFilter() {
        return filter;
    }

    public void setFilter(XsdFilter value) {
        this.filter = value;
    }

    public XsdResolutions getResolutions() {
        return resolutions;
    }

    public void setResolutions(XsdResolutions value) {
        this.resolutions = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getVersionBeforeMigration() {
        return versionBeforeMigration;
    }

    public void setVersionBeforeMigration(String value) {
        this.versionBeforeMigration = value;
    }

    public String getBasedOn() {
        return basedOn;
    }

    public void setBasedOn(String value) {
        this.basedOn = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
