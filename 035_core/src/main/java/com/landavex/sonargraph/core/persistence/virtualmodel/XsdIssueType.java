/*
 * Base JAXB bean for an issue type, with required class and name attributes and an optional
 * descriptor. XmlSeeAlso registers both script-based subtypes, so a context built for this class
 * can also read and write them.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIssueType")
@XmlSeeAlso({
    XsdElementScriptIssueType.class,
    XsdDependencyScriptIssueType.class
})
public class XsdIssueType {

    // Named clazz because class is a Java keyword; the XML attribute still uses the name "class".
    @XmlAttribute(name = "class", required = true)
    protected String clazz;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Optional, unlike class and name; when null, the attribute is left out of the written XML.
    @XmlAttribute(name = "descriptor")
    protected String descriptor;

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String value) {
        this.clazz = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String value) {
        this.descriptor = value;
    }

}
