/*
 * Computes, for each included node, how many included nodes use it directly or indirectly, and
 * that count as a percentage of all included nodes. The constructor does everything: a first pass
 * builds or reuses each node's reachable set over incoming edges and reports the count, and a
 * second pass turns the counts into percentages. The node order of the collection fixes the
 * indices into the inherited included, reachable and count arrays.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.BitSet;
import java.util.Collection;

/**
 * Calculates the fan-in for each node. The result is the percentage in relation to all other considered nodes.
 * The number of considered nodes a node is used from (directly or indirectly) is also calculated.
 */
public final class IncomingDependencyCumulator extends DependencyCumulator
{
    public IncomingDependencyCumulator(Collection<? extends INode<?>> nodes, IWorkerContext workerContext,
            IIncomingDependencyCumulatorAdapter adapter)
    {
        super(nodes, workerContext, adapter);

        // One work item is counted per node, excluded nodes included, matching the completion call
        // at the end of each iteration.
        m_workerContext.beginBlockOfWork(m_numberOfNodes);

        int numberOfIncluded = 0;
        int index = 0;
        for (INode<?> nextNode : nodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            if (m_included.get(index))
            {
                numberOfIncluded++;

                BitSet reachable = m_reachable[index];
                // A set already stored at this index is reused instead of recomputed.
                if (reachable == null)
                {
                    reachable = new BitSet(m_numberOfNodes);
                    computeReachableNodes(nextNode, index, reachable);
                    // Keeps only included nodes, so excluded users never add to the count.
                    reachable.and(m_included);
                    m_reachable[index] = reachable;
                }

                final int usedFrom = reachable.cardinality();

                m_cumulatedDependencies[index] = usedFrom;
                adapter.setUsedFrom(nextNode, usedFrom);
            }
            m_workerContext.workItemCompleted();
            index++;
        }

        // A second pass is needed because the percentage divides by the total included count,
        // which is known only after the first pass.
        index = 0;
        for (INode<?> nextNode : nodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            if (m_included.get(index))
            {
                final int usedFrom = m_cumulatedDependencies[index];
                float fanIn;
                if (numberOfIncluded == 0)
                {
                    fanIn = 0.0f;
                }
                else
                {
                    // For example, 3 users among 12 included nodes gives 100.0 * 3 / 12 = 25.0.
                    fanIn = (float) (100.0 * usedFrom / numberOfIncluded);
                }
                adapter.setFanIn(nextNode, fanIn);
            }

            index++;
        }
        m_workerContext.endStep();
    }

    @Override
    protected INode<?> getEndpoint(INode.IEdge edge)
    {
        // Takes the source of each incoming edge, so traversal runs from a node back to its users.
        return edge.getFrom();
    }

    @Override
    protected Collection<? extends INode.IEdge> getEdges(INode<?> node)
    {
        return node.getIncomingEdges();
    }
}
