/*
 * Base for architectural view operations that carry an ArtifactProperties value. The operation's
 * icon is derived from the outgoing dependency mode. Its decorator is derived from the incoming
 * mode, the visibility and whether a not-applicable issue is attached. The copy constructor reuses
 * the same properties reference instead of building a new one.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ArtifactPropertiesOperation extends TargetParentOperation
{
    private final ArtifactProperties m_properties;

    public ArtifactPropertiesOperation(NamedElement parent, String targetParent, int targetPos, ArtifactProperties properties)
    {
        super(parent, targetParent, targetPos);
        assert properties != null : "Parameter 'properties' of method 'ArtifactPropertiesOperation' must not be null";
        m_properties = properties;
    }

    protected ArtifactPropertiesOperation(NamedElement parent, ArtifactPropertiesOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'ArtifactPropertiesOperation' must not be null";
        // The copy shares the source's properties object, so both operations see the same
        // instance.
        m_properties = copyOf.m_properties;
    }

    @Override
    public final String getImageResourceName()
    {
        return ArtifactImageSupport.getImageResourceName(m_properties.getOutgoingDependencyMode());
    }

    @Override
    public final ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // A warning marker is shown only while the operation carries the not-applicable issue;
        // otherwise no marker is shown.
        return ArtifactImageSupport.getImageResourceDecoratorInfo(m_properties.getIncomingDependencyMode(), m_properties.getVisibility(), 
                hasIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE)? ArtifactImageSupport.Marker.HAS_WARNING : ArtifactImageSupport.Marker.NONE, 
                false);
    }

    public final ArtifactProperties getArtifactProperties()
    {
        return m_properties;
    }

    @Override
    public String toString()
    {
        // Appends the properties on a new line after the parent's text.
        StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append(m_properties);
        return builder.toString();
    }
}
