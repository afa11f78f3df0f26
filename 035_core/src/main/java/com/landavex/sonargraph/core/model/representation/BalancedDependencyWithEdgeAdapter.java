/*
 * Stores a balanced dependency together with the parser dependency edge it was built from. Its
 * endpoints are the underlying objects of the edge's source and target nodes, and its debug text
 * adds the runtime classes of both endpoints.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.system.StructureInfo;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public final class BalancedDependencyWithEdgeAdapter extends BalancedDependency
{
    private final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> m_edge;

    public BalancedDependencyWithEdgeAdapter(StructureInfo structureInfo, BalancedDependency parent, ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge,
            DependencyType type, boolean architectureEnabled)
    {
        // The edge is dereferenced for its endpoints before it is stored, so it must not be null.
        super(structureInfo, parent, edge.getFrom().getUnderlyingObject(), edge.getTo().getUnderlyingObject(), type, architectureEnabled);
        m_edge = edge;
    }

    public ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> getEdgeAdapter()
    {
        return m_edge;
    }

    @Override
    public String getDebugInfo()
    {
        // Extends the superclass debug text with two extra lines, one naming the concrete class of
        // the from endpoint and one naming the concrete class of the to endpoint.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("From class: ");
        builder.append(getFromEndPoint().getClass());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("To class: ");
        builder.append(getToEndPoint().getClass());

        return builder.toString();
    }
}
