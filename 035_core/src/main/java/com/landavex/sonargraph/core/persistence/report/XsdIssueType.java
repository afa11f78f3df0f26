package com.landavex.sonargraph.core.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdIssueType")
public class XsdIssueType extends XsdElement
{
    /**
     * Free string. No set of allowed severity values is enforced here.
     */
    @XmlAttribute(name = "severity", required = true)
    protected String severity;
    @XmlAttribute(name = "category", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object category;

    public String getSeverity()
    {
        return severity;
    }

    public void setSeverity(String value)
    {
        this.severity = value;
    }

    public Object getCategory()
    {
        return category;
    }

    public void setCategory(Object value)
    {
        this.category = value;
    }
}
