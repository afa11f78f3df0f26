/*
 * Walks an architectural view tree as a visitor and collects, in place, into three caller-owned
 * containers: the flat list of nodes it includes, each parent's list of included children, and
 * each included child's parent. The include rule decides whether a node is collected; subclasses
 * may override it. Descent into a node's children happens only when that node is suppressed or
 * expanded, so the children of collapsed nodes are never reached. The caller supplies and keeps
 * the maps and list; this class only adds to them.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class StructureModificationCollector extends StructureModificationVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(StructureModificationCollector.class);

    private final Map<ArchitecturalViewNode, List<ArchitecturalViewNode>> m_parentToChildren;
    private final Map<ArchitecturalViewNode, ArchitecturalViewNode> m_childToParent;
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

        LOGGER.debug("Created: " + getClass().getSimpleName());
    }

    /**
     * Default rule: a node is collected only when it is neither suppressed nor removed. Subclasses
     * override this to narrow or widen the selection.
     */
    protected boolean include(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'include' must not be null";

        if (!node.isSuppressed() && ArchitecturalViewElement.NOT_REMOVED.test(node))
        {
            return true;
        }
        return false;
    }

    /**
     * Declared final so subclasses cannot change the traversal; include is the only hook they
     * have.
     */
    @Override
    public final void visitArchitecturalViewNode(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'visitArchitecturalViewNode' must not be null";

        if (include(node))
        {
            LOGGER.debug("Collect node: " + node.getElementInfo());
            m_nodes.add(node);
            final ArchitecturalViewNode parent = node.getNodeParent();

            // Collected nodes are expected to hang under a parent that is null or not suppressed,
            // so that parent can serve as a key in the children map.
            assert parent == null || !parent.isSuppressed() : "Either the parent is 'null' or the parent must not be skipped: "
                    + parent.getElementInfo();

            // The child list is created the first time a parent is seen and then reused. A node
            // without a parent puts null in as the key, so the map passed in must accept null
            // keys.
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

        // A suppressed node is not collected, but it is still descended into, so its visible
        // children are collected. A collapsed node that is not suppressed ends the walk for its
        // whole subtree. Removed children are filtered out before they are visited.
        if (node.isSuppressed() || node.isExpanded())
        {
            for (ArchitecturalViewNode next : node.getNodeChildren(ArchitecturalViewElement.NOT_REMOVED, false))
            {
                next.accept(this);
            }
        }
    }
}
