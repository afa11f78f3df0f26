/*
 * Abstract directed edge between two graph nodes of the same node type. It fixes its from and to
 * endpoints at construction and leaves dependency storage, counts, the first dependency and the
 * endpoint type to subclasses. Removing the edge detaches it from both endpoints.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public abstract class EdgeAdapter<T extends INode<NamedElement>> implements INode.IEdge
{
    /**
     * Levels describing how an edge relates to architecture checking, from architecture not
     * enabled up to a full violation.
     */
    public enum ArchitectureViolationMode
    {
        ARCHITECTURE_NOT_ENABLED,
        NOT_RELEVANT_FOR_ARCHITECTURE,
        NO_VIOLATIONS,
        PARTIAL_VIOLATION,
        FULL_VIOLATION;
    }

    private final T m_from;
    private final T m_to;

    /**
     * Both endpoints are required and never change afterwards; the null checks are assertions, so
     * they only run when assertions are enabled.
     */
    public EdgeAdapter(final T from, final T to)
    {
        assert from != null : "Parameter 'from' of method 'TreeEdge' must not be null";
        assert to != null : "Parameter 'to' of method 'TreeEdge' must not be null";
        m_from = from;
        m_to = to;
    }

    @Override
    public final T getFrom()
    {
        return m_from;
    }

    @Override
    public final T getTo()
    {
        return m_to;
    }

    public abstract void addDependency(Dependency dependency);

    public abstract int getNumberOfDependencies();

    public abstract int getNumberOfParserDependencies();

    public abstract <K extends Dependency> List<K> getDependencies();

    public abstract <K extends Dependency> K getFirstDependency();

    public abstract EndpointType getEndpointType();

    /**
     * Detaches this edge from the source's outgoing side and the target's incoming side, so
     * neither endpoint keeps reporting it.
     */
    @Override
    public void remove()
    {
        m_from.removeFromOutgoing(this);
        m_to.removeFromIncoming(this);
    }

    /**
     * Joins the endpoints' own toString results with an arrow, for example A and B give A->B.
     */
    @Override
    public final String toString()
    {
        final StringBuilder builder = new StringBuilder(m_from.toString());
        builder.append("->");
        builder.append(m_to.toString());
        return builder.toString();
    }
}
