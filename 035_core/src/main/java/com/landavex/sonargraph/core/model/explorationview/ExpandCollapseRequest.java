/*
 * Immutable request to expand or collapse nodes of one exploration view representation. The node
 * set is stored as passed and not copied, so any change the caller makes to that set is visible
 * through getNodes. The two-argument constructor supplies an empty set.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.Collections;
import java.util.Set;

public final class ExpandCollapseRequest
{
    private final ExplorationViewRepresentation m_representation;
    private final Set<? extends ArchitecturalViewNode> m_nodes;
    private final Type m_type;

    public enum Type
    {
        EXPAND,
        COLLAPSE
    }

    public ExpandCollapseRequest(ExplorationViewRepresentation representation, Set<? extends ArchitecturalViewNode> nodes, Type type)
    {
        assert representation != null : "Parameter 'representation' of method 'ExpandCollapseRequest' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'ExpandCollapseRequest' must not be null";
        assert type != null : "Parameter 'type' of method 'ExpandCollapseRequest' must not be null";

        m_representation = representation;
        m_nodes = nodes;
        m_type = type;
    }

    public ExpandCollapseRequest(ExplorationViewRepresentation representation, Type type)
    {
        // The typed empty set matches the wildcard parameter of the main constructor.
        this(representation, Collections.<ArchitecturalViewNode> emptySet(), type);
    }

    public Type getType()
    {
        return m_type;
    }

    public ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    public Set<? extends ArchitecturalViewNode> getNodes()
    {
        return m_nodes;
    }
}
