package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Identifies whether a graph has cycles or not.
 *
 * Nodes which don't have any incoming edges cannot be part of a cycle. If these nodes are removed
 * from the graph (simulated), then all of their outgoing edges are removed as well.
 *
 * This is iterated until no more nodes can be removed.
 *
 * Two cases can occur:
 *
 * 1. No nodes are left
 *    --> No cycles
 *
 * 2. No more nodes can be removed, but there are some nodes left
 *    --> There are cycles left
 */
final class FeedbackArcSetCycleDetector
{
    private final Set<FeedbackArcSetNode> m_nodes;
    private final IWorkerContext m_workerContext;

    FeedbackArcSetCycleDetector(Set<FeedbackArcSetNode> nodes, IWorkerContext workerContext)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'FeedbackArcSetCycleDetector' must not be empty";
        assert workerContext != null : "Parameter 'workerContext' of method 'FeedbackArcSetCycleDetector' must not be null";

        m_nodes = nodes;
        m_workerContext = workerContext;
    }

    /**
     * @return true if the graph contains cycles, false otherwise.
     */
    boolean hasCycles()
    {
        // A copy is shrunk, so m_nodes stays complete for the reset below.
        List<FeedbackArcSetNode> nodes = new ArrayList<>(m_nodes);

        boolean nodesRemoved = false;

        while (true)
        {
            nodesRemoved = false;

            //Handle the next possible nodes
            for (Iterator<FeedbackArcSetNode> iterator = nodes.iterator(); iterator.hasNext();)
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return false;
                }

                final FeedbackArcSetNode nextNode = iterator.next();
                if (!nextNode.hasIncomingEdges())
                {
                    // Later nodes in the same pass already see these removals. The pass count
                    // therefore depends on order: for A->B->C, the order A,B,C needs one pass,
                    // while C,B,A needs three.
                    nextNode.removeOutgoingEdgesSimulated();
                    iterator.remove();
                    nodesRemoved = true;
                }
            }

            // Repeats while a pass removed something. A pass without removals, or an empty list,
            // ends the loop.
            if (nodesRemoved && !nodes.isEmpty())
            {
                //Nodes were removed, so further nodes may have lost all of their incoming edges.
                continue;
            }
            else
            {
                //Nothing more to do here
                break;
            }
        }

        // Every node is reset, including removed ones, because the simulation changed edges on all
        // of them.
        for (FeedbackArcSetNode nextNode : m_nodes)
        {
            nextNode.resetSimulation();
        }

        // Remaining nodes lie on a cycle or are reachable only through one, so any leftover means
        // a cycle exists.
        return !nodes.isEmpty();
    }
}
