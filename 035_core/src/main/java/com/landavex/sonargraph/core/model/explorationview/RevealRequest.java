/*
 * Carries a request to reveal a non-empty list of nodes on one representation, together with
 * optional focus properties. The getter for the nodes lets a partial alternative list in the focus
 * properties take the place of the nodes passed in.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.Collections;
import java.util.List;

/**
 * An event requesting to reveal nodes on a specific representation.
 *
 */
public final class RevealRequest
{
    private final ExplorationViewRepresentation m_representation;
    private final List<ArchitecturalViewNode> m_nodes;
    /**
     * May be null; the constructor does not check it, and getNodes handles the null case.
     */
    private final ExplorationViewFocusProperties m_properties;

    public RevealRequest(ExplorationViewRepresentation representation, List<ArchitecturalViewNode> nodes, ExplorationViewFocusProperties properties)
    {
        assert representation != null : "Parameter 'representation' of method 'RevealRequest' must not be null";
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'RevealRequest' must not be empty";
        m_representation = representation;
        m_nodes = nodes;
        m_properties = properties;
    }

    public ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    public ExplorationViewFocusProperties getFocusProperties()
    {
        return m_properties;
    }

    public List<ArchitecturalViewNode> getNodes()
    {
        // When properties exist and give a non-null partial alternative, that list is returned as
        // is; otherwise the constructor's list is returned as an unmodifiable view, which still
        // reflects later changes made to the original list.
        final List<ArchitecturalViewNode> partialAlternative = m_properties != null ? m_properties.getPartialAlternative() : null;
        return partialAlternative != null ? partialAlternative : Collections.unmodifiableList(m_nodes);
    }
}
