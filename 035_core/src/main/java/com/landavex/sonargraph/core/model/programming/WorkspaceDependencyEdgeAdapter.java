/*
 * Edge adapter between two graph nodes that collects the workspace dependencies running between
 * them, with one unit of weight per dependency. addDependency appends dependencies, and they are
 * read back through read-only views. The adapter reports no parser dependencies and marks its
 * endpoint type as workspace dependency.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An adapter to use workspace dependencies between two {@link INode}s
 */
public final class WorkspaceDependencyEdgeAdapter<T extends INode<NamedElement>> extends EdgeAdapter<T>
{
    /**
     * Created on the first addDependency call, so it is null for an adapter that has not received
     * any dependency.
     */
    private List<WorkspaceDependency> m_dependencies;

    public WorkspaceDependencyEdgeAdapter(T from, T to)
    {
        super(from, to);
    }

    @Override
    public int getNumberOfDependencies()
    {
        return m_dependencies.size();
    }

    @Override
    public int getWeight()
    {
        // The weight is the dependency count; for example, three dependencies give a weight of 3.
        return getNumberOfDependencies();
    }

    @Override
    public int getNumberOfParserDependencies()
    {
        return 0;
    }

    @Override
    public void addDependency(Dependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addDependency' must not be null";
        if (m_dependencies == null)
        {
            m_dependencies = new ArrayList<>();
        }

        // Only WorkspaceDependency instances are accepted, and the cast below relies on this.
        assert (dependency != null && dependency instanceof WorkspaceDependency) : "Unexpected class in method 'addDependency': "
                + dependency;

        m_dependencies.add((WorkspaceDependency) dependency);
    }

    @Override
    public List<WorkspaceDependency> getDependencies()
    {
        // An adapter with no dependencies returns an empty list instead of null.
        return m_dependencies != null ? Collections.unmodifiableList(m_dependencies) : Collections.emptyList();
    }

    @Override
    public WorkspaceDependency getFirstDependency()
    {
        // Returns the first dependency added, since the list keeps insertion order.
        return getNumberOfDependencies() >= 1 ? m_dependencies.get(0) : null;
    }

    @Override
    public EndpointType getEndpointType()
    {
        return EndpointType.WORKSPACE_DEPENDENCY;
    }
}
