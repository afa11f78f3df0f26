/*
 * Collects, from visible architectural view nodes, which nodes are expanded or selected and which
 * of their outgoing dependencies are selected, each recorded with relative paths. Callers pass
 * nodes one at a time to process, which adds entries to three insertion-ordered maps owned by the
 * instance. The getters return read-only views of those maps. equals and hashCode compare all
 * three maps, so two collected states with the same entries are equal, and toString prints them in
 * insertion order.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.utilities.StrictPair;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ArchitecturalViewRepresentationState
{
    /**
     * Each map is a LinkedHashMap, so toString prints entries in the order process added them.
     */
    private final Map<ArchitecturalViewNode, String> m_expandedNodes = new LinkedHashMap<>(2);
    private final Map<ArchitecturalViewNode, String> m_selectedNodes = new LinkedHashMap<>(2);
    /**
     * Keyed by the (from, to) node pair, so a later selected dependency between the same two nodes
     * replaces the earlier descriptor instead of adding a second entry.
     */
    private final Map<StrictPair<ArchitecturalViewNode, ArchitecturalViewNode>, ArchitecturalViewDependencyDescriptor> m_selectedDependencies = new LinkedHashMap<>(
            2);

    /**
     * Precondition, checked only when assertions are on: node is non-null and visible. Each node
     * should be processed once, since adding an expanded or selected node twice trips the asserts
     * below.
     */
    public void process(final ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'process' must not be null";
        assert node.isVisible() : "Node not visible: " + node.getElementInfo();

        if (node.isExpanded())
        {
            // With assertions off, a repeated node just overwrites its path and the map does not
            // grow.
            final String previous = m_expandedNodes.put(node, node.getRelativePath());
            assert previous == null : "'previous' of method 'process' must  be null";
        }

        if (node.isSelected())
        {
            final String previous = m_selectedNodes.put(node, node.getRelativePath());
            assert previous == null : "'previous' of method 'process' must  be null";
        }

        // Only outgoing dependencies are scanned, so a dependency is recorded when its source node
        // is processed, whether or not its target is ever passed in.
        for (final ArchitecturalViewNode.ArchitecturalViewDependency nextOut : node.getOutgoingDependencies())
        {
            if (nextOut.isSelected())
            {
                m_selectedDependencies
                        .put(new StrictPair<ArchitecturalViewNode, ArchitecturalViewNode>(nextOut.getFrom(), nextOut.getTo()), new ArchitecturalViewDependencyDescriptor(
                                nextOut.getFrom().getRelativePath(), nextOut.getTo().getRelativePath()));
            }
        }
    }

    /**
     * The view is unmodifiable but not a copy, so it also shows entries added by later process
     * calls.
     */
    public Map<ArchitecturalViewNode, String> getExpanded()
    {
        return Collections.unmodifiableMap(m_expandedNodes);
    }

    public Map<ArchitecturalViewNode, String> getSelected()
    {
        return Collections.unmodifiableMap(m_selectedNodes);
    }

    public Map<StrictPair<ArchitecturalViewNode, ArchitecturalViewNode>, ArchitecturalViewDependencyDescriptor> getSelectedDependencies()
    {
        return Collections.unmodifiableMap(m_selectedDependencies);
    }

    /**
     * True only when all three maps are empty, which toString uses to print "Empty".
     */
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
        // Combines the three map hashes with the usual prime 31, matching the fields equals
        // compares.
        final int prime = 31;
        int result = 1;
        result = prime * result + m_expandedNodes.hashCode();
        result = prime * result + m_selectedNodes.hashCode();
        result = prime * result + m_selectedDependencies.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ArchitecturalViewRepresentationState other = (ArchitecturalViewRepresentationState) obj;
        // Map equality ignores insertion order, so two states built from the same nodes in
        // different orders are equal.
        if (m_expandedNodes.equals(other.m_expandedNodes) && m_selectedNodes.equals(other.m_selectedNodes) && m_selectedDependencies.equals(other.m_selectedDependencies))
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        if (isEmpty())
        {
            return "Empty";
        }

        final StringBuilder builder = new StringBuilder();
        for (final String next : m_expandedNodes.values())
        {
            builder.append("Expanded node: ").append(next).append("\n");
        }
        for (final String next : m_selectedNodes.values())
        {
            builder.append("Selected node: ").append(next).append("\n");
        }
        for (final ArchitecturalViewDependencyDescriptor next : m_selectedDependencies.values())
        {
            builder.append("Selected dependency: ").append(next).append("\n");
        }
        return builder.toString();
    }
}
