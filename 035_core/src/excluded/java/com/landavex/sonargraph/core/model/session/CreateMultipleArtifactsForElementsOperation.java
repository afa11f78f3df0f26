/*
 * Session operation asking the handler to create artifacts for a list of element paths. It uses
 * the artifact settings inherited from ArtifactPropertiesOperation (target parent, position,
 * dependency modes, assignment mode, visibility) plus a presentation mode. The paths are copied on
 * construction and exposed only as read-only views. apply forwards every stored value to the
 * handler in one call, while getInformation and toString build the text shown for the operation.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class CreateMultipleArtifactsForElementsOperation extends ArtifactPropertiesOperation
{
    private final PresentationMode m_presentationMode;
    private final List<String> m_assignablePaths; //mapped to a path, not to the underlying elements

    public CreateMultipleArtifactsForElementsOperation(NamedElement parent, String targetParent, int targetPos,
            ArtifactIncomingDependencyMode incomingDependencyMode, ArtifactOutgoingDependencyMode outgoingDependencyMode,
            ArtifactAssignmentMode assignmentMode, EnumSet<ArtifactVisibility> visibility, PresentationMode presentationMode,
            List<String> assignablePaths)
    {
        super(parent, targetParent, targetPos, incomingDependencyMode, outgoingDependencyMode, assignmentMode, visibility);
        assert presentationMode != null : "Parameter 'presentationMode' of method 'CreateMultipleArtifactsForElementsOperation' must not be null";
        // An empty path list is rejected, but only when assertions are enabled.
        assert assignablePaths != null && !assignablePaths.isEmpty() : "Parameter 'assignablePaths' of method 'CreateMultipleArtifactsForElementsOperation' must not be empty";

        m_presentationMode = presentationMode;
        // Own copy, so later changes to the caller's list do not reach the operation.
        m_assignablePaths = new ArrayList<>(assignablePaths);
    }

    public PresentationMode getPresentationMode()
    {
        return m_presentationMode;
    }

    @Override
    public String getShortName()
    {
        return "Create multiple artifacts for elements";
    }

    @Override
    public String getInformation()
    {
        // Example: three paths in a mode whose presentation name is X yield "For 3 element(s) in
        // 'X' mode".
        return "For " + m_assignablePaths.size() + " element(s) in '" + m_presentationMode.getPresentationName() + "' mode";

    }

    @Property
    public List<String> getInformationAssignedElement()
    {
        return Collections.unmodifiableList(m_assignablePaths);
    }

    public List<String> getAssignablePaths()
    {
        return Collections.unmodifiableList(m_assignablePaths);
    }

    @Override
    public void apply(ISessionOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        // Passes the operation's own list object, not the read-only view returned by the getters.
        handler.createMultipleArtifactsForElements(this, getTargetParent(), getTargetPos(), getIncomingDependencyMode(),
                getOutgoingDependencyMode(), getAssignmentMode(), getVisibility(), m_presentationMode, m_assignablePaths);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());

        builder.append("\n");
        // Appends the inherited formatted listing of the paths, labelled "element", on a new line
        // after the superclass text.
        builder.append(ArtifactPropertiesOperation.getInfo("element", m_assignablePaths));

        return builder.toString();
    }
}
