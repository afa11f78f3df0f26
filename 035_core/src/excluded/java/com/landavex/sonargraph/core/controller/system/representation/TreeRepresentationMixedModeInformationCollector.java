/*
 * Walks a representation tree parent-first to find chains of recursive-element nodes, where each
 * chain node has exactly one child of the same underlying class, and records how each chain folds
 * into its last node. Chain nodes are buffered until a recursive node arrives that does not
 * continue the chain. That node becomes a child of the chain head's parent, and the buffered nodes
 * are marked visited. Any buffered node whose element is among the tree's original nodes is mapped
 * to that end node. The caller's collapse set is edited in place, and results are read through the
 * getters once the visit is done.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentationNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collect necessary information to create a mixed representation tree, that means: single child paths consisting of recursive elements
 * will be collapsed into one node.
 */
final public class TreeRepresentationMixedModeInformationCollector implements TreeRepresentationNode.ITreeRepresentationNodeVisitor
{
    private final TreeRepresentation tree;
    private final Set<TreeRepresentationNode> visitedNodes = new HashSet<>();
    /**
     * Keyed by the parent of a chain's first node; one parent can gain several chain ends, so each
     * value is a list.
     */
    private final Map<TreeRepresentationNode, List<TreeRepresentationNode>> childrenByParent = new HashMap<>();
    private final Map<TreeRepresentationNode, TreeRepresentationNode> replacementNodes = new HashMap<>();
    /**
     * Nodes of the chain currently being walked, in top-down order; emptied each time a chain
     * ends.
     */
    private final List<TreeRepresentationNode> pendingNodes = new ArrayList<>();
    private final List<TreeRepresentationNode> originalNodes = new ArrayList<>();
    /**
     * The caller's set, changed in place: collapse marks move from chain elements to the chain's
     * end element.
     */
    private final Set<NamedElement> nodesToCollapse;
    /**
     * Set when any element of the current chain was in the collapse set; reset once that mark is
     * moved to the end element.
     */
    private boolean collapsedElementRemoved = false;

    /**
     * @param nodesThatShouldBeCollapsed must not be null
     */
    public TreeRepresentationMixedModeInformationCollector(TreeRepresentation tree, Set<NamedElement> nodesThatShouldBeCollapsed)
    {
        assert tree != null : "Parameter 'tree' of method 'TreeRepresentationMixedModeInformationCollector' must not be null";
        assert nodesThatShouldBeCollapsed != null : "Parameter 'nodesThatShouldBeCollapsed' of method 'TreeRepresentationMixedModeInformationCollector' must not be null";
        this.tree = tree;
        nodesToCollapse = nodesThatShouldBeCollapsed;
    }

    @Override
    public void visitTreeRepresentationNode(TreeRepresentationNode node)
    {
        assert node != null : "Parameter 'node' of method 'visitTreeRepresentationNode' must not be null";

        final NamedElement underlyingObject = node.getUnderlyingObject().getOriginal();
        if (underlyingObject instanceof IRecursiveElement)
        {
            if (isNodePart(node))
            {
                // Set.remove returns true only if the element was present, so the flag records
                // that the chain carried a collapse mark.
                if (nodesToCollapse.remove(underlyingObject))
                {
                    collapsedElementRemoved = true;
                }
                pendingNodes.add(node);

                if (tree.getOriginalNodes().contains(underlyingObject))
                {
                    originalNodes.add(node);
                }
            }
            else if (!pendingNodes.isEmpty())
            {
                // For the chain a, a.b, a.b.c (a and a.b each with one same-class child), a.b.c
                // arrives here with pending [a, a.b] and becomes a child of a's parent.
                final TreeRepresentationNode outerNode = pendingNodes.get(0);
                final TreeRepresentationNode parent = outerNode.getParent();
                addEntryToMap(childrenByParent, parent, node);

                visitedNodes.addAll(pendingNodes);

                pendingNodes.clear();

                if (collapsedElementRemoved)
                {
                    nodesToCollapse.add(underlyingObject);
                    collapsedElementRemoved = false;
                }

                for (final TreeRepresentationNode treeRepresentationNode : originalNodes)
                {
                    replacementNodes.put(treeRepresentationNode, node);
                }
                originalNodes.clear();
            }
        }
        // Children are visited after the node itself, so chain nodes reach pendingNodes top-down
        // and the end node is seen last.
        visitChildrenOf(node);
    }

    private boolean isNodePart(TreeRepresentationNode treeRepresentationNode)
    {
        assert treeRepresentationNode != null : "Parameter 'treeRepresentationNode' of method 'isNodePart' must not be null";

        if (treeRepresentationNode.getUnderlyingObject() instanceof IRecursiveElement)
        {
            final List<TreeRepresentationNode> children = treeRepresentationNode.getChildren();
            // Compares exact classes, so a child whose underlying object is a subclass does not
            // continue the chain.
            if (children.size() == 1 && children.get(0).getUnderlyingObject().getClass() == treeRepresentationNode.getUnderlyingObject().getClass())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the child list the first time a parent is seen, then appends in visit order.
     */
    private void addEntryToMap(Map<TreeRepresentationNode, List<TreeRepresentationNode>> map, TreeRepresentationNode parent, TreeRepresentationNode child)
    {
        assert map != null : "Parameter 'map' of method 'addEntryToMap' must not be null";
        assert parent != null : "Parameter 'parent' of method 'addEntryToMap' must not be null";
        assert child != null : "Parameter 'child' of method 'addEntryToMap' must not be null";
        List<TreeRepresentationNode> children = map.get(parent);
        if (children == null)
        {
            children = new ArrayList<>();
            map.put(parent, children);
        }
        children.add(child);
    }

    public Map<TreeRepresentationNode, List<TreeRepresentationNode>> getChildrenByParent()
    {
        // The returned views wrap the live collections, so changes from later visits show through
        // them.
        return Collections.unmodifiableMap(childrenByParent);
    }

    public Set<TreeRepresentationNode> getVisitedNodes()
    {
        return Collections.unmodifiableSet(visitedNodes);
    }

    public Map<TreeRepresentationNode, TreeRepresentationNode> getReplacementNodes()
    {
        return Collections.unmodifiableMap(replacementNodes);
    }
}
