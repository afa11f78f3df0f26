/*
 * Holds a set of exploration view nodes together with their representation, but keeps the nodes
 * only if every one is an artifact node or an assignable node. The constructor splits qualifying
 * nodes into two insertion-ordered sets, then builds the combined node set and the set of their
 * relative paths. An instance made with no arguments has no representation, reports itself invalid
 * and has empty sets.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ArchitecturalViewNodesInfo
{
    private final Set<ArtifactNode> m_artifacts = new LinkedHashSet<>();
    private final Set<AssignableNode> m_assignables = new LinkedHashSet<>();
    private final Set<ArchitecturalViewNode> m_nodes = new LinkedHashSet<>();
    /**
     * Relative paths of all kept nodes. The assertions expect them to be distinct across artifacts
     * and assignables.
     */
    private final Set<String> m_relativePaths = new LinkedHashSet<>();

    private final ExplorationViewRepresentation m_representation;

    ArchitecturalViewNodesInfo()
    {
        m_representation = null;
    }

    ArchitecturalViewNodesInfo(ExplorationViewRepresentation representation, Set<ArchitecturalViewNode> nodes)
    {
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewNodesInfo' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'ArchitecturalViewNodesInfo' must not be null";

        m_representation = representation;
        for (ArchitecturalViewNode nextNode : nodes)
        {
            // ArtifactNode is tested first, so a node of both kinds goes into m_artifacts only.
            if (nextNode instanceof ArtifactNode)
            {
                boolean success = m_artifacts.add((ArtifactNode) nextNode);
                assert success : "Artifact node '" + nextNode + "' already added: " + nextNode.getElementInfo();
            }
            else if ((nextNode instanceof AssignableNode) && ((AssignableNode) nextNode).isAssignable())
            {
                boolean success = m_assignables.add((AssignableNode) nextNode);
                assert success : "Artifact node '" + nextNode + "' already added: " + nextNode.getElementInfo();
            }
            else
            {
                // Any node that is neither an ArtifactNode nor an assignable AssignableNode
                // empties both sets, wherever it comes in iteration order. Example: {artifact A,
                // assignable B, plain C} ends with zero nodes, while the representation stays set
                // and isValid() still returns true.
                m_artifacts.clear();
                m_assignables.clear();
                break;
            }
        }
        // m_nodes lists artifacts before assignables, each group in the input set's iteration
        // order.
        for (ArtifactNode next : m_artifacts)
        {
            m_nodes.add(next);
            final String relativePath = next.getRelativePath();
            boolean success = m_relativePaths.add(relativePath);
            assert success : "Relative path '" + relativePath + "' already added: " + next.getElementInfo();
        }
        for (AssignableNode next : m_assignables)
        {
            m_nodes.add(next);
            final String relativePath = next.getRelativePath();
            boolean success = m_relativePaths.add(relativePath);
            assert success : "Relative path '" + relativePath + "' already added: " + next.getElementInfo();
        }
    }

    /**
     * Validity depends only on a representation being present, not on how many nodes were kept.
     */
    boolean isValid()
    {
        if (m_representation != null)
        {
            return true;
        }
        return false;
    }

    ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    int getNumberOfNodes()
    {
        return m_nodes.size();
    }

    int getNumberOfArtifacts()
    {
        return m_artifacts.size();
    }

    int getNumberOfAssignables()
    {
        return m_assignables.size();
    }

    /**
     * Returns a read-only view of the internal set, whereas getArtifacts and getRelativePaths
     * return copies the caller may change.
     */
    Set<ArchitecturalViewNode> getNodes()
    {
        return Collections.unmodifiableSet(m_nodes);
    }

    Set<ArtifactNode> getArtifacts()
    {
        return new LinkedHashSet<>(m_artifacts);
    }

    Set<AssignableNode> getAssignables()
    {
        return Collections.unmodifiableSet(m_assignables);
    }

    List<String> getRelativePaths()
    {
        return new ArrayList<>(m_relativePaths);
    }

    @Override
    public String toString()
    {
        // The header shows the class name, the representation name or NONE, and the node count.
        // One line follows for each relative path, artifact and assignable.
        final StringBuilder builder = new StringBuilder(this.getClass().getName());
        builder.append(" (representation: ").append((m_representation != null) ? m_representation.getName() : "NONE").append(", elements: ")
                .append(m_nodes.size()).append(")");

        for (String next : m_relativePaths)
        {
            builder.append("\n").append("Relative path: ").append(next);
        }
        for (ArtifactNode next : m_artifacts)
        {
            builder.append("\n").append("Artifact: ").append(next.getElementInfo());
        }
        for (AssignableNode next : m_assignables)
        {
            builder.append("\n").append("Assignable ").append(next.getElementInfo());
        }
        return builder.toString();
    }
}
