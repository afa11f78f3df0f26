/*
 * Immutable holder tying a feedback arc set result to the edges chosen to break cycles and the
 * edges that are not kept.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetInfo;
import com.landavex.sonargraph.core.foundation.common.graph.INode.IEdge;

import java.util.Set;

public final class CycleBreakUpSet
{
    private final FeedbackArcSetInfo m_info;
    private final Set<? extends IEdge> m_edges;
    private final Set<? extends IEdge> m_notKeptEdges;

    /**
     * The asserts only run when assertions are enabled. The sets are stored as passed and are not
     * copied, so later changes to them by the caller show through the getters.
     */
    public CycleBreakUpSet(FeedbackArcSetInfo info, Set<? extends IEdge> edges, Set<? extends IEdge> notKeptEdges)
    {
        assert info != null : "Parameter 'info' of method 'CycleBreakUpSet' must not be null";
        assert edges != null : "Parameter 'edges' of method 'CycleBreakUpSet' must not be null";
        assert notKeptEdges != null : "Parameter 'notKeptEdges' of method 'CycleBreakUpSet' must not be null";

        m_edges = edges;
        m_info = info;
        m_notKeptEdges = notKeptEdges;
    }

    public FeedbackArcSetInfo getInfo()
    {
        return m_info;
    }

    public Set<? extends IEdge> getEdges()
    {
        return m_edges;
    }

    public Set<? extends IEdge> getNotKeptEdges()
    {
        return m_notKeptEdges;
    }
}
