package com.landavex.sonargraph.core.persistence.session;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Base for operations that place their result under the parent named by targetParent, optionally
 * at position targetPos.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdTargetParentOperation")
@XmlSeeAlso({
    XsdArtifactPropertiesOperation.class,
    XsdMoveElementsOperation.class
})
public abstract class XsdTargetParentOperation
    extends XsdOperation
{
    @XmlAttribute(name = "targetParent", required = true)
    protected String targetParent;
    // Kept as Integer so an absent position stays distinct from a written one.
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
    public void setTargetParent(String value)
    {
        this.targetParent = value;
    }

    /**
     * Gets the value of the targetPos property.
     * 
     */
    public int getTargetPos()
    {
        // Absent reads as -1. setTargetPos(-1) writes targetPos="-1", while null omits it, yet
        // both read back as -1.
        if (targetPos == null)
        {
            return -1;
        }
        else
        {
            return targetPos;
        }
    }

    /**
     * Sets the value of the targetPos property.
     * 
     */
    public void setTargetPos(Integer value)
    {
        this.targetPos = value;
    }

}
