package com.landavex.sonargraph.core.persistence.architecturalview;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdTargetParentOperation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdTargetParentOperation">
 *   &lt;complexContent>
 *     &lt;extension base="xsdOperation">
 *       &lt;attribute name="targetParent" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="targetPos" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdTargetParentOperation")
@XmlSeeAlso(
{
    // The subtypes listed here are reachable by JAXB only through this list, since XsdOperation
    // lists this class but not them.
    XsdCreateElementOperation.class, XsdMoveElementsOperation.class, XsdArtifactPropertiesOperation.class
})
public abstract class XsdTargetParentOperation extends XsdOperation
{

    @XmlAttribute(name = "targetParent")
    protected String targetParent;
    // Boxed so that a missing attribute stays null in the field; the primitive getter hides that
    // by returning a default.
    @XmlAttribute(name = "targetPos")
    protected Integer targetPos;

    /**
     * Gets the value of the targetParent property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetParent()
    {
        // An absent targetParent reads as an empty string, never null, so an omitted attribute
        // looks the same as targetParent="".
        if (targetParent == null)
        {
            return "";
        }
        return targetParent;
    }

    /**
     * Sets the value of the targetParent property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetParent(final String value)
    {
        targetParent = value;
    }

    /**
     * Gets the value of the targetPos property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getTargetPos()
    {
        // An absent targetPos reads as -1, which cannot be told apart from an explicit
        // targetPos="-1".
        if (targetPos == null)
        {
            return -1;
        }
        return targetPos;
    }

    /**
     * Sets the value of the targetPos property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTargetPos(final Integer value)
    {
        // Passing null restores the -1 default and omits the attribute when marshalling.
        targetPos = value;
    }

}
