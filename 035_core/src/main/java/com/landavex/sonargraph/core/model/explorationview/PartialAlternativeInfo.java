/*
 * Pairs a list of replaceable partial nodes with a list of alternative nodes that could take their
 * place. The constructor copies both lists and requires each to be non-empty and the two to share
 * no node; after that, this class never changes either list. getAlternativeNodes exposes a
 * read-only view, and toString lists every node of both lists.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PartialAlternativeInfo
{
    private final List<ArchitecturalViewNode> m_replaceablePartialNodes;
    private final List<ArchitecturalViewNode> m_alternativeNodes;

    public PartialAlternativeInfo(List<ArchitecturalViewNode> replaceablePartialNodes, List<ArchitecturalViewNode> alternativeNodes)
    {
        assert replaceablePartialNodes != null && !replaceablePartialNodes.isEmpty() : "Parameter 'replaceablePartialNodes' of method 'PartialAlternativeInfo' must not be empty";
        assert alternativeNodes != null && !alternativeNodes.isEmpty() : "Parameter 'alternativeNodes' of method 'PartialAlternativeInfo' must not be empty";

        // Copying detaches this object from later changes to the caller's lists; the disjointness
        // check runs on the copies.
        m_replaceablePartialNodes = new ArrayList<ArchitecturalViewNode>(replaceablePartialNodes);
        m_alternativeNodes = new ArrayList<ArchitecturalViewNode>(alternativeNodes);
        assert Collections.disjoint(m_replaceablePartialNodes, m_alternativeNodes) : "Must not have nodes in common";
    }

    public boolean containsReplaceableNNodes()
    {
        // The constructor asserts this list is non-empty, so false can only arise when assertions
        // are off.
        return !m_replaceablePartialNodes.isEmpty();
    }

    public List<ArchitecturalViewNode> getAlternativeNodes()
    {
        // A read-only view: callers cannot alter the held list, though the node objects themselves
        // are shared.
        return Collections.unmodifiableList(m_alternativeNodes);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        if (containsReplaceableNNodes())
        {
            // Example: 2 replaceable nodes and 1 alternative give "PartialAlternativeInfo contains
            // 2 replaceable node(s) with 1 alternative node(s)", followed by three lines with the
            // replaceable nodes first.
            builder.append(" contains ").append(m_replaceablePartialNodes.size()).append(" replaceable node(s) with ")
                    .append(m_alternativeNodes.size()).append(" alternative node(s)");
            for (ArchitecturalViewElement next : m_replaceablePartialNodes)
            {
                builder.append("\n");
                builder.append("Replaceable: ").append(next.getElementInfo(true, false));
            }

            for (ArchitecturalViewElement next : m_alternativeNodes)
            {
                builder.append("\n");
                builder.append("Alternative: ").append(next.getElementInfo(true, false));
            }
        }
        else
        {
            builder.append(" is empty");
        }

        return builder.toString();
    }
}
