/*
 * Records a bulk edit that applies one set of artifact properties to several artifacts, named by
 * string, at a target position under a target parent. apply forwards the edit to the executor's
 * editArtifacts. The artifact list is copied at construction and in copy, and it is exposed
 * read-only.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EditArtifactsOperation extends ArtifactPropertiesOperation
{
    /**
     * Package-private copy of the caller's list; never empty.
     */
    final List<String> m_artifacts;

    public EditArtifactsOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos,
            ArtifactProperties properties, List<String> artifacts)
    {
        super(parent, presentationMode, targetParent, targetPos, properties);
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'EditArtifactsOperation' must not be empty";
        m_artifacts = new ArrayList<String>(artifacts);
    }

    private EditArtifactsOperation(NamedElement parent, EditArtifactsOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'EditArtifactsOperation' must not be null";
        // The copy gets its own list, so the two operations share no list instance.
        m_artifacts = new ArrayList<String>(copyOf.m_artifacts);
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
        // Example: two artifacts give " Edit 2 artifacts", one gives " Edit 1 artifact".
        return super.getInformation() + " Edit " + m_artifacts.size() + " artifact" + (m_artifacts.size() > 1 ? "s" : "");
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        // This operation stores nothing from the call, unlike the single-artifact edit that keeps
        // the returned filter state.
        executor.editArtifacts(this, getTargetParent(), getTargetPos(), getArtifactProperties(), m_artifacts);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        // One "Edit artifact:" line per entry follows the base text, in list order.
        for (String next : m_artifacts)
        {
            builder.append("\n");
            builder.append("Edit artifact: ").append(next);
        }
        return builder.toString();
    }
}
