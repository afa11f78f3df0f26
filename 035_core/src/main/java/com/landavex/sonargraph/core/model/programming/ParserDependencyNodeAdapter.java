/*
 * Models one node of a dependency graph over named elements. Outgoing and incoming edges are kept
 * in two separate maps keyed by the node at the other end, so each neighbour has at most one edge
 * per direction. Each map is created on first insertion and set back to null when its last edge is
 * removed, and the read methods return an empty set while a map is null. The base class works on
 * these maps through getIn/getOut and the add/remove hooks. isDerived reports whether an edge
 * stands for anything other than one dependency joining exactly its two endpoints.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ParserDependencyNodeAdapter extends NodeAdapter
{
    /**
     * Null until the first outgoing edge is added, and null again after the last one is removed;
     * m_in below follows the same rule for incoming edges.
     */
    private Map<ParserDependencyNodeAdapter, ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> m_out;
    private Map<ParserDependencyNodeAdapter, ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> m_in;

    public ParserDependencyNodeAdapter(final NamedElement namedElement)
    {
        super(namedElement);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean isDerived(final EdgeAdapter<? extends NodeAdapter> edge)
    {
        assert edge != null : "Parameter 'edge' of method 'isDerived' must not be null";

        // An edge between two programming elements that carries a single dependency
        // is only considered derived, if that dependency does not connect exactly the edge's endpoints
        if (edge.getNumberOfDependencies() == 1)
        {
            final NamedElement from = edge.getFrom().getUnderlyingObject();
            if (from instanceof ProgrammingElement)
            {
                final NamedElement to = edge.getTo().getUnderlyingObject();
                if (to instanceof ProgrammingElement)
                {
                    // The cast assumes every dependency on such an edge is a ParserDependency; any
                    // other type fails here with a ClassCastException.
                    final ParserDependency nextInDependency = (ParserDependency) edge.getFirstDependency();
                    // Identity comparison: for an edge from method A to method B, a single
                    // dependency A->B gives false, while a single dependency from a local element
                    // inside A to B gives true.
                    if (nextInDependency.getFrom() == from && nextInDependency.getTo() == to)
                    {
                        return false;
                    }

                    return true;
                }
            }
        }

        return true;
    }

    public ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> getOutgoingEdge(final ParserDependencyNodeAdapter to)
    {
        assert to != null : "Parameter 'to' of method 'getOutgoingEdge' must not be null";
        // Null covers two cases: this node has no outgoing edges at all, or it has none to the
        // given node.
        return m_out != null ? m_out.get(to) : null;
    }

    @Override
    public Collection<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> getOutgoingEdges()
    {
        // The wrapper is a read-only view over the live map values, so edges added or removed
        // later show through it.
        return m_out != null ? Collections.unmodifiableCollection(m_out.values()) : Collections.<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> emptySet();
    }

    @Override
    public Collection<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> getIncomingEdges()
    {
        return m_in != null ? Collections.unmodifiableCollection(m_in.values()) : Collections.<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> emptySet();
    }

    @Override
    protected Map<ParserDependencyNodeAdapter, ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> getIn()
    {
        // Returns the live map, or null while no incoming edge exists.
        return m_in;
    }

    @Override
    protected Map<ParserDependencyNodeAdapter, ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> getOut()
    {
        return m_out;
    }

    /**
     * Clean up data structure.
     */
    @Override
    protected void lastIncomingEdgeRemoved()
    {
        // Dropping the map makes getIncomingEdges fall back to the empty set, and addToIn then
        // builds a fresh map on demand.
        m_in = null;
    }

    /**
     * Clean up data structure.
     */
    @Override
    protected void lastOutgoingEdgeRemoved()
    {
        m_out = null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <K extends NodeAdapter, V extends EdgeAdapter<? extends NodeAdapter>> boolean addToIn(final K nodeAdapter, final V edge)
    {
        assert nodeAdapter != null && nodeAdapter instanceof ParserDependencyNodeAdapter : "Unexpected class in method 'addToIn': " + nodeAdapter;
        assert edge != null && edge instanceof ParserDependencyEdgeAdapter : "Unexpected class in method 'addToIn': " + edge;
        if (m_in == null)
        {
            // Insertion order fixes the iteration order of getIncomingEdges to the order in which
            // neighbours were first connected.
            m_in = new LinkedHashMap<>(); //sorted by insertion order
        }
        // put replaces an edge already stored for the same neighbour: the first edge from node N
        // returns true, and a second edge from N overwrites the first and returns false.
        if (m_in.put((ParserDependencyNodeAdapter) nodeAdapter, (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>) edge) == null)
        {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <K extends NodeAdapter, V extends EdgeAdapter<? extends NodeAdapter>> boolean addToOut(final K nodeAdapter, final V edge)
    {
        assert nodeAdapter != null && nodeAdapter instanceof ParserDependencyNodeAdapter : "Unexpected class in method 'addToOut': " + nodeAdapter;
        assert edge != null && edge instanceof ParserDependencyEdgeAdapter : "Unexpected class in method 'addToOut': " + edge;
        if (m_out == null)
        {
            m_out = new LinkedHashMap<>(); //sorted by insertion order
        }
        if (m_out.put((ParserDependencyNodeAdapter) nodeAdapter, (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>) edge) == null)
        {
            return true;
        }
        return false;
    }

    @Override
    public <E extends INode.IEdge> void removeFromOutgoing(final E edge)
    {
        // Precondition: at least one outgoing edge exists; with assertions disabled, a null map
        // fails with a NullPointerException on the next line.
        assert m_out != null;
        // Removal is keyed by the edge's target node. The map stays in place even when it becomes
        // empty; only lastOutgoingEdgeRemoved sets it to null.
        m_out.remove(edge.getTo());
    }

    @Override
    public <E extends INode.IEdge> void removeFromIncoming(final E edge)
    {
        assert m_in != null;
        m_in.remove(edge.getFrom());
    }
}
