/*
 * Gives each node of the collection a dense integer index in iteration order (0, 1, 2, ...) so
 * subclasses can keep per-node data in arrays and bit sets; subclasses read the count from
 * m_numberOfNodes and turn a node into its slot with getIndex.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;

import java.util.Collection;
import java.util.Map;

/**
 * Helper class that creates the mapping from node to index required for the calculators.
 * All calculators use node to index mappings to perform the calculations.
 */
abstract class NodeIndexBasedCalculator
{
    /**
     * Lookup depends on the nodes' equals and hashCode; a node that occurs twice keeps the index
     * of its last occurrence.
     */
    private final Map<INode<?>, Integer> m_nodeToIndex = new THashMap<>();
    protected final IWorkerContext m_workerContext;
    protected final int m_numberOfNodes;

    NodeIndexBasedCalculator(Collection<? extends INode<?>> nodes, IWorkerContext workerContext, int numberOfSteps)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'DependencyCumulator' must not be empty";
        assert workerContext != null : "Parameter 'workerContext' of method 'DependencyCumulator' must not be null";

        m_workerContext = workerContext;

        // Zero or a negative count leaves the context's step count as it was.
        if (numberOfSteps > 0)
        {
            m_workerContext.setNumberOfSteps(numberOfSteps);
        }

        m_numberOfNodes = nodes.size();
        int index = 0;
        for (INode<?> nextNode : nodes)
        {
            // Cancellation leaves the map partly filled, so nodes after this point get no index.
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }
            m_nodeToIndex.put(nextNode, index);
            ++index;
        }
    }

    protected final int getIndex(INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'getIndex' must not be null";
        // Only nodes from the constructor's collection are mapped; any other node yields null
        // here.
        Integer index = m_nodeToIndex.get(node);
        assert index != null : "Parameter 'index' of method 'getIndex' must not be null";
        return index.intValue();
    }
}
