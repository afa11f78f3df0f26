package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;

public abstract class DependencyCumulator extends NodeIndexBasedCalculator
{
    /**
     * Contains the reachable nodes for each node, once they have been computed.
     */
    protected final BitSet[] m_reachable;

    /**
     * This can be used to check if a certain node was analyzed or not.
     */
    protected final int[] m_cumulatedDependencies;

    // This can be used to check if a node has been included or not
    protected final BitSet m_included;

    protected DependencyCumulator(Collection<? extends INode<?>> nodes, IWorkerContext workerContext, IInclusionChecker adapter)
    {
        super(nodes, workerContext, 2);
        assert adapter != null : "Parameter 'adapter' of method 'DependencyCumulator' must not be null";

        m_reachable = new BitSet[m_numberOfNodes];

        m_cumulatedDependencies = new int[m_numberOfNodes];
        // -1 marks a node whose dependencies have not been cumulated yet.
        Arrays.fill(m_cumulatedDependencies, -1);

        m_included = new BitSet(m_numberOfNodes);

        // Bit positions follow the iteration order of nodes.
        int index = 0;
        for (INode<?> nextNode : nodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                // Returning here skips endStep.
                return;
            }

            if (adapter.isNodeIncluded(nextNode))
            {
                m_included.set(index);
            }
            index++;
        }

        m_workerContext.endStep();
    }

    protected abstract INode<?> getEndpoint(INode.IEdge edge);

    protected abstract Collection<? extends INode.IEdge> getEdges(INode<?> node);

    protected void computeReachableNodes(INode<?> node, int index, BitSet visited)
    {
        assert node != null : "Parameter 'node' of method 'computeReachableNodes' must not be null";
        assert visited != null : "Parameter 'visited' of method 'computeReachableNodes' must not be null";

        /**
         * Recursively computes the set (result) of included nodes reachable from the given node.
         * Not yet visited neighbors without a stored result are visited recursively. The result is
         * only stored to m_reachable[index] if no result was stored before and the reachable sets
         * of all neighbors were already known, because otherwise the result may be incomplete due
         * to cycles further down the node graph.
         */
        BitSet result = new BitSet(m_numberOfNodes);

        // An existing stored result is never overwritten; the node is recomputed but only into the
        // local result.
        boolean canStoreResult = m_reachable[index] == null;
        // The node's own bit is set first but is cleared by the m_included mask if the node is not
        // included.
        result.set(index);
        visited.set(index);

        for (INode.IEdge nextEdge : getEdges(node))
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            INode<?> endPoint = getEndpoint(nextEdge);

            final int nextIndex = getIndex(endPoint);

            final BitSet fromReachable = m_reachable[nextIndex];

            if (!visited.get(nextIndex))
            {
                if (fromReachable == null)
                {
                    computeReachableNodes(endPoint, nextIndex, visited);
                    // The recursive call may store its result. If it did, the neighbour's nodes are
                    // merged here; otherwise this result must not be stored.
                    final BitSet computedReachable = m_reachable[nextIndex];
                    if (computedReachable == null)
                    {
                        canStoreResult = false;
                    }
                    else
                    {
                        result.or(computedReachable);
                    }
                }
                else
                {
                    result.or(fromReachable);
                }
            }
            else
            //next node has been visited
            {
                if (fromReachable == null)
                {
                    // Visited without a stored result means the neighbour is still being computed
                    // further up, i.e. a cycle, so this result would be incomplete.
                    canStoreResult = false;
                }
                else
                {
                    result.or(fromReachable);
                }
            }
        }
        result.and(m_included);

        // Marks all reachable included nodes as visited, so later traversals sharing this set do
        // not descend into them again.
        visited.or(result);

        if (canStoreResult)
        {
            m_reachable[index] = result;
        }
    }
}
