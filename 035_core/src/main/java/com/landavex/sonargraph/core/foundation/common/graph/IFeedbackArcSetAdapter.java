package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.Collection;
import java.util.Set;

/**
 * Supplies the graph and edge preferences to the feedback arc set algorithm and receives its
 * result.
 */
public interface IFeedbackArcSetAdapter
{
    enum EdgeHint
    {
        KEEP_IF_POSSIBLE,
        REMOVE,
        NONE;
    }

    /**
     * @return the nodes
     */
    Collection<? extends INode<?>> getNodes();

    default EdgeHint getHint(INode.IEdge edge)
    {
        assert edge != null : "Parameter 'edge' of method 'getHint' must not be null";

        // By default there is no preference about whether an edge is kept or removed.
        return EdgeHint.NONE;
    }

    /**
     * By default the edge weight of the original graph is taken.
     *
     * @param edge
     * @return an integer specifying the weight of an edge
     */
    default int getWeight(INode.IEdge edge)
    {
        assert edge != null : "Parameter 'edge' of method 'getWeight' must not be null";

        return edge.getWeight();
    }

    /**
     * Override to change behaviour of the feedback arc set algorithm
     *
     * @return whether additional information is calculated
     */
    default boolean calculateAdditionalInformation()
    {
        return true;
    }

    /**
     * Receives the result, split into removed and kept edges of the original graph.
     */
    void feedbackArcSet(FeedbackArcSetInfo info, Set<INode.IEdge> removedEdges, Set<INode.IEdge> keptEdges);
}
