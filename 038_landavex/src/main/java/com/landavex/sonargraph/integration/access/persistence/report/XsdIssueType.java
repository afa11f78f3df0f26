/*
 * Extends XsdElement with a required severity string, a required reference to a category and an
 * optional reference to a provider, both references resolved by XML ID within the same document.
 */
package com.landavex.sonargraph.integration.access.persistence.report;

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
     * Kept as free text; nothing here checks the value.
     */
    @XmlAttribute(name = "severity", required = true)
    protected String severity;
    @XmlAttribute(name = "category", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object category;
    /**
     * Optional, unlike the category, so it may be null after unmarshalling.
     */
    @XmlAttribute(name = "provider")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object provider;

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

    public Object getProvider()
    {
        return provider;
    }

    public void setProvider(Object value)
    {
        this.provider = value;
    }
}
