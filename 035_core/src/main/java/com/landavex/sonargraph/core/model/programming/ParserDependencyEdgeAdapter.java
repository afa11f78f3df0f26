/*
 * Graph edge that collects the parser dependencies running between two nodes, with the number of
 * collected dependencies serving as its weight. The list is created lazily on the first add. The
 * two copy constructors move an existing edge's list onto a new edge with one endpoint replaced,
 * leaving the old edge empty.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ParserDependencyEdgeAdapter<T extends INode<NamedElement>> extends EdgeAdapter<T>
{
    /**
     * Null until the first dependency is added or moved in; every reader treats null as an empty
     * list.
     */
    private List<ParserDependency> m_dependencies;

    public ParserDependencyEdgeAdapter(final T from, final T to)
    {
        super(from, to);
    }

    /**
     * Moves rather than copies: the old edge's list is handed over and its field nulled, so the
     * old edge then reports zero dependencies.
     */
    public ParserDependencyEdgeAdapter(final ParserDependencyEdgeAdapter<T> edge, final T to)
    {
        super(edge.getFrom(), to);
        m_dependencies = edge.m_dependencies;
        edge.m_dependencies = null;
    }

    public ParserDependencyEdgeAdapter(final T from, final ParserDependencyEdgeAdapter<T> edge)
    {
        super(from, edge.getTo());
        m_dependencies = edge.m_dependencies;
        edge.m_dependencies = null;
    }

    @Override
    public int getNumberOfDependencies()
    {
        return m_dependencies == null ? 0 : m_dependencies.size();
    }

    @Override
    public int getWeight()
    {
        return getNumberOfDependencies();
    }

    @Override
    public int getNumberOfParserDependencies()
    {
        return getNumberOfDependencies();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addDependency(final Dependency dependency)
    {
        // Only ParserDependency instances are accepted, as the cast below requires.
        assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'addDependency': " + dependency;
        if (m_dependencies == null)
        {
            m_dependencies = new ArrayList<>();
        }
        m_dependencies.add((ParserDependency) dependency);
    }

    public void addDependencies(final Collection<ParserDependency> dependencies)
    {
        assert dependencies != null;
        if (m_dependencies == null)
        {
            m_dependencies = new ArrayList<>();
        }
        // Appends in the collection's iteration order; duplicates are kept and each one adds to
        // the weight.
        m_dependencies.addAll(dependencies);
    }

    @Override
    public List<ParserDependency> getDependencies()
    {
        return m_dependencies != null ? Collections.unmodifiableList(m_dependencies) : Collections.emptyList();
    }

    public Iterator<ParserDependency> getDependenciesIterator()
    {
        // Unlike getDependencies, this iterates the internal list itself rather than a read-only
        // view.
        return m_dependencies != null ? m_dependencies.iterator() : Collections.<ParserDependency> emptyList().iterator();
    }

    @Override
    public ParserDependency getFirstDependency()
    {
        // Null when the edge holds no dependencies.
        return getNumberOfDependencies() >= 1 ? m_dependencies.get(0) : null;
    }

    @Override
    public EndpointType getEndpointType()
    {
        return EndpointType.PARSER_DEPENDENCY;
    }
}
