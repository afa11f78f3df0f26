/*
 * Abstract base for artifact operations that share a repeated visibility element and three
 * optional mode attributes. Its getters substitute defaults for absent attributes, but the fields
 * themselves stay null. Because JAXB reads the fields directly, an instance whose modes were never
 * set is written without those attributes.
 */
package com.landavex.sonargraph.core.persistence.architecturalview;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso registers the listed subclasses with any JAXB context built for this type, so their
 * xsi:type names can be resolved.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdArtifactPropertiesOperation", propOrder = { "visibility" })
@XmlSeeAlso({ XsdCreateArtifactFromElementsOperation.class, XsdCreateArtifactsForElementsOperation.class, XsdArtifactFilterOperation.class,
        XsdEditArtifactsOperation.class })
public abstract class XsdArtifactPropertiesOperation extends XsdTargetParentOperation
{
    // Each entry is written as its own visibility element containing the enum string; an empty
    // list writes none.
    @XmlSchemaType(name = "string")
    protected List<XsdArtifactVisibility> visibility;
    @XmlAttribute(name = "incomingDependencyMode")
    protected XsdArtifactIncomingDependencyMode incomingDependencyMode;
    @XmlAttribute(name = "outgoingDependencyMode")
    protected XsdArtifactOutgoingDependencyMode outgoingDependencyMode;
    @XmlAttribute(name = "assignmentMode")
    protected XsdArtifactAssignmentMode assignmentMode;

    // Lazy, live list; there is no setter, so callers modify it in place.
    public List<XsdArtifactVisibility> getVisibility()
    {
        if (visibility == null)
        {
            visibility = new ArrayList<XsdArtifactVisibility>();
        }
        return visibility;
    }

    // Example: an operation loaded without incomingDependencyMode reports NONE here while the
    // field remains null. The two getters below follow the same rule, with UNRESTRICTED and
    // STANDARD as defaults.
    public XsdArtifactIncomingDependencyMode getIncomingDependencyMode()
    {
        if (incomingDependencyMode == null)
        {
            return XsdArtifactIncomingDependencyMode.NONE;
        }
        else
        {
            return incomingDependencyMode;
        }
    }

    public void setIncomingDependencyMode(XsdArtifactIncomingDependencyMode value)
    {
        this.incomingDependencyMode = value;
    }

    public XsdArtifactOutgoingDependencyMode getOutgoingDependencyMode()
    {
        if (outgoingDependencyMode == null)
        {
            return XsdArtifactOutgoingDependencyMode.UNRESTRICTED;
        }
        else
        {
            return outgoingDependencyMode;
        }
    }

    public void setOutgoingDependencyMode(XsdArtifactOutgoingDependencyMode value)
    {
        this.outgoingDependencyMode = value;
    }

    public XsdArtifactAssignmentMode getAssignmentMode()
    {
        if (assignmentMode == null)
        {
            return XsdArtifactAssignmentMode.STANDARD;
        }
        else
        {
            return assignmentMode;
        }
    }

    public void setAssignmentMode(XsdArtifactAssignmentMode value)
    {
        this.assignmentMode = value;
    }
}
