/*
 * Walks a tree of architectural view nodes and records the visible, non-suppressed ones into three
 * containers that the caller supplies and that are filled in place: a flat node list, a
 * parent-to-children map and a child-to-parent map. All collecting happens in
 * visitArchitecturalViewNode, which recurses only through suppressed or expanded nodes, so a
 * collapsed node is recorded but its subtree is not. Subclasses can narrow what is recorded by
 * overriding include.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class StructureModificationCollector extends StructureModificationVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(StructureModificationCollector.class);

    /**
     * Keyed by parent; root-level nodes are grouped under a null key, so the map passed in must
     * accept null keys.
     */
    private final Map<ArchitecturalViewNode, List<ArchitecturalViewNode>> m_parentToChildren;
    /**
     * Root-level nodes are stored here with a null value.
     */
    private final Map<ArchitecturalViewNode, ArchitecturalViewNode> m_childToParent;
    /**
     * Receives nodes in visiting order, parents before their descendants.
     */
    private final List<ArchitecturalViewNode> m_nodes;

    StructureModificationCollector(Map<ArchitecturalViewNode, List<ArchitecturalViewNode>> parentToChildren,
            Map<ArchitecturalViewNode, ArchitecturalViewNode> childToParent, List<ArchitecturalViewNode> nodes)
    {
        assert parentToChildren != null : "Parameter 'parentToChildren' of method 'StructureModificationCollector' must not be null";
        assert childToParent != null : "Parameter 'childToParent' of method 'StructureModificationCollector' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'StructureModificationCollector' must not be null";
        m_parentToChildren = parentToChildren;
        m_childToParent = childToParent;
        m_nodes = nodes;
        LOGGER.debug("Created: " + this.getClass().getSimpleName());
    }

    /**
     * A node is recorded only if it is not suppressed and passes the VISIBLE predicate.
     */
    protected boolean include(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'include' must not be null";
        if (node.isSuppressed() || !ArchitecturalViewElement.VISIBLE.test(node))
        {
            return false;
        }
        return true;
    }

    @Override
    public final void visitArchitecturalViewNode(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'visitArchitecturalViewNode' must not be null";
        if (include(node))
        {
            LOGGER.debug("Collect node: " + node.getElementInfo());

            m_nodes.add(node);

            final ArchitecturalViewNode parent = node.getNodeParent();
            assert parent == null
                    || !parent.isSuppressed() : "Either the parent is 'null' or the parent must not be skipped: " + parent.getElementInfo();

            // The children list is created lazily the first time a parent is seen; later siblings
            // are appended to it, keeping visiting order.
            List<ArchitecturalViewNode> children = m_parentToChildren.get(parent);
            if (children == null)
            {
                children = new ArrayList<>();
                m_parentToChildren.put(parent, children);
            }
            children.add(node);

            m_childToParent.put(node, parent);
        }
        else
        {
            LOGGER.debug("Do not collect node: " + node.getElementInfo());
        }

        // The descent runs even when the node itself was not recorded, so visible children of a
        // suppressed node are still reached; a node that is neither suppressed nor expanded stops
        // the walk here.
        if (node.isSuppressed() || node.isExpanded())
        {
            for (ArchitecturalViewNode next : node.getNodeChildren(ArchitecturalViewElement.VISIBLE, false))
            {
                next.accept(this);
            }
        }
    }
}
