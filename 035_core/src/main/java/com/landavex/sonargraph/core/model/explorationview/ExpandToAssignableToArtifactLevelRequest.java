/*
 * Carries a request to expand an exploration view representation to a set of
 * assignable-to-artifact nodes. The nodes come from two sources, node-based and dependency-based,
 * and are merged into one ordered target set. The one-argument form builds an empty request, while
 * the three-argument form requires at least one non-empty source.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ExpandToAssignableToArtifactLevelRequest
{
    private final ExplorationViewRepresentation m_representation;
    /**
     * This holds the union of both sources.
     */
    private final Set<AssignableToArtifactNode> m_expandTo;
    private final Set<AssignableToArtifactNode> m_nodeBased;
    private final Set<AssignableToArtifactNode> m_dependencyBased;

    /**
     * This constructor builds a request with nothing to expand to; all three sets are empty.
     */
    public ExpandToAssignableToArtifactLevelRequest(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'ExpandToAssignableToArtifactLevelRequest' must not be null";
        m_representation = representation;
        m_expandTo = Collections.emptySet();
        m_nodeBased = Collections.emptySet();
        m_dependencyBased = Collections.emptySet();
    }

    public ExpandToAssignableToArtifactLevelRequest(ExplorationViewRepresentation representation, Set<AssignableToArtifactNode> nodeBased,
            Set<AssignableToArtifactNode> dependencyBased)
    {
        assert representation != null : "Parameter 'representation' of method 'ExpandToAssignableToArtifactLevelRequest' must not be null";
        assert nodeBased != null : "Parameter 'nodeBased' of method 'ExpandToAssignableToArtifactLevelRequest' must not be null";
        assert dependencyBased != null : "Parameter 'dependencyBased' of method 'ExpandToAssignableToArtifactLevelRequest' must not be null";
        // A request built with sets must name at least one node.
        assert !(nodeBased.isEmpty() && dependencyBased.isEmpty()) : "Nothing to expand to";

        m_representation = representation;
        // Node-based nodes come first, then dependency-based nodes in their own order. A node
        // found in both sets appears only once.
        m_expandTo = new LinkedHashSet<>(nodeBased);
        m_expandTo.addAll(dependencyBased);
        // The caller's sets are stored as given, and the getters return these same references.
        m_nodeBased = nodeBased;
        m_dependencyBased = dependencyBased;
    }

    public ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    /**
     * The result is a read-only view of the merged set.
     */
    public Set<AssignableToArtifactNode> getExpandTo()
    {
        return Collections.unmodifiableSet(m_expandTo);
    }

    public Set<AssignableToArtifactNode> getNodeBased()
    {
        assert m_nodeBased != null : "'m_nodeBased' of method 'getNodeBased' must not be null";
        return m_nodeBased;
    }

    public Set<AssignableToArtifactNode> getDependencyBased()
    {
        assert m_dependencyBased != null : "'m_dependencyBased' of method 'getDependencyBased' must not be null";
        return m_dependencyBased;
    }
}
