/*
 * Session operation asking the handler to create one named artifact from a list of element paths,
 * using the artifact settings inherited from ArtifactPropertiesOperation. The constructor asserts
 * that the name and the path list are non-empty and keeps its own copy of the list; the getters
 * return read-only views. apply passes the name and paths, along with all inherited settings, to
 * the handler. getInformation and toString build the text shown for the operation.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class CreateSingleArtifactFromElementsOperation extends ArtifactPropertiesOperation
{
    private final List<String> m_assignablePaths; //mapped to a path, not to the underlying elements
    private final String m_artifactName;

    public CreateSingleArtifactFromElementsOperation(NamedElement parent, String targetParent, int targetPos,
            ArtifactIncomingDependencyMode incomingDependencyMode, ArtifactOutgoingDependencyMode outgoingDependencyMode,
            ArtifactAssignmentMode assignmentMode, EnumSet<ArtifactVisibility> visibility, String artifactName,
            List<String> assignablePaths)
    {
        super(parent, targetParent, targetPos, incomingDependencyMode, outgoingDependencyMode, assignmentMode, visibility);
        assert (artifactName != null && !artifactName
                .isEmpty()) : "Parameter 'artifactName' of method 'CreateSingleArtifactFromElementsOperation' must not be empty";
        assert (assignablePaths != null && !assignablePaths
                .isEmpty()) : "Parameter 'assignablePaths' of method 'CreateSingleArtifactFromElementsOperation' must not be empty";

        // Own copy, so later changes to the caller's list do not alter the operation.
        m_assignablePaths = new ArrayList<>(assignablePaths);
        m_artifactName = artifactName;
    }

    public String getArtifactName()
    {
        return m_artifactName;
    }

    @Override
    public String getShortName()
    {
        return "Create single artifact from elements";
    }

    @Override
    public String getInformation()
    {
        // Example: name "Core", target parent "Root" and two paths yield "'Core' underneath 'Root'
        // from 2 element(s)".
        return "'" + m_artifactName + "' underneath '" + getTargetParent() + "'" + " from " + m_assignablePaths.size() + " element(s)";
    }

    @Property
    public List<String> getInformationAssignedElement()
    {
        // Same content as getAssignablePaths, exposed under a separate @Property-marked name.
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
        // Passes the operation's own list object rather than a read-only view.
        handler.createSingleArtifactFromElements(this, getTargetParent(), getTargetPos(), getIncomingDependencyMode(),
                getOutgoingDependencyMode(), getAssignmentMode(), getVisibility(), getArtifactName(), m_assignablePaths);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());

        builder.append("\n");
        // Appends the inherited formatted path listing, labelled "element", after a newline.
        builder.append(ArtifactPropertiesOperation.getInfo("element", m_assignablePaths));

        return builder.toString();
    }
}
