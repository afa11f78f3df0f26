/*
 * Maps an xsdIssueDiffCondition element as an XsdNamedElement subtype, holding its settings as XML
 * attributes bound straight to fields. It mirrors XsdIssueCondition's issueType, severity,
 * resolution, info and status, but has a check attribute where that class has operator and limit.
 * Only issueType is declared required, and each accessor just passes its value through.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIssueDiffCondition")
public class XsdIssueDiffCondition extends XsdNamedElement
{
    /**
     * Declared required; the value is kept as a plain string, and this class does not check it.
     */
    @XmlAttribute(name = "issueType", required = true)
    protected String issueType;
    @XmlAttribute(name = "severity")
    protected String severity;
    @XmlAttribute(name = "resolution")
    protected String resolution;
    /**
     * A reference type, so an element without a check attribute leaves it null.
     */
    @XmlAttribute(name = "check")
    protected XsdCheck check;
    @XmlAttribute(name = "info")
    protected String info;
    /**
     * Null when absent, in the same way as check and the string attributes.
     */
    @XmlAttribute(name = "status")
    protected XsdQualityGateStatus status;

    public String getIssueType()
    {
        return issueType;
    }

    public void setIssueType(String value)
    {
        this.issueType = value;
    }

    public String getSeverity()
    {
        return severity;
    }

    public void setSeverity(String value)
    {
        this.severity = value;
    }

    public String getResolution()
    {
        return resolution;
    }

    public void setResolution(String value)
    {
        this.resolution = value;
    }

    public XsdCheck getCheck()
    {
        return check;
    }

    public void setCheck(XsdCheck value)
    {
        this.check = value;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String value)
    {
        this.info = value;
    }

    public XsdQualityGateStatus getStatus()
    {
        return status;
    }

    public void setStatus(XsdQualityGateStatus value)
    {
        this.status = value;
    }
}
