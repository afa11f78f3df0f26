/*
 * JAXB base type for persisted operations that carry a target parent and position as required XML
 * attributes. The subclasses named in @XmlSeeAlso inherit these two attributes, which are read and
 * written through plain getters and setters.
 */
package com.landavex.sonargraph.core.persistence.session;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdArtifactTargetParentOperation")
@XmlSeeAlso(
{ XsdArtifactPropertiesOperation.class, XsdMoveArtifactsOperation.class })
public abstract class XsdArtifactTargetParentOperation extends XsdArtifactOperation
{
    @XmlAttribute(name = "targetParent", required = true)
    protected String targetParent;
    // As a primitive this field reads 0 when it has not been set, never null.
    @XmlAttribute(name = "targetPos", required = true)
    protected int targetPos;

    public String getTargetParent()
    {
        return targetParent;
    }

    public void setTargetParent(String value)
    {
        this.targetParent = value;
    }

    public int getTargetPos()
    {
        return targetPos;
    }

    public void setTargetPos(int value)
    {
        this.targetPos = value;
    }
}
