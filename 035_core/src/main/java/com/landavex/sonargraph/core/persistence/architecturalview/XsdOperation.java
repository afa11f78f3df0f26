package com.landavex.sonargraph.core.persistence.architecturalview;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdOperation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="xsdOperation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="presentationMode" type="xsdPresentationMode" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdOperation")
@XmlSeeAlso(
{
    // JAXB can map only the subclasses listed here or in a listed class's own @XmlSeeAlso. A new
    // operation type left out of both cannot be bound polymorphically.
    XsdTargetParentOperation.class, XsdHideElementsOperation.class, XsdDeleteDependenciesOperation.class, XsdCreateFindingOperation.class,
    XsdDeleteElementsOperation.class, XsdRenameElementOperation.class, XsdCreateAllowedArtifactConnectionOperation.class
})
public abstract class XsdOperation
{

    @XmlAttribute(name = "presentationMode")
    protected XsdPresentationMode presentationMode;

    /**
     * Gets the value of the presentationMode property.
     * 
     * @return
     *     possible object is
     *     {@link XsdPresentationMode }
     *     
     */
    public XsdPresentationMode getPresentationMode()
    {
        // An absent attribute reads as MIXED, but the field stays null, so an unchanged operation
        // is written back without a presentationMode attribute.
        if (presentationMode == null)
        {
            return XsdPresentationMode.MIXED;
        }
        return presentationMode;
    }

    /**
     * Sets the value of the presentationMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdPresentationMode }
     *     
     */
    public void setPresentationMode(final XsdPresentationMode value)
    {
        // Passing null restores the MIXED default and omits the attribute on output.
        presentationMode = value;
    }

}
