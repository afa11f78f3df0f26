package com.landavex.sonargraph.core.persistence.session;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract base for operations that set artifact properties. Every attribute is optional and stays
 * null when absent, and the getters replace that null with a default. Setting a value equal to the
 * default still writes the attribute, while null omits it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdArtifactPropertiesOperation", propOrder = {
    "visibility"
})
@XmlSeeAlso({
    // Listing the subclasses here lets a context built from this base resolve them by xsi:type on
    // unmarshal.
    XsdCreateSingleArtifactFromElementsOperation.class,
    XsdCreateMultipleArtifactsForElementsOperation.class,
    XsdArtifactFilterOperation.class,
    XsdEditMultipleArtifactsOperation.class
})
public abstract class XsdArtifactPropertiesOperation
    extends XsdTargetParentOperation
{
    // This field has no XmlAttribute, so each entry is written as its own "visibility" child
    // element. An empty list writes no such element.
    @XmlSchemaType(name = "string")
    protected List<XsdArtifactVisibility> visibility;
    @XmlAttribute(name = "isPublic")
    protected Boolean isPublic;
    @XmlAttribute(name = "incomingDependencyMode")
    protected XsdArtifactIncomingDependencyMode incomingDependencyMode;
    @XmlAttribute(name = "outgoingDependencyMode")
    protected XsdArtifactOutgoingDependencyMode outgoingDependencyMode;
    @XmlAttribute(name = "assignmentMode")
    protected XsdArtifactAssignmentMode assignmentMode;

    /**
     * Gets the value of the visibility property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the visibility property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVisibility().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdArtifactVisibility }
     * 
     * 
     */
    public List<XsdArtifactVisibility> getVisibility()
    {
        // Created on first read. Callers and the unmarshaller fill this same live list, and an
        // empty list marshals the same as null.
        if (visibility == null)
        {
            visibility = new ArrayList<XsdArtifactVisibility>();
        }
        return this.visibility;
    }

    /**
     * Gets the value of the isPublic property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isIsPublic()
    {
        // An absent attribute reads as false. setIsPublic(null) and setIsPublic(false) therefore
        // look alike here, but only the second writes isPublic="false".
        if (isPublic == null)
        {
            return false;
        }
        else
        {
            return isPublic;
        }
    }

    /**
     * Sets the value of the isPublic property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsPublic(Boolean value)
    {
        this.isPublic = value;
    }

    /**
     * Gets the value of the incomingDependencyMode property.
     * 
     * @return
     *     possible object is
     *     {@link XsdArtifactIncomingDependencyMode }
     *     
     */
    public XsdArtifactIncomingDependencyMode getIncomingDependencyMode()
    {
        // An absent attribute reads as NONE.
        if (incomingDependencyMode == null)
        {
            return XsdArtifactIncomingDependencyMode.NONE;
        }
        else
        {
            return incomingDependencyMode;
        }
    }

    /**
     * Sets the value of the incomingDependencyMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdArtifactIncomingDependencyMode }
     *     
     */
    public void setIncomingDependencyMode(XsdArtifactIncomingDependencyMode value)
    {
        this.incomingDependencyMode = value;
    }

    /**
     * Gets the value of the outgoingDependencyMode property.
     * 
     * @return
     *     possible object is
     *     {@link XsdArtifactOutgoingDependencyMode }
     *     
     */
    public XsdArtifactOutgoingDependencyMode getOutgoingDependencyMode()
    {
        // An absent attribute reads as UNRESTRICTED.
        if (outgoingDependencyMode == null)
        {
            return XsdArtifactOutgoingDependencyMode.UNRESTRICTED;
        }
        else
        {
            return outgoingDependencyMode;
        }
    }

    /**
     * Sets the value of the outgoingDependencyMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdArtifactOutgoingDependencyMode }
     *     
     */
    public void setOutgoingDependencyMode(XsdArtifactOutgoingDependencyMode value)
    {
        this.outgoingDependencyMode = value;
    }

    /**
     * Gets the value of the assignmentMode property.
     * 
     * @return
     *     possible object is
     *     {@link XsdArtifactAssignmentMode }
     *     
     */
    public XsdArtifactAssignmentMode getAssignmentMode()
    {
        // An absent attribute reads as STANDARD.
        if (assignmentMode == null)
        {
            return XsdArtifactAssignmentMode.STANDARD;
        }
        else
        {
            return assignmentMode;
        }
    }

    /**
     * Sets the value of the assignmentMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link XsdArtifactAssignmentMode }
     *     
     */
    public void setAssignmentMode(XsdArtifactAssignmentMode value)
    {
        this.assignmentMode = value;
    }

}
