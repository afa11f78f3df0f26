package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.Collection;

/**
 * Receives one computed rank per node.
 */
public interface INodeRankAdapter
{
    /**
     * @return the nodes to be ranked
     */
    Collection<? extends INode<?>> getNodes();

    /**
     * @param node the node currently processed, whose rank has been found
     * @param rank the calculated rank for the node
     */
    void setRank(INode<?> node, double rank);
}
