/*
 * Shared base for adapters through which a graph algorithm reads an architectural-view structure
 * via IUpwardDependencyMinimizerAdapter. Parent and child lookups come from two maps supplied by
 * the caller, and categories come from a category provider applied to each node's first underlying
 * element. Subclasses decide what to write back into the nodes and can use the fallback parent for
 * nodes that have no parent. The maps are held by reference rather than copied, so the caller must
 * fill them to match the structure the algorithm walks.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.foundation.common.graph.IUpwardDependencyMinimizerAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

abstract class FinishStructureModificationAdapter implements IUpwardDependencyMinimizerAdapter
{
    private final Map<ArchitecturalViewNode, List<ArchitecturalViewNode>> m_parentToChildren;
    private final Map<ArchitecturalViewNode, ArchitecturalViewNode> m_childToParent;
    private final CategoryProvider m_categoryProvider;
    /**
     * Element used by subclasses in place of a parent when a node has none, for example when a
     * cycle group or child position belongs to the top level.
     */
    private final ArchitecturalViewElement m_fallbackParent;

    FinishStructureModificationAdapter(CategoryProvider categoryProvider, Map<ArchitecturalViewNode, List<ArchitecturalViewNode>> parentToChildren,
            Map<ArchitecturalViewNode, ArchitecturalViewNode> childToParent, ArchitecturalViewElement fallbackParent)
    {
        assert categoryProvider != null : "Parameter 'categoryProvider' of method 'FinishStructureModificationAdapter' must not be null";
        assert parentToChildren != null : "Parameter 'parentToChildren' of method 'FinishStructureModificationAdapter' must not be null";
        assert childToParent != null : "Parameter 'childToParent' of method 'FinishStructureModificationAdapter' must not be null";
        assert fallbackParent != null : "Parameter 'fallbackParent' of method 'FinishStructureModificationAdapter' must not be null";

        m_categoryProvider = categoryProvider;
        m_parentToChildren = parentToChildren;
        m_childToParent = childToParent;
        m_fallbackParent = fallbackParent;
    }

    protected final ArchitecturalViewElement getFallbackParent()
    {
        return m_fallbackParent;
    }

    @Override
    public final int getObjectCategory(INode< ? > node)
    {
        assert node != null && node instanceof ArchitecturalViewNode : "Unexpected class in method 'getObjectCategory': " + node;
        // A node representing several elements is categorized only by the first one.
        return m_categoryProvider.getCategory(((ArchitecturalViewNode) node).getFirstUnderlyingElement());
    }

    @Override
    public final INode< ? > getParent(INode< ? > node)
    {
        assert node != null && node instanceof ArchitecturalViewNode : "Unexpected class in method 'getParent': " + node;
        assert m_childToParent != null : "'m_childToParent' of method 'getParent' must not be null";
        // Nodes with no entry in the map yield null.
        return m_childToParent.get(node);
    }

    @Override
    public final List< ? extends INode< ? >> getChildren(INode< ? > node)
    {
        assert node != null && node instanceof ArchitecturalViewNode : "Unexpected class in method 'getChildren': " + node;
        assert m_parentToChildren != null : "'m_parentToChildren' of method 'getChildren' must not be null";

        List<ArchitecturalViewNode> children = m_parentToChildren.get(node);
        // A node without an entry yields an empty list instead of null, so the algorithm can
        // iterate children without a null check.
        return children != null ? children : Collections.emptyList();
    }
}
