/*
 * Records whether an operation on architectural view artifacts is available, plus a set of
 * artifact sub trees it should ignore. Availability depends only on whether an assignable target
 * has been set, so a null target makes it unavailable. Added sub trees are merged with earlier
 * ones and passed through NamedElementUtility.normalize before being stored. toString lists the
 * operation, its state and each ignored sub tree.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElementUtility;

import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ArchitecturalViewArtifactOperationAvailability
{
    private final Set<ArtifactNode> m_ignoreSubTrees = new THashSet<>();
    private final String m_operation;
    private IAssignableTarget m_assignableTarget;

    public ArchitecturalViewArtifactOperationAvailability(String operation)
    {
        // The operation text must be non-null and non-empty; it heads the toString output.
        assert operation != null && operation.length() > 0 : "Parameter 'operation' of method 'ArchitecturalViewArtifactOperationAvailability' must not be empty";
        m_operation = operation;
    }

    public void setAssignableTarget(IAssignableTarget assignableTarget)
    {
        m_assignableTarget = assignableTarget;
    }

    public IAssignableTarget getAssignableTarget()
    {
        return m_assignableTarget;
    }

    public boolean isAvailable()
    {
        if (m_assignableTarget != null)
        {
            return true;
        }
        return false;
    }

    public void addIgnoreSubTree(Collection<ArtifactNode> artifacts)
    {
        assert artifacts != null : "Parameter 'artifacts' of method 'addIgnoreSubTree' must not be null";

        if (!artifacts.isEmpty())
        {
            // The union of old and new entries is normalized as a whole, so the stored set is
            // rebuilt rather than appended to; an empty collection leaves it untouched.
            final Set<ArtifactNode> unique = new HashSet<>(m_ignoreSubTrees);
            unique.addAll(artifacts);
            m_ignoreSubTrees.clear();
            m_ignoreSubTrees.addAll(NamedElementUtility.normalize(unique, true));
        }
    }

    public Set<ArtifactNode> getIgnoreSubTrees()
    {
        // Returns a read-only view, so callers see later additions but cannot change the set.
        return Collections.unmodifiableSet(m_ignoreSubTrees);
    }

    //---------------------------------------------------------------------------
    // OVERRIDDEN
    //---------------------------------------------------------------------------
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(m_operation);

        if (isAvailable())
        {
            builder.append(" [Available]");
        }
        else
        {
            builder.append(" [Not Available]");
        }
        // Entries print in THashSet iteration order, which need not match the order they were
        // added.
        for (final ArtifactNode next : m_ignoreSubTrees)
        {
            builder.append("\n").append("Ignored sub tree: ").append(next.getName());
        }
        return builder.toString();
    }
}
