/*
 * Records which nodes of a graph view are expanded or selected and which dependencies are
 * selected, as callers pass nodes one at a time to process. Each entry stores the node's relative
 * path as it was at processing time. The maps keep insertion order, so toString lists entries in
 * processing order. equals and hashCode combine the three maps, and map equality ignores that
 * order.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GraphViewState
{
    /**
     * Keyed by node; the value is the relative path captured when the node was processed.
     */
    private final Map<GraphViewNode, String> m_expandedNodes = new LinkedHashMap<>();
    private final Map<GraphViewNode, String> m_selectedNodes = new LinkedHashMap<>();
    /**
     * Keyed by the from/to node pair, so one entry stands for each selected edge between two
     * nodes.
     */
    private final Map<StrictPair<GraphViewNode, GraphViewNode>, GraphViewDependencyDescriptor> m_selectedDependencies = new LinkedHashMap<>();

    public void process(GraphViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'process' must not be null";
        if (node.isExpanded())
        {
            final String previous = m_expandedNodes.put(node, node.getRelativePath());
            // Processing the same expanded or selected node twice trips these assertions.
            assert previous == null : "'previous' of method 'process' must  be null";
        }

        if (node.isSelected())
        {
            final String previous = m_selectedNodes.put(node, node.getRelativePath());
            assert previous == null : "'previous' of method 'process' must  be null";
        }

        // Only outgoing dependencies are scanned, so a selected dependency is recorded only when
        // its source node is processed.
        for (GraphViewNode.GraphViewDependency nextOut : node.getOutgoingDependencies())
        {
            if (nextOut.isSelected())
            {
                // Unlike the node maps, a repeated pair here silently overwrites the earlier
                // descriptor.
                m_selectedDependencies.put(new StrictPair<>(nextOut.getFrom(), nextOut.getTo()),
                        new GraphViewDependencyDescriptor(nextOut.getFrom().getRelativePath(), nextOut.getTo().getRelativePath()));
            }
        }
    }

    public Map<GraphViewNode, String> getExpandedNodes()
    {
        return Collections.unmodifiableMap(m_expandedNodes);
    }

    public Map<GraphViewNode, String> getSelectedNodes()
    {
        return Collections.unmodifiableMap(m_selectedNodes);
    }

    public Map<StrictPair<GraphViewNode, GraphViewNode>, GraphViewDependencyDescriptor> getSelectedDependencies()
    {
        return Collections.unmodifiableMap(m_selectedDependencies);
    }

    public boolean isEmpty()
    {
        if (m_expandedNodes.isEmpty() && m_selectedNodes.isEmpty() && m_selectedDependencies.isEmpty())
        {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Uses the same three maps as equals, so equal states always have equal hash codes.
        final int prime = 31;
        int result = 1;
        result = prime * result + m_expandedNodes.hashCode();
        result = prime * result + m_selectedNodes.hashCode();
        result = prime * result + m_selectedDependencies.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // An exact class match is required; this is consistent because the class is final.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        GraphViewState other = (GraphViewState)obj;
        if (m_expandedNodes.equals(other.m_expandedNodes) && m_selectedNodes.equals(other.m_selectedNodes)
                && m_selectedDependencies.equals(other.m_selectedDependencies))
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        // Otherwise each entry becomes one line, grouped as expanded nodes, selected nodes, then
        // selected dependencies.
        if (isEmpty())
        {
            return "Empty";
        }

        final StringBuilder builder = new StringBuilder();
        for (String next : m_expandedNodes.values())
        {
            builder.append("Expanded node: ").append(next).append("\n");
        }

        for (String next : m_selectedNodes.values())
        {
            builder.append("Selected node: ").append(next).append("\n");
        }

        for (GraphViewDependencyDescriptor next : m_selectedDependencies.values())
        {
            builder.append("Selected dependency: ").append(next).append("\n");
        }
        return builder.toString();
    }
}
