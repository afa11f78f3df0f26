/*
 * Models a named graph vertex that stores weighted edges to and from other nodes, each map keyed
 * by the node at the far end and kept in insertion order. An outgoing edge is first stored in this
 * node's outgoing map and is then handed to the target node, which files it under its incoming
 * map. The two ends of an edge therefore always hold the same Edge object. An integer index can be
 * set and read through the interface, but no shown code uses it.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Node implements INode<Node>
{
    /**
     * Immutable directed edge; its weight must be positive, so the default of 1 is the smallest
     * allowed.
     */
    public static final class Edge implements IEdge
    {
        private final Node m_from;
        private final Node m_to;
        private final int m_weight;

        public Edge(Node from, Node to, int weight)
        {
            assert from != null : "Parameter 'from' of method 'Edge' must not be null";
            assert to != null : "Parameter 'to' of method 'Edge' must not be null";
            assert weight > 0 : "Parameter 'weight' of method 'Edge' must be greater than '0'";

            m_from = from;
            m_to = to;
            m_weight = weight;
        }

        public Edge(Node from, Node to)
        {
            this(from, to, 1);
        }

        @Override
        public Node getFrom()
        {
            return m_from;
        }

        @Override
        public Node getTo()
        {
            return m_to;
        }

        @Override
        public int getWeight()
        {
            return m_weight;
        }

        @Override
        public String toString()
        {
            return m_from + " -> " + m_to + " [" + m_weight + "]";
        }
    }

    /**
     * Keyed by the source node, so each neighbour can have at most one incoming edge; a self-loop
     * is keyed by this node in both maps.
     */
    private final Map<Node, Edge> m_in = new LinkedHashMap<>();
    private final Map<Node, Edge> m_out = new LinkedHashMap<>();
    private final String m_name;
    /**
     * Starts at 0 until setIndex is called; nothing here checks or resets it.
     */
    private int m_index;

    public Node(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Node' must not be empty";

        m_name = name;
    }

    @Override
    public int getIndex()
    {
        return m_index;
    }

    @Override
    public void setIndex(int index)
    {
        m_index = index;
    }

    @Override
    public Node getUnderlyingObject()
    {
        return this;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    /**
     * Private so incoming edges are only added as a side effect of addOutgoingEdge on the source
     * node, which keeps both maps consistent.
     */
    private void addIncomingEdge(Edge edge)
    {
        assert edge != null : "Parameter 'edge' of method 'addIncomingEdge' must not be null";
        assert edge.getTo() == this : "Not an incoming edge : " + edge;

        // A second edge from the same source is caught only when assertions are on; with them off,
        // put silently replaces the earlier edge.
        final Edge previous = m_in.put(edge.getFrom(), edge);
        assert previous == null : "Already added incoming: " + previous;
    }

    public void addOutgoingEdge(Edge edge)
    {
        assert edge != null : "Parameter 'edge' of method 'addOutgoingEdge' must not be null";
        assert edge.getFrom() == this : "Not an outgoing edge: " + edge;

        // The outgoing entry is written before the target's incoming entry, so if the second
        // assertion fails, the source's map already holds the edge.
        final Edge previous = m_out.put(edge.getTo(), edge);
        assert previous == null : "Already added outgoing: " + previous;

        edge.getTo().addIncomingEdge(edge);
    }

    /**
     * Builds an edge of weight 1 and registers it on both ends, returning it so callers can keep a
     * reference.
     */
    public Edge addOutgoingEdge(Node to)
    {
        assert to != null : "Parameter 'to' of method 'addOutgoingEdge' must not be null";

        final Edge edge = new Edge(this, to);
        final Edge previous = m_out.put(edge.getTo(), edge);
        assert previous == null : "Already added outgoing: " + previous;

        edge.getTo().addIncomingEdge(edge);

        return edge;
    }

    public Edge addOutgoingEdge(Node to, int weight)
    {
        assert to != null : "Parameter 'to' of method 'addOutgoingEdge' must not be null";

        final Edge edge = new Edge(this, to, weight);
        final Edge previous = m_out.put(edge.getTo(), edge);
        assert previous == null : "Already added outgoing: " + previous;

        edge.getTo().addIncomingEdge(edge);

        return edge;
    }

    @Override
    public Collection<? extends IEdge> getIncomingEdges()
    {
        // Read-only views of the live map values, so later additions show up in collections
        // already handed out.
        return Collections.unmodifiableCollection(m_in.values());
    }

    @Override
    public Collection<? extends IEdge> getOutgoingEdges()
    {
        return Collections.unmodifiableCollection(m_out.values());
    }

    @Override
    public String toString()
    {
        return m_name;
    }
}
