/*
 * Captures which nodes of an architectural view are expanded or selected, which dependencies are
 * selected, and a separate set of selected relative paths, so the state can be compared, printed
 * or read back later. Nodes are stored together with their relative path as read when recorded,
 * and all four collections keep insertion order. State is filled either by calling process for
 * each visible node or through the add methods. The getters hand out read-only views.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Records the expanded nodes, selected nodes and selected dependencies of an architectural view.
 */
public final class ArchitecturalViewState
{
    /**
     * Each map value is the node's relative path as read when the node was recorded; it is not
     * re-read later.
     */
    private final Map<ArchitecturalViewNode, String> m_expandedNodes = new LinkedHashMap<>();
    private final Map<ArchitecturalViewNode, String> m_selectedNodes = new LinkedHashMap<>();
    /**
     * Holds bare relative paths with no node attached, kept apart from m_selectedNodes.
     */
    private final Set<String> m_selectedNodeRelPaths = new LinkedHashSet<>();
    /**
     * Keyed by the (from, to) node pair, so a second selected dependency between the same two
     * nodes replaces the earlier descriptor.
     */
    private final Map<StrictPair<ArchitecturalViewNode, ArchitecturalViewNode>, ArchitecturalViewDependencyDescriptor> m_selectedDependencies = new LinkedHashMap<>();

    public ArchitecturalViewState()
    {
    }

    /**
     * Starts with the given nodes selected and the given paths recorded; expanded nodes and
     * selected dependencies begin empty.
     */
    public ArchitecturalViewState(Set<ArchitecturalViewNode> selectNodes, Collection<String> selectNodeRelPaths)
    {
        assert selectNodes != null : "Parameter 'selectNodes' of method 'ArchitecturalViewState' must not be null";
        assert selectNodeRelPaths != null : "Parameter 'selectNodeRelPaths' of method 'ArchitecturalViewState' must not be null";

        for (ArchitecturalViewNode next : selectNodes)
        {
            final String previous = m_selectedNodes.put(next, next.getRelativePath());
            assert previous == null : "'previous' of method 'process' must  be null";
        }
        m_selectedNodeRelPaths.addAll(selectNodeRelPaths);
    }

    /**
     * Records one visible node: it goes into the expanded and selected maps according to its own
     * flags, and each of its selected outgoing dependencies is stored. Processing the same
     * expanded or selected node twice trips the duplicate assertions, so each node should be
     * processed once.
     */
    public void process(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'process' must not be null";
        assert node.isVisible() : "Node not visible: " + node.getElementInfo();

        if (node.isExpanded())
        {
            final String previous = m_expandedNodes.put(node, node.getRelativePath());
            assert previous == null : "'previous' of method 'process' must  be null";
        }
        if (node.isSelected())
        {
            final String previous = m_selectedNodes.put(node, node.getRelativePath());
            assert previous == null : "'previous' of method 'process' must  be null";
        }
        // Only outgoing dependencies are scanned, so a dependency is captured when its source node
        // is processed; the descriptor is built from both nodes' relative paths with the fixed
        // arguments true, true and -1.
        for (ArchitecturalViewNode.ArchitecturalViewDependency nextOut : node.getOutgoingDependencies())
        {
            if (nextOut.isSelected())
            {
                m_selectedDependencies.put(new StrictPair<>(nextOut.getFrom(), nextOut.getTo()), new ArchitecturalViewDependencyDescriptor(nextOut
                        .getFrom().getRelativePath(), true, nextOut.getTo().getRelativePath(), true, -1));
            }
        }
    }

    /**
     * Unlike process, the add methods do not check for duplicates; adding a node again just
     * overwrites its stored path.
     */
    public void addExpanded(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addExpanded' must not be null";
        m_expandedNodes.put(node, node.getRelativePath());
    }

    public void addSelected(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addSelected' must not be null";
        m_selectedNodes.put(node, node.getRelativePath());
    }

    public void addSelectedNodeRelPaths(String relPath)
    {
        assert relPath != null && relPath.length() > 0 : "Parameter 'relPath' of method 'addSelectedNodeRelPaths' must not be empty";
        m_selectedNodeRelPaths.add(relPath);
    }

    public void addSelectedDependency(ArchitecturalViewNode from, ArchitecturalViewNode to, ArchitecturalViewDependencyDescriptor descriptor)
    {
        assert from != null : "Parameter 'from' of method 'addSelectedDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addSelectedDependency' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'addSelectedDependency' must not be null";
        m_selectedDependencies.put(new StrictPair<>(from, to), descriptor);
    }

    /**
     * The getters return read-only views of the live collections, so later changes to this state
     * show through views already handed out.
     */
    public Map<ArchitecturalViewNode, String> getExpanded()
    {
        return Collections.unmodifiableMap(m_expandedNodes);
    }

    public Map<ArchitecturalViewNode, String> getSelected()
    {
        return Collections.unmodifiableMap(m_selectedNodes);
    }

    public Set<String> getSelectedNodeRelPaths()
    {
        return Collections.unmodifiableSet(m_selectedNodeRelPaths);
    }

    public Map<StrictPair<ArchitecturalViewNode, ArchitecturalViewNode>, ArchitecturalViewDependencyDescriptor> getSelectedDependencies()
    {
        return Collections.unmodifiableMap(m_selectedDependencies);
    }

    /**
     * True only when all four collections are empty; a state that holds nothing but relative paths
     * is not empty.
     */
    public boolean isEmpty()
    {
        if (m_expandedNodes.isEmpty() && m_selectedNodes.isEmpty() && m_selectedDependencies.isEmpty())
        {
            if (m_selectedNodeRelPaths.isEmpty())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Combines the hashes of the same four collections that equals compares, using the usual
     * multiplier of 31.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_expandedNodes.hashCode();
        result = prime * result + m_selectedNodes.hashCode();
        result = prime * result + m_selectedNodeRelPaths.hashCode();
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
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        ArchitecturalViewState other = (ArchitecturalViewState) obj;
        // Map and set equality ignores insertion order, so two states recorded in different orders
        // still compare equal.
        if (m_expandedNodes.equals(other.m_expandedNodes) && m_selectedNodes.equals(other.m_selectedNodes)
                && m_selectedDependencies.equals(other.m_selectedDependencies) && m_selectedNodeRelPaths.equals(other.m_selectedNodeRelPaths))
        {
            return true;
        }
        return false;
    }

    /**
     * Prints "Empty" for an empty state. Otherwise it prints one newline-terminated line per
     * entry, grouped as expanded nodes, selected nodes, relative paths and dependencies.
     */
    @Override
    public String toString()
    {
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
        for (String next : m_selectedNodeRelPaths)
        {
            builder.append("Selected node rel path: ").append(next).append("\n");
        }
        for (ArchitecturalViewDependencyDescriptor next : m_selectedDependencies.values())
        {
            builder.append("Selected dependency: ").append(next).append("\n");
        }

        return builder.toString();
    }
}
