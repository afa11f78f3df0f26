/*
 * Edge adapter for include relations that carries no dependency objects: both counts are zero, the
 * dependency list is empty, the first dependency is null and the endpoint type is
 * INCLUDE_DEPENDENCY.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collections;
import java.util.List;

/**
 * Implements an {@link INode.IEdge} interface for {@link NodeAdapterSet}.
 */
public final class IncludeDependencyEdgeAdapter<T extends INode<NamedElement>> extends EdgeAdapter<T>
{
    public IncludeDependencyEdgeAdapter(T from, T to)
    {
        super(from, to);
    }

    @Override
    public int getNumberOfDependencies()
    {
        return 0;
    }

    /**
     * Weight follows the dependency count, so every include edge reports a weight of zero.
     */
    @Override
    public int getWeight()
    {
        return getNumberOfDependencies();
    }

    @Override
    public int getNumberOfParserDependencies()
    {
        return 0;
    }

    @Override
    public <K extends Dependency> List<K> getDependencies()
    {
        return Collections.emptyList();
    }

    @Override
    public <K extends Dependency> K getFirstDependency()
    {
        return null;
    }

    /**
     * Adding dependencies is not supported; with assertions enabled the call fails, otherwise it
     * has no effect.
     */
    @Override
    public void addDependency(Dependency dependency)
    {
        assert false : "No dependencies should be added to 'InculedDependencyEdgeAdapter'";
    }

    @Override
    public EndpointType getEndpointType()
    {
        return EndpointType.INCLUDE_DEPENDENCY;
    }
}
