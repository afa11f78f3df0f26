/*
 * Wraps one represented object as a graph node whose edges, both incoming and outgoing, live in a
 * single list per node. connectTo builds an edge that registers itself with both endpoints. The
 * incoming and outgoing views are filtered from that list by identity on each call. A self-loop is
 * stored once, yet it shows up in both views.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

public final class GraphNode<T extends IRepresentedNode<T>> implements INode<T>
{
    public static interface NodeMapper<T extends IRepresentedNode<T>>
    {
        public GraphNode<T> getNodeFor(T object);
    }

    /**
     * The constructor is private, so edges are made only through connectTo, and each edge weighs
     * 1.
     */
    public class GraphEdge implements IEdge
    {
        private final GraphNode<T> m_from;
        private final GraphNode<T> m_to;

        private GraphEdge(GraphNode<T> from, GraphNode<T> to)
        {
            assert from != null : "Parameter 'from' of method 'GraphEdge' must not be null";
            assert to != null : "Parameter 'to' of method 'GraphEdge' must not be null";

            m_from = from;
            m_to = to;
            m_from.addEdge(this);
            // For a self-loop the edge is registered only once, so the list holds no duplicate.
            if (m_from != m_to)
            {
                m_to.addEdge(this);
            }
        }

        @Override
        public INode<T> getFrom()
        {
            return m_from;
        }

        @Override
        public INode<T> getTo()
        {
            return m_to;
        }

        @Override
        public int getWeight()
        {
            return 1;
        }
    }

    private final T m_representedObject;
    private final ArrayList<GraphEdge> m_edges = new ArrayList<>();

    public GraphNode(T object)
    {
        assert object != null : "Parameter 'object' of method 'GraphNode' must not be null";
        m_representedObject = object;
    }

    private void addEdge(GraphEdge edge)
    {
        assert edge != null : "Parameter 'edge' of method 'addEdge' must not be null";
        m_edges.add(edge);
    }

    public void connectTo(GraphNode<T> node)
    {
        assert node != null : "Parameter 'node' of method 'connectTo' must not be null";
        new GraphEdge(this, node);
    }

    @Override
    public String getName()
    {
        return m_representedObject.getName();
    }

    @Override
    public T getUnderlyingObject()
    {
        return m_representedObject;
    }

    @Override
    public Collection<? extends IEdge> getIncomingEdges()
    {
        // Compares endpoints by identity and builds a new list on each call.
        return m_edges.stream().filter(edge -> edge.getTo() == this).collect(Collectors.toList());
    }

    @Override
    public Collection<? extends IEdge> getOutgoingEdges()
    {
        return m_edges.stream().filter(edge -> edge.getFrom() == this).collect(Collectors.toList());
    }

    public void finishModification()
    {
        // Frees spare list capacity; later connectTo calls still work but make the list grow
        // again.
        m_edges.trimToSize();
    }
}
