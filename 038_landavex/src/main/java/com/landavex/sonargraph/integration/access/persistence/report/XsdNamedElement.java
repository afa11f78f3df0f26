package com.landavex.sonargraph.integration.access.persistence.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Base for elements with a kind, a fully qualified name and an optional source location. The three
 * Object fields are IDREFs to other objects in the same report.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdNamedElement")
public class XsdNamedElement extends XsdElement
{
    /**
     * Must hold an object with an XmlID property, otherwise the reference cannot be written.
     */
    @XmlAttribute(name = "kind", required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object kind;
    @XmlAttribute(name = "fqName", required = true)
    protected String fqName;
    @XmlAttribute(name = "source")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object source;
    /**
     * Boxed so that an absent line attribute can be told apart from any number. Null means the
     * attribute is not written.
     */
    @XmlAttribute(name = "line")
    protected Integer line;
    @XmlAttribute(name = "primaryElement")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object primaryElement;
    @XmlAttribute(name = "originalFqName")
    protected String originalFqName;

    /**
     * Gets the value of the kind property.
     *
     * @return
     *     possible object is
     *     {@link Object }
     *
     */
    public Object getKind()
    {
        return kind;
    }

    /**
     * Sets the value of the kind property.
     *
     * @param value
     *     allowed object is
     *     {@link Object }
     *
     */
    public void setKind(Object value)
    {
        this.kind = value;
    }

    /**
     * Gets the value of the fqName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFqName()
    {
        return fqName;
    }

    /**
     * Sets the value of the fqName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFqName(String value)
    {
        this.fqName = value;
    }

    /**
     * Gets the value of the source property.
     *
     * @return
     *     possible object is
     *     {@link Object }
     *
     */
    public Object getSource()
    {
        return source;
    }

    /**
     * Sets the value of the source property.
     *
     * @param value
     *     allowed object is
     *     {@link Object }
     *
     */
    public void setSource(Object value)
    {
        this.source = value;
    }

    /**
     * Gets the value of the line property.
     *
     */
    public int getLine()
    {
        // A missing line reads as -1, so to callers a stored -1 and a missing attribute look the
        // same.
        if (line == null)
        {
            return -1;
        }
        else
        {
            return line;
        }
    }

    /**
     * Sets the value of the line property.
     *
     */
    public void setLine(Integer value)
    {
        this.line = value;
    }

    /**
     * Gets the value of the primaryElement property.
     *
     * @return
     *     possible object is
     *     {@link Object }
     *
     */
    public Object getPrimaryElement()
    {
        return primaryElement;
    }

    /**
     * Sets the value of the primaryElement property.
     *
     * @param value
     *     allowed object is
     *     {@link Object }
     *
     */
    public void setPrimaryElement(Object value)
    {
        this.primaryElement = value;
    }

    public String getOriginalFqName()
    {
        return originalFqName;
    }

    public void setOriginalFqName(String value)
    {
        this.originalFqName = value;
    }
}
