/*
 * Captures which nodes of an architectural view are expanded or selected, which relative paths are
 * selected and which dependencies are selected, plus an optional levelization restriction. It is
 * filled either by calling process on each visible node, which reads the node's own expanded and
 * selected flags and its outgoing dependencies, or through the constructor and the add methods.
 * Nodes are stored with the relative path they had when recorded, and the linked collections keep
 * insertion order, which toString follows. Equality and hash code cover all five fields.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ExplorationViewState
{

    /**
     * Maps each node to the relative path string taken when it was added, so the stored path does
     * not follow later changes to the node.
     */
    private final Map<ArchitecturalViewNode, String> m_expandedNodes = new LinkedHashMap<>();
    private final Map<ArchitecturalViewNode, String> m_selectedNodes = new LinkedHashMap<>();
    private final Set<String> m_selectedNodeRelPaths = new LinkedHashSet<>();
    /**
     * Keyed by the from and to node pair, so selecting the same pair again replaces its
     * descriptor.
     */
    private final Map<StrictPair<ArchitecturalViewNode, ArchitecturalViewNode>, ArchitecturalViewDependencyDescriptor> m_selectedDependencies = new LinkedHashMap<>();
    /**
     * Null means no value has been set; it takes part in equals and hashCode but not in isEmpty or
     * toString.
     */
    private Boolean m_levelizationRestricted;

    public ExplorationViewState()
    {
    }

    public ExplorationViewState(Set<ArchitecturalViewNode> selectNodes, Collection<String> selectNodeRelPaths)
    {
        assert selectNodes != null : "Parameter 'selectNodes' of method 'ExplorationViewState' must not be null";
        assert selectNodeRelPaths != null : "Parameter 'selectNodeRelPaths' of method 'ExplorationViewState' must not be null";

        // Each given node is recorded with its current relative path; the separate relative paths
        // are kept apart and are not checked against these nodes.
        for (ArchitecturalViewNode node : selectNodes)
        {
            final String previous = m_selectedNodes.put(node, node.getRelativePath());
            assert previous == null : "'previous' of method 'ExplorationViewState' must  be null";
        }

        m_selectedNodeRelPaths.addAll(selectNodeRelPaths);
    }

    public void process(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'process' must not be null";
        // Only visible nodes may be processed, and each at most once, since recording a node a
        // second time as expanded or selected trips the assertions below.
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

        // Only outgoing dependencies are scanned, so each selected dependency is met from its
        // source node; a pair already recorded is overwritten without an assertion.
        for (ArchitecturalViewNode.ArchitecturalViewDependency nextOut : node.getOutgoingDependencies())
        {
            if (nextOut.isSelected())
            {
                // The descriptor carries both end nodes' relative paths as of this call.
                m_selectedDependencies.put(new StrictPair<ArchitecturalViewNode, ArchitecturalViewNode>(nextOut.getFrom(), nextOut.getTo()),
                        new ArchitecturalViewDependencyDescriptor(nextOut.getFrom().getRelativePath(), true, nextOut.getTo().getRelativePath(), true, -1));
            }
        }
    }

    public void addExpanded(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addExpanded' must not be null";
        // Unlike process, this overwrites an existing entry for the node without complaint and
        // does not check visibility.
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
     * Once set, the field cannot return to null through this class.
     */
    public void setLevelizationRestricted(boolean levelizationRestricted)
    {
        m_levelizationRestricted = levelizationRestricted;
    }

    public Boolean getLevelizationRestricted()
    {
        return m_levelizationRestricted;
    }

    public boolean isEmpty()
    {
        // The levelization flag is not checked, so a state holding only that flag still counts as
        // empty.
        if (!m_expandedNodes.isEmpty())
        {
            return false;
        }
        if (!m_selectedNodes.isEmpty())
        {
            return false;
        }
        if (!m_selectedDependencies.isEmpty())
        {
            return false;
        }
        if (!m_selectedNodeRelPaths.isEmpty())
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Combines the same fields that equals compares, so equal states get equal hash codes.
        result = prime * result + m_expandedNodes.hashCode();
        result = prime * result + m_selectedNodes.hashCode();
        result = prime * result + m_selectedNodeRelPaths.hashCode();
        result = prime * result + m_selectedDependencies.hashCode();
        result = prime * result + Objects.hashCode(m_levelizationRestricted);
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
        final ExplorationViewState other = (ExplorationViewState) obj;
        if (!(m_expandedNodes.equals(other.m_expandedNodes) &&
                m_selectedNodes.equals(other.m_selectedNodes) &&
                m_selectedDependencies.equals(other.m_selectedDependencies) &&
                m_selectedNodeRelPaths.equals(other.m_selectedNodeRelPaths) && Objects.equals(m_levelizationRestricted, other.m_levelizationRestricted)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Prints Empty even when a levelization flag is set, since isEmpty ignores it; otherwise
        // writes one line per entry, grouped by kind and in insertion order.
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
