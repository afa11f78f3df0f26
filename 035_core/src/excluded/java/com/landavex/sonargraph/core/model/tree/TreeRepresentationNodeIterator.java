/*
 * Walks the subtree below a start node in pre-order, descending only into nodes that are
 * expandable, expanded and have children, and yields the start node itself only when asked. A map
 * records, for each node on the path being walked, the index of its child most recently handed
 * out. When a node cannot be descended into, next uses that map to climb through parents and find
 * the following sibling. A depth counter rises on each descent and falls on each climb.
 */
package com.landavex.sonargraph.core.model.tree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TreeRepresentationNodeIterator implements Iterator<TreeRepresentationNode>
{
    /**
     * An entry is added when a node's first child is returned and removed once all its children
     * are done, so the map only holds nodes on the current path.
     */
    private final Map<TreeRepresentationNode, Integer> m_nodeToCurrentChildIndex = new HashMap<>();
    private final TreeRepresentationNode m_startNode;

    private TreeRepresentationNode m_nextNode;
    private int m_currentDepth = 0;

    public TreeRepresentationNodeIterator(final TreeRepresentationNode startTreeNode, final boolean includeStartNode)
    {
        assert startTreeNode != null : "Parameter 'startTreeNode' of method 'TreeNodeIterator' must not be null";
        m_startNode = startTreeNode;
        if (includeStartNode)
        {
            m_nextNode = m_startNode;
        }
        else if (startTreeNode.isExpandable() && startTreeNode.isExpanded() && startTreeNode.hasChildren())
        {
            // Registering the skipped start node at index 0 lets the climb in next resume with its
            // second child.
            m_nodeToCurrentChildIndex.put(m_startNode, 0);
            m_nextNode = m_startNode.getChildren().get(0);
        }
        else
        {
            m_nextNode = null;
        }
    }

    public int getCurrentDepth()
    {
        return m_currentDepth;
    }

    @Override
    public boolean hasNext()
    {
        if (m_nextNode != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public TreeRepresentationNode next()
    {
        assert m_nextNode != null : "'m_Next' of method 'next' must not be null";
        final TreeRepresentationNode nextTreeNode = m_nextNode;
        m_nextNode = null;

        TreeRepresentationNode currentTreeNode = nextTreeNode;
        if (currentTreeNode.isExpandable() && currentTreeNode.isExpanded() && currentTreeNode.hasChildren())
        {
            m_nodeToCurrentChildIndex.put(currentTreeNode, 0);
            m_nextNode = currentTreeNode.getChildren().get(0);
            m_currentDepth++;
        }
        else
        {
            // A leaf or collapsed node climbs to its parent, except the start node, whose siblings
            // lie outside the walk.
            currentTreeNode = currentTreeNode != m_startNode ? currentTreeNode.getParent() : null;

            while (m_nextNode == null && currentTreeNode != null)
            {
                assert currentTreeNode != null : "Parameter 'currentTreeNode' of method 'next' must not be null";
                final Integer currentChildIndex = m_nodeToCurrentChildIndex.get(currentTreeNode);
                assert currentChildIndex != null : "'currentChildIndex' of method 'next' must not be null";
                // For a parent with 3 children whose stored index is 1, the index becomes 2, which
                // is below 3, so the third child is returned; from index 2, index 3 is not below
                // 3, so the parent is dropped and the climb goes on.
                final int nextChildIndex = currentChildIndex.intValue() + 1;
                if (nextChildIndex < currentTreeNode.getNumberOfChildren())
                {
                    m_nodeToCurrentChildIndex.put(currentTreeNode, nextChildIndex);
                    m_nextNode = currentTreeNode.getChildren().get(nextChildIndex);
                }
                else
                {
                    final Integer previous = m_nodeToCurrentChildIndex.remove(currentTreeNode);
                    assert previous != null : "'previous' of method 'next' must not be null";
                    // The climb stops at the start node, so hasNext turns false once its last
                    // child is finished.
                    if (currentTreeNode != m_startNode)
                    {
                        currentTreeNode = currentTreeNode.getParent();
                        m_currentDepth--;
                    }
                    else
                    {
                        currentTreeNode = null;
                    }
                }
            }
        }
        return nextTreeNode;
    }

    @Override
    public void remove()
    {
        // With assertions disabled, this call does nothing.
        assert false : "'remove()' not supported";
    }
}
