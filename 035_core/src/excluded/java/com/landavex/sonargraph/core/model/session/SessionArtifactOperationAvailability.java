/*
 * Gathers the state that decides whether a named artifact operation is available: an assignable
 * target, a set of ignored subtrees and a set of invalid target parents. Availability depends only
 * on whether a target has been set. Callers fill both sets, which are exposed as read-only views,
 * and toString renders the whole state as text. On each addition the ignored subtrees are re-run
 * through NamedElementUtility.normalize.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElementUtility;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class SessionArtifactOperationAvailability
{
    private final Set<ArtifactNode> m_ignoreSubTrees = new HashSet<>();
    private final Set<ArtifactNode> m_invalidTargetParents = new HashSet<>();
    private final String m_operation;

    private IAssignableTarget m_assignableTarget;

    public SessionArtifactOperationAvailability(String operation)
    {
        assert operation != null && operation.length() > 0 : "Parameter 'operation' of method 'SessionInteractionAvailability' must not be empty";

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

    /**
     * Passing null to setAssignableTarget makes the operation unavailable again.
     */
    public boolean isAvailable()
    {
        if (m_assignableTarget != null)
        {
            return true;
        }
        return false;
    }

    /**
     * An empty collection leaves the set untouched. Otherwise the union of old and new start nodes
     * is normalized and replaces the set's content, so the stored set is the normalized result
     * rather than the plain union.
     */
    public void addIgnoreSubTree(Collection<ArtifactNode> startNodes)
    {
        assert startNodes != null : "Parameter 'artifacts' of method 'addIgnoreSubTree' must not be null";
        if (!startNodes.isEmpty())
        {
            final Set<ArtifactNode> combined = new HashSet<>(m_ignoreSubTrees);
            combined.addAll(startNodes);

            m_ignoreSubTrees.clear();
            m_ignoreSubTrees.addAll(NamedElementUtility.normalize(combined, true));
        }
    }

    public Set<ArtifactNode> getIgnoreSubTrees()
    {
        // The view wraps the live set, so later additions show through it.
        return Collections.unmodifiableSet(m_ignoreSubTrees);
    }

    public void addInvalidTargetParents(Collection<ArtifactNode> invalid)
    {
        assert invalid != null : "Parameter 'invalid' of method 'addInvalidTargetParents' must not be null";
        // Plain union with no normalization, unlike addIgnoreSubTree.
        m_invalidTargetParents.addAll(invalid);
    }

    public Set<ArtifactNode> getInvalidTargetParents()
    {
        return Collections.unmodifiableSet(m_invalidTargetParents);
    }

    @Override
    public String toString()
    {
        // Output is the operation name with " [Available]" or " [Not Available]", then one line
        // "Ignored sub tree: <name>" per ignored node and one line "Invalid target parent: <name>"
        // per invalid parent, in hash set order.
        final StringBuilder builder = new StringBuilder(m_operation);
        if (isAvailable())
        {
            builder.append(" [Available]");
        }
        else
        {
            builder.append(" [Not Available]");
        }
        for (final ArtifactNode next : m_ignoreSubTrees)
        {
            builder.append("\n").append("Ignored sub tree: ").append(next.getName());
        }

        for (final ArtifactNode next : m_invalidTargetParents)
        {
            builder.append("\n").append("Invalid target parent: ").append(next.getName());
        }
        return builder.toString();
    }
}
