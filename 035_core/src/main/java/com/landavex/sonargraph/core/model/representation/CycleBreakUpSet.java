/*
 * Holds the result of breaking up cycles: the feedback arc set info together with two sets of
 * representation edges, one of them the edges not kept. All three values are fixed at construction
 * and returned unchanged by the getters.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetInfo;

import java.util.Set;

public final class CycleBreakUpSet
{
    private final FeedbackArcSetInfo m_info;
    private final Set<RepresentationEdge<RepresentationNode>> m_edges;
    private final Set<RepresentationEdge<RepresentationNode>> m_notKeptEdges;

    /**
     * The null checks run only when assertions are enabled. The sets are stored by reference, so
     * later changes made through the caller's references show through the getters.
     */
    public CycleBreakUpSet(FeedbackArcSetInfo info,
            Set<RepresentationEdge<RepresentationNode>> edges,
            Set<RepresentationEdge<RepresentationNode>> notKeptEdges)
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

    public Set<RepresentationEdge<RepresentationNode>> getEdges()
    {
        return m_edges;
    }

    public Set<RepresentationEdge<RepresentationNode>> getNotKeptEdges()
    {
        return m_notKeptEdges;
    }
}
