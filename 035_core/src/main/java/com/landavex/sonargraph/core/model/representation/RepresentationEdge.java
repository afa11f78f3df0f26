/*
 * Graph edge between two nodes whose underlying objects are named elements, carrying the list of
 * dependencies it aggregates. Its weight is the list size, and most naming, line and issue queries
 * delegate to the single dependency when the weight is 1, falling back to a "from -> to" text or a
 * default otherwise. Validity needs both endpoints valid, while the properties manager and the
 * external, excluded and ignore-issues flags come from the from endpoint alone. The dependency
 * list is held by reference, so later changes to it by the caller alter the weight and every
 * answer derived from it.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an edge in the graph
 */
public final class RepresentationEdge<T extends INode<NamedElement>> extends RepresentationDependency implements INode.IEdge, IParserDependenciesProvidingEdge
{
    private final T m_from;
    private final T m_to;
    /**
     * Stored as passed in; weight, first dependency and filtered views are computed from its
     * current contents on every call.
     */
    private final List<Dependency> m_dependencies;
    private final EndpointType m_endpointType;

    public RepresentationEdge(T from, T to, List<Dependency> dependencies, EndpointType endpointType)
    {
        assert from != null : "Parameter 'from' of method 'TreeEdge' must not be null";
        assert to != null : "Parameter 'to' of method 'TreeEdge' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'RepresentationEdge' must not be null";
        assert endpointType != null : "Parameter 'endpointType' of method 'RepresentationEdge' must not be null";

        m_from = from;
        m_to = to;
        m_dependencies = dependencies;
        m_endpointType = endpointType;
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

    @Override
    public final NamedElement getFromEndPoint()
    {
        return m_from.getUnderlyingObject();
    }

    @Override
    public final NamedElement getToEndPoint()
    {
        return m_to.getUnderlyingObject();
    }

    @Override
    public EndpointType getEndpointType()
    {
        return m_endpointType;
    }

    @Override
    @IntProperty(undefinedValue = -1)
    public int getLineNumber()
    {
        // Only a single dependency has a definite line; weight 0 or several returns -1, the value
        // the annotation declares as undefined.
        if (getWeight() == 1)
        {
            return getFirstDependency().getLineNumber();
        }
        return -1;
    }

    @Override
    public int getWeight()
    {
        return m_dependencies.size();
    }

    @Override
    @IntProperty(undefinedValue = 0)
    public int getNumberOfParserDependencies()
    {
        return getWeight();
    }

    @Override
    public Dependency getFirstDependency()
    {
        // Null only for an empty list; the callers in this class guard with getWeight() == 1, so
        // they never receive null from it.
        return m_dependencies.isEmpty() ? null : m_dependencies.get(0);
    }

    @Override
    public List<Dependency> getDependencies()
    {
        return m_dependencies;
    }

    @Override
    public List<ParserDependency> getParserDependencies()
    {
        // Builds a fresh list on each call, keeping list order and skipping any entry that is not
        // a ParserDependency.
        final List<ParserDependency> collected = new ArrayList<ParserDependency>();
        for (Dependency nextDependency : getDependencies())
        {
            if (nextDependency instanceof ParserDependency)
            {
                collected.add((ParserDependency) nextDependency);
            }
        }
        return collected;
    }

    @Override
    public String getImageResourceName()
    {
        // Uses the simple class name, so the image is always the ParserDependency one whatever the
        // edge's weight or contents.
        return ParserDependency.class.getSimpleName();
    }

    @Override
    public boolean isValid()
    {
        // Both endpoints' underlying elements must be valid; either one invalid makes the edge
        // invalid.
        if (m_from.getUnderlyingObject().isValid() && m_to.getUnderlyingObject().isValid())
        {
            return true;
        }
        return false;
    }

    @Override
    public Element.IPropertiesManager getPropertiesManager()
    {
        // The to endpoint's manager is never consulted.
        return m_from.getUnderlyingObject().getPropertiesManager();
    }

    @Override
    public String getShortName()
    {
        // Single-dependency edges take the dependency's own name; otherwise the nodes' names are
        // joined, e.g. "A -> B", whereas getPresentationName joins the underlying objects'
        // presentation names instead.
        if (getWeight() == 1)
        {
            return getFirstDependency().getName();
        }

        final StringBuilder builder = new StringBuilder();
        builder.append(m_from.getName());
        builder.append(" -> ");
        builder.append(m_to.getName());

        return builder.toString();
    }

    @Override
    public String getPresentationName(boolean inContext)
    {
        if (getWeight() == 1)
        {
            return getFirstDependency().getPresentationName(inContext);
        }

        final StringBuilder builder = new StringBuilder();
        builder.append(m_from.getUnderlyingObject().getPresentationName(inContext));
        builder.append(" -> ");
        builder.append(m_to.getUnderlyingObject().getPresentationName(inContext));

        return builder.toString();
    }

    /**
     * Edges with zero or several dependencies report false without inspecting any of them, so only
     * a single-dependency edge can show an error issue here.
     */
    @Override
    public final boolean hasUnresolvedErrorIssues()
    {
        //performance
        if (getWeight() == 1)
        {
            return getFirstDependency().hasUnresolvedErrorIssues();
        }
        return false;
    }

    @Override
    public final boolean hasUnresolvedWarningIssues()
    {
        //performance
        if (getWeight() == 1)
        {
            return getFirstDependency().hasUnresolvedWarningIssues();
        }
        return false;
    }

    @Override
    public boolean isExternal()
    {
        // Decided by the from endpoint alone, as are isExcluded and ignoreIssues below.
        return m_from.getUnderlyingObject().isExternal();
    }

    @Override
    public boolean isExcluded()
    {
        return m_from.getUnderlyingObject().isExcluded();
    }

    @Override
    public boolean ignoreIssues()
    {
        return m_from.getUnderlyingObject().ignoreIssues();
    }

    @Override
    public String toString()
    {
        // Produces the class name, a newline and then e.g. "X -> Y [3]" with the node texts and
        // the weight in brackets.
        final StringBuilder builder = new StringBuilder(getClass().getName()).append("\n");
        return builder.append(m_from.toString())
                .append(" -> ")
                .append(m_to.toString())
                .append(" [")
                .append(getWeight())
                .append("]").toString();
    }

    @Override
    public String getDebugInfo()
    {
        // Appends the class of the first dependency only, then every dependency numbered from 1
        // with its name and hexadecimal hash code, or a single note when the list is empty.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo()).append("\n");
        if (!m_dependencies.isEmpty())
        {
            builder.append("Class of underlying dependencies: ").append(m_dependencies.get(0).getClass().getName());
            int i = 1;
            for (Dependency next : m_dependencies)
            {
                builder.append("\n").append("[").append(i++).append("] ").append(next.getName()).append(" [").append(Integer.toHexString(next.hashCode()))
                        .append("]");
            }
        }
        else
        {
            builder.append("No underlying dependencies");
        }
        return builder.toString();
    }

    @Override
    public Element getDependency()
    {
        // The edge itself acts as the dependency element.
        return this;
    }

    @Override
    public ParserDependency getFirstParserDependency()
    {
        // Returns the first ParserDependency in list order, skipping other entries, or null when
        // there is none.
        for (Dependency nextDependency : getDependencies())
        {
            if (nextDependency instanceof ParserDependency)
            {
                return (ParserDependency) nextDependency;
            }
        }
        return null;
    }
}
