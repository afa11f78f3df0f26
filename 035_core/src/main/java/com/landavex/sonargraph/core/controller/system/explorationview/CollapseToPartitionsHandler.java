/*
 * Collapses exploration-view nodes so that each cycle partition shows up as a closed node.
 * collapse walks the non-removed node tree top-down through collectPartitionNodes. The first node
 * on a path whose underlying elements map to a partition yields one collapse node, and the walk
 * does not go below it. Without an architecture file that node is the top-most structural ancestor
 * lying wholly inside the partition; otherwise it is an enclosing ArtifactPropertiesNode.
 * Collected nodes are then passed to ExpandCollapseHandler only if they are expanded and no other
 * collected node lies beneath them.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
import com.landavex.sonargraph.core.model.graphview.StructuralPath;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CollapseToPartitionsHandler
{
    private CollapseToPartitionsHandler()
    {
    }

    public static void collapse(ExplorationViewRepresentation representation, Map<NamedElement, NamedElement> memberToPartition,
            CyclePartitioning partitioning)
    {
        assert representation != null : "Parameter 'representation' of method 'collapse' must not be null";
        assert memberToPartition != null : "Parameter 'memberToPartition' of method 'collapse' must not be null";
        assert partitioning != null : "Parameter 'partitioning' of method 'collapse' must not be null";

        // A LinkedHashSet keeps the order of discovery and drops duplicates when several
        // descendants resolve to the same collapse node.
        Set<ArchitecturalViewNode> nodes = new LinkedHashSet<>();
        collectPartitionNodes(representation.getAllNodeChildren(ArchitecturalViewElement.NOT_REMOVED, false), memberToPartition,
                partitioning, nodes);

        for (ArchitecturalViewNode node : nodes)
        {
            // A collected node that is an ancestor of another collected node stays open, because
            // collapsing it would hide that deeper node.
            if (node.isExpanded() && !containsOther(node, nodes))
                ExpandCollapseHandler.collapse(node, representation);
        }
    }

    private static void collectPartitionNodes(List<ArchitecturalViewNode> descendants, Map<NamedElement, NamedElement> memberToPartition,
            CyclePartitioning partitioning, Set<ArchitecturalViewNode> nodes)
    {
        for (ArchitecturalViewNode descendant : descendants)
        {
            NamedElement partition = getPartition(descendant, memberToPartition);
            if (partition != null)
            {
                //We find the (innermost) artifact or top-most structural element node that is completely within the partition
                ArchitecturalViewNode collapseNode = partitioning.getArchitectureFile() == null ? getStructuralPartitionNode(descendant, partition)
                        : getArtifactNode(descendant, partition, partitioning.isTopLevel());

                // This can be null, for example when an artifact node's own elements contain the
                // partition, or when no ancestor qualifies; the subtree is then neither collected
                // nor searched further.
                if (collapseNode != null)
                    nodes.add(collapseNode);
            }
            else
            {
                // The walk descends only when no partition was found, so a mapped node's subtree
                // is never visited separately.
                collectPartitionNodes(descendant.getNodeChildren(ArchitecturalViewElement.NOT_REMOVED, false), memberToPartition,
                        partitioning, nodes);
            }
        }
    }

    /**
     * Returns the partition of the first underlying element that has a mapping, in the order of
     * getUnderlyingElements. Returns null when no element is mapped or the list is empty.
     */
    private static NamedElement getPartition(ArchitecturalViewNode descendant, Map<NamedElement, NamedElement> memberToPartition)
    {
        for (NamedElement element : descendant.getUnderlyingElements())
        {
            NamedElement partition = memberToPartition.get(element);
            if (partition != null)
                return partition;
        }

        return null;
    }

    private static boolean isWithin(ArchitecturalViewNode descendant, NamedElement partition)
    {
        List<NamedElement> elements = descendant.getUnderlyingElements();

        // A node with no underlying elements counts as not within, so it stops the upward walk in
        // getStructuralPartitionNode.
        if (elements.isEmpty() == false && elements.stream().allMatch(e -> StructuralPath.isWithin(e, partition)))
            return true;

        return false;
    }

    /**
     * Climbs from the descendant while each node is within the partition and returns the highest
     * node reached. Returns null if the descendant itself is not within.
     */
    private static ArchitecturalViewNode getStructuralPartitionNode(ArchitecturalViewNode descendant, NamedElement partition)
    {
        ArchitecturalViewNode result = null;
        ArchitecturalViewNode parent = descendant;
        while (parent != null && isWithin(parent, partition))
        {
            result = parent;
            parent = parent.getNodeParent();
        }

        return result;
    }

    private static ArchitecturalViewNode getArtifactNode(ArchitecturalViewNode descendant, NamedElement partition, boolean isTopLevel)
    {
        if (descendant.getUnderlyingElements().contains(partition))
            return null; //cycle group found for an artifact

        // The search starts at the parent. Without isTopLevel it stops at the nearest
        // ArtifactPropertiesNode; with isTopLevel it climbs to the root and keeps the outermost
        // one. It returns null when there is none.
        ArchitecturalViewNode result = null;
        ArchitecturalViewNode parent = descendant.getNodeParent();
        while (parent != null)
        {
            if (parent instanceof ArtifactPropertiesNode)
            {
                result = parent;
                if (isTopLevel == false)
                    break;
            }
            parent = parent.getNodeParent();
        }

        return result;
    }

    /**
     * Returns true if the node is a strict ancestor of any other node in the set. The identity
     * check on the next line skips the node itself, whose own parent chain would otherwise be
     * walked.
     */
    private static boolean containsOther(ArchitecturalViewNode node, Set<ArchitecturalViewNode> otherNodes)
    {
        for (ArchitecturalViewNode otherNode : otherNodes)
        {
            ArchitecturalViewNode parent = (otherNode != node) ? otherNode.getNodeParent() : null;

            while (parent != null)
            {
                if (parent == node)
                    return true;
                else
                    parent = parent.getNodeParent();
            }
        }

        return false;
    }
}
