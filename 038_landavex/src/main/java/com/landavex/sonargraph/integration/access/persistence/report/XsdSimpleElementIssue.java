package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * An element issue that points at one affected element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdSimpleElementIssue")
public class XsdSimpleElementIssue extends XsdAbstractElementIssue
{
    /**
     * An optional IDREF. The value must be an object with an XmlID property in the same report,
     * and null leaves the attribute out.
     */
    @XmlAttribute(name = "affectedElement")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object affectedElement;

    /**
     * Gets the value of the affectedElement property.
     *
     * @return
     *     possible object is
     *     {@link Object }
     *
     */
    public Object getAffectedElement()
    {
        return affectedElement;
    }

    /**
     * Sets the value of the affectedElement property.
     *
     * @param value
     *     allowed object is
     *     {@link Object }
     *
     */
    public void setAffectedElement(Object value)
    {
        this.affectedElement = value;
    }
}
