/*
 * Element-level counterpart of the dependency script issue type, with the same required script and
 * severity attributes; it is registered with JAXB through the base type's XmlSeeAlso.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdElementScriptIssueType")
public class XsdElementScriptIssueType
    extends XsdIssueType {

    @XmlAttribute(name = "script", required = true)
    protected String script;
    /**
     * Severity is a plain string, and no check in this class limits its values.
     */
    @XmlAttribute(name = "severity", required = true)
    protected String severity;

    public String getScript() {
        return script;
    }

    public void setScript(String value) {
        this.script = value;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String value) {
        this.severity = value;
    }

}
