/*
 * Defines a graph node view: a name, the object it stands for, and its incoming and outgoing
 * edges. Edge and node removal throw UnsupportedOperationException by default, so only
 * implementations that override them support removal.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.Collection;

public interface INode<T>
{
    interface IEdge
    {
        INode<?> getFrom();

        INode<?> getTo();

        int getWeight();

        default void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    String getName();

    T getUnderlyingObject();

    Collection<? extends IEdge> getIncomingEdges();

    Collection<? extends IEdge> getOutgoingEdges();

    default <E extends IEdge> void removeFromOutgoing(E edge)
    {
        throw new UnsupportedOperationException();
    }

    default <E extends IEdge> void removeFromIncoming(E edge)
    {
        throw new UnsupportedOperationException();
    }
}
