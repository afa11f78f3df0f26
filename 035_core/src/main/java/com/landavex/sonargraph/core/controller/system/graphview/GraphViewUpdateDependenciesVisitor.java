/*
 * Refreshes the outgoing dependencies of every graph view node in a tree from a single dependency
 * info provider. Each dependency of a node is handed the provider, then the node's children are
 * visited.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.core.model.graphview.IGraphViewDependencyInfoProvider;

final class GraphViewUpdateDependenciesVisitor extends GraphViewElementVisitor implements GraphViewNode.IVisitor
{
    /**
     * Required non-null and shared by every node of the walk.
     */
    private final IGraphViewDependencyInfoProvider m_provider;

    GraphViewUpdateDependenciesVisitor(IGraphViewDependencyInfoProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'GraphViewUpdateDependenciesVisitor' must not be null";

        m_provider = provider;
    }

    @Override
    public void visitGraphViewNode(GraphViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphViewNode' must not be null";

        // A node's dependencies are updated before its children are visited.
        element.getOutgoingDependencies().forEach(o -> o.update(m_provider));

        visitChildrenOf(element);
    }
}
