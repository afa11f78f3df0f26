/*
 * Base for session operations that carry an artifact's properties: incoming and outgoing
 * dependency modes, an assignment mode and a set of visibility flags, on top of the target parent
 * and position handled by TargetParentOperation. The values are fixed at construction and drive
 * the icon: the outgoing mode picks the image, while the incoming mode, the visibility flags and
 * the SESSION_OPERATION_NOT_APPLICABLE issue pick the decorations.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.EnumSet;

public abstract class ArtifactPropertiesOperation extends TargetParentOperation
{
    private final ArtifactIncomingDependencyMode m_incomingDependencyMode;
    private final ArtifactOutgoingDependencyMode m_outgoingDependencyMode;
    private final ArtifactAssignmentMode m_assignmentMode;
    /**
     * The operation's own copy of the caller's set, made in the constructor.
     */
    private final EnumSet<ArtifactVisibility> m_visibility;

    public ArtifactPropertiesOperation(NamedElement parent, String targetParent, int targetPos, ArtifactIncomingDependencyMode incomingDependencyMode,
            ArtifactOutgoingDependencyMode outgoingDependencyMode, ArtifactAssignmentMode assignmentMode,
            EnumSet<ArtifactVisibility> visibility)
    {
        super(parent, targetParent, targetPos);

        assert outgoingDependencyMode != null : "Parameter 'outgoingDependencyMode' of method 'ArtifactPropertiesOperation' must not be null";
        assert assignmentMode != null : "Parameter 'assignmentMode' of method 'ArtifactPropertiesOperation' must not be null";
        assert visibility != null : "Parameter 'visibility' of method 'ArtifactPropertiesOperation' must not be null";

        m_incomingDependencyMode = incomingDependencyMode;
        m_outgoingDependencyMode = outgoingDependencyMode;
        m_assignmentMode = assignmentMode;
        // copyOf with an EnumSet argument accepts an empty set too, and the copy keeps later
        // changes to the caller's set out of this operation.
        m_visibility = EnumSet.copyOf(visibility);
    }

    @Override
    public final String getImageResourceName()
    {
        return ArtifactImageSupport.getImageResourceName(m_outgoingDependencyMode);
    }

    @Override
    public final ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // The warning marker is shown only while the operation carries the
        // SESSION_OPERATION_NOT_APPLICABLE issue.
        return ArtifactImageSupport.getImageResourceDecoratorInfo(m_incomingDependencyMode, m_visibility,
                hasIssues(CoreIssueId.SESSION_OPERATION_NOT_APPLICABLE) ? ArtifactImageSupport.Marker.HAS_WARNING : ArtifactImageSupport.Marker.NONE);
    }

    public final ArtifactIncomingDependencyMode getIncomingDependencyMode()
    {
        return m_incomingDependencyMode;
    }

    public final ArtifactOutgoingDependencyMode getOutgoingDependencyMode()
    {
        return m_outgoingDependencyMode;
    }

    public final ArtifactAssignmentMode getAssignmentMode()
    {
        return m_assignmentMode;
    }

    /**
     * Returns the stored set itself, not a copy, so a caller's changes show up in this operation.
     */
    public final EnumSet<ArtifactVisibility> getVisibility()
    {
        return m_visibility;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Incoming dependency mode: ").append(m_incomingDependencyMode.getPresentationName()).append("\n");
        builder.append("Outgoing dependency mode: ").append(m_outgoingDependencyMode.getPresentationName()).append("\n");
        builder.append("Visibility:");
        if (m_visibility.isEmpty())
        {
            builder.append(" <none>");
        }
        else
        {
            // EnumSet iterates in the enum's declaration order, so the flags always print in that
            // order.
            m_visibility.forEach(v -> builder.append(" ").append(v.getPresentationName()));
        }
        return builder.toString();
    }
}
