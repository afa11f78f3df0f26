/*
 * Graph node that wraps a named element and holds a level and a cycle index set by callers.
 * Subclasses own the adjacency as two maps from neighbour node to the edge linking them, and every
 * read path treats a null map like an empty one. Adding goes through the source node's
 * addOutgoingEdge, which fills both ends, while each single-edge remove method clears only its own
 * node's map, so callers must remove both sides. Equality and hashing follow the wrapped element
 * and the concrete class.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Wraps a NamedElement to add more functionality.
 * The NodeAdapter is a node in the given graph.
 */
public abstract class NodeAdapter implements INode<NamedElement>
    {
    private final NamedElement m_namedElement;
    private int m_level = 0;
    /**
     * -1 means the node is in no cycle group, and toString then omits the cycle part.
     */
    private int m_cycleIndex = -1;

    public NodeAdapter(NamedElement namedElement)
        {
        assert namedElement != null : "Parameter 'namedElement' of method 'NodeAdapter' must not be null";
        m_namedElement = namedElement;
        }

    @Override
    public final NamedElement getUnderlyingObject()
        {
        return m_namedElement;
        }

    @Override
    public final String getName()
        {
        return m_namedElement.getName();
        }

    public final void setLevel(int level)
        {
        m_level = level;
        }

    public final int getLevel()
        {
        return m_level;
        }

    public final void setCycleIndex(int cycleIndex)
        {
        m_cycleIndex = cycleIndex;
        }

    public final int getCycleIndex()
        {
        return m_cycleIndex;
        }

    /**
     * Keyed by the neighbour at the other end, so there is at most one edge per neighbour and
     * direction; null is accepted by every caller here.
     */
    protected abstract Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> getIn();

    protected abstract Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> getOut();

    /**
     * The add methods assert on this result, and their messages treat false as an edge that is
     * already registered under that key.
     */
    protected abstract <K extends NodeAdapter, V extends EdgeAdapter<? extends NodeAdapter>> boolean addToIn(K node, V edge);

    protected abstract <K extends NodeAdapter, V extends EdgeAdapter<? extends NodeAdapter>> boolean addToOut(K node, V edge);

    /**
     * Hooks run when removeIncomingEdge or removeOutgoingEdge empties a map, and also at the end
     * of each side's pass in removeEdges, whether or not that pass removed every edge.
     */
    protected abstract void lastIncomingEdgeRemoved();

    protected abstract void lastOutgoingEdgeRemoved();

    /**
     * Selects the edges that removeEdges(true) drops; this default accepts every edge, so without
     * an override removeEdges(true) acts like removeEdges(false).
     */
    protected boolean isDerived(EdgeAdapter<? extends NodeAdapter> edge)
        {
        assert edge != null : "Parameter 'edge' of method 'isDerived' must not be null";
        return true;
        }

    public final boolean hasDependencies()
        {
        final Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> out = getOut();
        final Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> in = getIn();
        // && binds tighter than ||, so each null check guards only its own map.
        if (out != null && !out.isEmpty() || in != null && !in.isEmpty())
            {
            return true;
            }
        return false;
        }

    public final int getNumberOfIncomingEdges()
        {
        final Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> in = getIn();
        return in == null ? 0 : in.size();
        }

    public final int getNumberOfOutgoingEdges()
        {
        final Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> out = getOut();
        return out == null ? 0 : out.size();
        }

    /**
     * A read-only view of the live map values, so it changes along with the map and must be copied
     * before edges are added or removed during iteration, as NodeAdapterSet.combine does.
     */
    @Override
    public Collection<? extends EdgeAdapter<? extends NodeAdapter>> getOutgoingEdges()
        {
        final Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> out = getOut();
        return out != null ? Collections.unmodifiableCollection(out.values()) : Collections.<EdgeAdapter<? extends NodeAdapter>> emptySet();
        }

    @Override
    public Collection<? extends EdgeAdapter<? extends NodeAdapter>> getIncomingEdges()
        {
        final Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> in = getIn();
        return in != null ? Collections.unmodifiableCollection(in.values()) : Collections.<EdgeAdapter<? extends NodeAdapter>> emptySet();
        }

    /**
     * Looks up by source node: a hit needs an equal key, meaning the same concrete class wrapping
     * an equal element. The cast to T is unchecked, so asking for the wrong edge type fails only
     * where the result is used.
     */
    @SuppressWarnings("unchecked")
    public final <T extends EdgeAdapter<? extends NodeAdapter>> T findIncomingEdge(INode<?> from)
        {
        assert from != null : "Parameter 'from' of method 'findIncomingEdge' must not be null";

        final Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> in = getIn();
        return (T) (in != null ? in.get(from) : null);
        }

    @SuppressWarnings("unchecked")
    public final <T extends EdgeAdapter<? extends NodeAdapter>> T findOutgoingEdge(INode<?> to)
        {
        assert to != null : "Parameter 'to' of method 'findOutgoingEdge' must not be null";

        final Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> out = getOut();
        return (T) (out != null ? out.get(to) : null);
        }

    /**
     * Reached through addOutgoingEdge of the source node, which has already registered the
     * outgoing side.
     */
    protected final void addIncomingEdge(EdgeAdapter<? extends NodeAdapter> edge)
        {
        assert edge != null : "Parameter 'edge' of method 'addIncomingEdge' must not be null";
        assert edge.getTo() == this : "Not an incoming edge : " + edge;

        // Keyed by the source node, so a false result means an edge from that source was already
        // registered here.
        final boolean success = addToIn(edge.getFrom(), edge);
        assert success : "Already added to incoming: " + edge;
        }

    /**
     * Registers the edge in this node's outgoing map under its target and then in the target's
     * incoming map, so one call connects both endpoints.
     */
    @SuppressWarnings("unchecked")
    public final void addOutgoingEdge(EdgeAdapter<? extends NodeAdapter> edge)
        {
        assert edge != null : "Parameter 'edge' of method 'addOutgoingEdge' must not be null";
        assert edge.getFrom() == this : "Not an outgoing edge: " + edge;

        final boolean success = addToOut(edge.getTo(), (EdgeAdapter<? extends NodeAdapter>) edge);
        assert success : "Already added to outgoing: " + edge;
        edge.getTo().addIncomingEdge(edge);
        }

    /**
     * Removes only this node's entry for the edge's source, and the source's outgoing entry must
     * be removed separately.
     */
    public final void removeIncomingEdge(EdgeAdapter<? extends NodeAdapter> edge)
        {
        assert edge != null : "Parameter 'edge' of method 'removeIncomingEdge' must not be null";
        final Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> in = getIn();
        assert in != null : "Parameter 'm_in' of method 'removeIncomingEdge' must not be null";
        final EdgeAdapter<? extends NodeAdapter> removed = in.remove(edge.getFrom());
        assert removed == edge : "Edge does not match: " + removed + " / " + edge;
        // Example: with incoming edges from A and B, the hook fires only on the second removal,
        // when the map reaches size 0.
        if (in.isEmpty())
            {
            lastIncomingEdgeRemoved();
            }
        }

    /**
     * Mirror of removeIncomingEdge, keyed by the edge's target; the target's incoming entry is
     * left to the caller.
     */
    public final void removeOutgoingEdge(EdgeAdapter<? extends NodeAdapter> edge)
        {
        assert edge != null : "Parameter 'edge' of method 'removeOutgoingEdge' must not be null";
        final Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> out = getOut();
        assert out != null : "Parameter 'm_out' of method 'removeOutgoingEdge' must not be null";
        final EdgeAdapter<? extends NodeAdapter> removed = out.remove(edge.getTo());
        assert removed == edge : "Edge does not match: " + removed + " / " + edge;
        if (out.isEmpty())
            {
            lastOutgoingEdgeRemoved();
            }
        }

    /**
     * Used, if the node itself is removed.
     */
    public final Set<EdgeAdapter<? extends NodeAdapter>> removeEdges(boolean derivedOnly)
        {
        // Detaches this node by removing each selected edge from the neighbour's map and returning
        // those edges. The loops never modify this node's own maps, which are being iterated, and
        // afterwards the hooks run.
        final Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> in = getIn();
        final Map<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> out = getOut();

        // With neither map present there is nothing to detach, so the immutable empty set is
        // returned.
        if (in == null && out == null)
            {
            return Collections.emptySet();
            }

        final Set<EdgeAdapter<? extends NodeAdapter>> removedEdges = new THashSet<>();
        if (in != null)
            {
            for (Entry<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> nextInEntry : in.entrySet())
                {
                final EdgeAdapter<? extends NodeAdapter> nextInEdge = nextInEntry.getValue();
                boolean removeEdge = true;
                if (derivedOnly)
                    {
                    removeEdge = isDerived(nextInEdge);
                    }
                if (removeEdge)
                    {
                    nextInEdge.getFrom().removeOutgoingEdge(nextInEdge);
                    removedEdges.add(nextInEdge);
                    }
                }
            lastIncomingEdgeRemoved();
            }
        if (out != null)
            {
            for (Entry<? extends NodeAdapter, ? extends EdgeAdapter<? extends NodeAdapter>> nextOutEntry : out.entrySet())
                {
                final EdgeAdapter<? extends NodeAdapter> nextOutEdge = nextOutEntry.getValue();
                boolean removeEdge = true;
                if (derivedOnly)
                    {
                    removeEdge = isDerived(nextOutEdge);
                    }
                if (removeEdge)
                    {
                    nextOutEdge.getTo().removeIncomingEdge(nextOutEdge);
                    removedEdges.add(nextOutEdge);
                    }
                }
            lastOutgoingEdgeRemoved();
            }
        return removedEdges;
        }

    /**
     * Adapters for equal elements hash and compare alike, and findIncomingEdge and
     * findOutgoingEdge depend on this to find map keys.
     */
    @Override
    public final int hashCode()
        {
        return m_namedElement.hashCode();
        }

    @Override
    public final boolean equals(Object obj)
        {
        if (this == obj)
            {
            return true;
            }
        // Classes are compared exactly, so adapters of different subclasses that wrap the same
        // element are never equal.
        if (obj == null || getClass() != obj.getClass())
            {
            return false;
            }
        @SuppressWarnings("rawtypes")
        final NodeAdapter other = (NodeAdapter) obj;
        return this.m_namedElement.equals(other.m_namedElement);
        }

    @Override
    public String toString()
        {
        // Example: an element of class Foo named bar, at level 2 in cycle group 3, prints as [Foo]
        // bar <<level:2 cycle group:3>>.
        return "[" + m_namedElement.getClass().getSimpleName() + "] " + m_namedElement.getName() + " <<level:" + m_level
                + (m_cycleIndex != -1 ? " cycle group:" + m_cycleIndex : "") + ">>";
        }
    }
