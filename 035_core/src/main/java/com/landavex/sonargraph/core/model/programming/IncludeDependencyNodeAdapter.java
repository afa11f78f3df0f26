/*
 * Node adapter for include graphs that keeps incoming and outgoing edges in two maps keyed by the
 * neighbouring node adapter. Each map is created on the first add to that side and set back to
 * null when the superclass reports that the side's last edge was removed, so getIn and getOut
 * return null for a side without edges. LinkedHashMap keeps neighbours in the order they were
 * first added.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements a node interface for {@link NodeAdapterSet}.
 */
public final class IncludeDependencyNodeAdapter extends NodeAdapter
{
    /**
     * Keyed by the neighbour, so a node holds at most one edge per neighbour and direction.
     */
    private Map<IncludeDependencyNodeAdapter, IncludeDependencyEdgeAdapter<IncludeDependencyNodeAdapter>> m_in;
    private Map<IncludeDependencyNodeAdapter, IncludeDependencyEdgeAdapter<IncludeDependencyNodeAdapter>> m_out;

    public IncludeDependencyNodeAdapter(NamedElement namedElement)
    {
        super(namedElement);
    }

    @Override
    protected Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> getIn()
    {
        return m_in;
    }

    @Override
    protected Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> getOut()
    {
        return m_out;
    }

    /**
     * Dropping the empty map frees it; the next addToIn creates a fresh one.
     */
    @Override
    protected void lastIncomingEdgeRemoved()
    {
        m_in = null;
    }

    @Override
    protected void lastOutgoingEdgeRemoved()
    {
        m_out = null;
    }

    /**
     * Only include node and edge adapters are accepted, which the unchecked casts rely on. Returns
     * true when the neighbour had no incoming edge yet, and false when an existing edge to that
     * neighbour was replaced.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <K extends NodeAdapter, V extends EdgeAdapter<? extends NodeAdapter>> boolean addToIn(K nodeAdapter, V edge)
    {
        assert nodeAdapter != null && (nodeAdapter instanceof IncludeDependencyNodeAdapter) : "Unexpected class in method 'addToIn': "
                + nodeAdapter;
        assert edge != null && (edge instanceof IncludeDependencyEdgeAdapter) : "Unexpected class in method 'addToIn': " + edge;

        if (m_in == null)
        {
            m_in = new LinkedHashMap<>();
        }

        if ((m_in.put((IncludeDependencyNodeAdapter) nodeAdapter, (IncludeDependencyEdgeAdapter<IncludeDependencyNodeAdapter>) edge) == null))
        {
            return true;
        }
        return false;
    }

    /**
     * Mirrors addToIn on the outgoing map: true for a new neighbour, false when the edge to a
     * known neighbour is replaced.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <K extends NodeAdapter, V extends EdgeAdapter<? extends NodeAdapter>> boolean addToOut(K nodeAdapter, V edge)
    {
        assert nodeAdapter != null && (nodeAdapter instanceof IncludeDependencyNodeAdapter) : "Unexpected class in method 'addToOut': "
                + nodeAdapter;
        assert edge != null && (edge instanceof IncludeDependencyEdgeAdapter) : "Unexpected class in method 'addToOut': " + edge;

        if (m_out == null)
        {
            m_out = new LinkedHashMap<>();
        }

        if ((m_out.put((IncludeDependencyNodeAdapter) nodeAdapter,
                (IncludeDependencyEdgeAdapter<IncludeDependencyNodeAdapter>) edge) == null))
        {
            return true;
        }
        return false;
    }
}
