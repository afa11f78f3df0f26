package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * An issue about a dependency. The endpoints are given by XML ID references.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdDependencyIssue")
public class XsdDependencyIssue extends XsdIssue
{
    /**
     * Optional; null when absent.
     */
    @XmlAttribute(name = "dependencyType")
    protected String dependencyType;
    @XmlAttribute(name = "from")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object from;
    /**
     * An optional IDREF to the target, resolved in the same way as from.
     */
    @XmlAttribute(name = "to")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object to;

    /**
     * Gets the value of the dependencyType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDependencyType()
    {
        return dependencyType;
    }

    /**
     * Sets the value of the dependencyType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDependencyType(final String value)
    {
        dependencyType = value;
    }

    /**
     * Gets the value of the from property.
     * 
     * @return possible object is {@link Object }
     * 
     */
    public Object getFrom()
    {
        return from;
    }

    /**
     * Sets the value of the from property.
     * 
     * @param value allowed object is {@link Object }
     * 
     */
    public void setFrom(final Object value)
    {
        from = value;
    }

    /**
     * Gets the value of the to property.
     * 
     * @return possible object is {@link Object }
     * 
     */
    public Object getTo()
    {
        return to;
    }

    /**
     * Sets the value of the to property.
     * 
     * @param value allowed object is {@link Object }
     * 
     */
    public void setTo(final Object value)
    {
        to = value;
    }

}
