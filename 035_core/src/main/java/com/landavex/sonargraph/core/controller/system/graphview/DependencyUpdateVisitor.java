/*
 * Walks the graph view tree and, on each visited node, tells every outgoing dependency to update
 * itself from the provider given at construction. It then continues into the node's children.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.core.model.graphview.IGraphViewDependencyInfoProvider;

final class DependencyUpdateVisitor extends BaseGraphViewVisitor implements GraphViewNode.IVisitor
{
    /**
     * The same provider is used for every dependency updated in one walk; the constructor asserts
     * it is non-null.
     */
    private final IGraphViewDependencyInfoProvider dependencyInfoProvider;

    DependencyUpdateVisitor(final IGraphViewDependencyInfoProvider dependencyInfoProvider)
    {
        assert dependencyInfoProvider != null : "Parameter 'provider' of method 'GraphViewUpdateDependenciesVisitor' must not be null";
        this.dependencyInfoProvider = dependencyInfoProvider;
    }

    @Override
    public void visitGraphViewNode(final GraphViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphViewNode' must not be null";
        element.getOutgoingDependencies().forEach(d -> d.update(dependencyInfoProvider));
        visitChildrenOf(element);
    }
}
