/*
 * A SymmetricDependency backed by a parser dependency edge. The from and to endpoints are the
 * underlying objects of the edge's two nodes. Violation mode and violation-count updates are
 * delegated to that edge. getDebugInfo adds the runtime classes of both endpoints to the parent's
 * text.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.IIssueProviderId;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.programming.EdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;

public final class NaturalSymmetricDependency extends SymmetricDependency
{
    private final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> m_edge;

    public NaturalSymmetricDependency(SymmetricDependency parent, ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge,
            DependencyType typeOfElement)
    {
        // A null edge fails here, because its nodes are read before m_edge is assigned.
        super(parent, edge.getFrom().getUnderlyingObject(), edge.getTo().getUnderlyingObject(), typeOfElement);
        m_edge = edge;
    }

    public ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> getEdgeAdapter()
    {
        return m_edge;
    }
    
    @Override
    public EdgeAdapter.ArchitectureViolationMode getArchitectureViolationMode()
    {
        return m_edge.getArchitectureViolationMode();
    }

    @Override
    public void update(IIssueProviderId issueProviderId)
    {
        // The update acts on the edge adapter; this class keeps no count of its own.
        m_edge.updateViolationCount(issueProviderId);
    }

    @Override
    public String getDebugInfo()
    {
        // Each part is preceded by a line separator, so the from and to classes each get their own
        // line after the parent's text.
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
