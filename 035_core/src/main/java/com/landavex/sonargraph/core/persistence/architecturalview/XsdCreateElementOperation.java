package com.landavex.sonargraph.core.persistence.architecturalview;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdCreateElementOperation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdCreateElementOperation">
 *   &lt;complexContent>
 *     &lt;extension base="xsdTargetParentOperation">
 *       &lt;attribute name="type" use="required" type="xsdElementType" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCreateElementOperation")
public class XsdCreateElementOperation extends XsdTargetParentOperation
{

    /**
     * required = true only marks the attribute in the schema; without a validating schema, a
     * document lacking "type" still unmarshals and leaves this field null.
     */
    @XmlAttribute(name = "type", required = true)
    protected XsdElementType type;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link XsdElementType }
     *     
     */
    public XsdElementType getType()
    {
        // No default is applied, unlike targetParent and targetPos in the parent class, so callers
        // must handle null.
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdElementType }
     *     
     */
    public void setType(final XsdElementType value)
    {
        type = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(final String value)
    {
        // Null is accepted; the attribute is then left out when marshalling.
        name = value;
    }

}
