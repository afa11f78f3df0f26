/*
 * Represents an architectural view operation that carries a fixed set of artifact properties
 * together with the target parent and position handled by TargetParentOperation. Icon and
 * decorator come from those properties. A warning marker appears only while the operation has the
 * not-applicable issue.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ArtifactPropertiesOperation extends TargetParentOperation
{
    /**
     * Final and asserted non-null. The copy constructor shares the same instance rather than
     * duplicating it.
     */
    private final ArtifactProperties m_properties;

    public ArtifactPropertiesOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos,
            ArtifactProperties properties)
    {
        super(parent, presentationMode, targetParent, targetPos);
        assert properties != null : "Parameter 'properties' of method 'ArtifactPropertiesOperation' must not be null";

        m_properties = properties;
    }

    protected ArtifactPropertiesOperation(NamedElement parent, ArtifactPropertiesOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'ArtifactPropertiesOperation' must not be null";

        // Copies the reference, so the copy and the original hold the same properties object.
        m_properties = copyOf.m_properties;
    }

    @Override
    public final String getImageResourceName()
    {
        return ImageSupport.getImageResourceName(m_properties.getOutgoingDependencyMode());
    }

    @Override
    public final ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // Both partial flags are always false for operations. The marker is HAS_WARNING only for
        // the ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE issue, and NONE otherwise.
        return ImageSupport.getImageResourceDecoratorInfo(m_properties.getIncomingDependencyMode(), m_properties.getVisibility(),
                hasIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE) ? ImageSupport.Marker.HAS_WARNING : ImageSupport.Marker.NONE, false, false);
    }

    public final ArtifactProperties getArtifactProperties()
    {
        return m_properties;
    }

    @Override
    public String toString()
    {
        // Appends the properties on a new line after the inherited text.
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append(m_properties);

        return builder.toString();
    }
}
