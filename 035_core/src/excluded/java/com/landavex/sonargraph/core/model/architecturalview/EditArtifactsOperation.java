/*
 * Describes an edit applied to one or more named artifacts of an architectural view, together with
 * the target parent, position and artifact properties kept by the base class. Calling apply hands
 * all of these values and the artifact list to the handler's editMultipleArtifacts callback. The
 * copy method builds a duplicate bound to a new parent element. The artifact list is copied
 * whenever an instance is built and is only exposed read-only.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EditArtifactsOperation extends ArtifactPropertiesOperation
{
    /**
     * Names of the artifacts to edit. The public constructor asserts that this list is not empty.
     */
    final List<String> m_artifacts;

    public EditArtifactsOperation(NamedElement parent, String targetParent, int targetPos, ArtifactProperties properties, List<String> artifacts)
    {
        super(parent, targetParent, targetPos, properties);

        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'EditArtifactsOperation' must not be empty";
        // Taking a copy means later changes to the caller's list do not alter this operation.
        m_artifacts = new ArrayList<>(artifacts);
    }

    private EditArtifactsOperation(NamedElement parent, EditArtifactsOperation copyOf)
    {
        super(parent, copyOf);

        assert copyOf != null : "Parameter 'copyOf' of method 'EditArtifactsOperation' must not be null";

        // The duplicate gets its own list instance instead of sharing the source's list.
        m_artifacts = new ArrayList<>(copyOf.m_artifacts);
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";
        return new EditArtifactsOperation(parent, this);
    }

    @Override
    public String getShortName()
    {
        return "Edit artifacts";
    }

    public List<String> getArtifacts()
    {
        return Collections.unmodifiableList(m_artifacts);
    }

    @Override
    public String getInformation()
    {
        // The noun becomes plural only above one, so one artifact gives "Edit 1 artifact" and
        // three give "Edit 3 artifacts".
        return "Edit " + m_artifacts.size() + " artifact" + (m_artifacts.size() > 1 ? "s" : "");
    }

    @Override
    public void apply(IArchitecturalViewOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        // The operation passes itself as the first argument, so the handler can tie the edit back
        // to the operation that asked for it.
        handler.editMultipleArtifacts(this, getTargetParent(), getTargetPos(), getArtifactProperties(), m_artifacts);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());

        // After the base class text, each artifact adds one more line to the output.
        for (String next : m_artifacts)
        {
            builder.append("\n");
            builder.append("Edit artifact: ").append(next);
        }
        return builder.toString();
    }
}
