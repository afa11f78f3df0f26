/*
 * Computes dependency metrics over outgoing edges for a node collection, all in the constructor. A
 * first pass finds each included node's reachable set, masks it to the included nodes and reports
 * its size as depends-upon. A second pass reports fan-out as a percentage of the included count.
 * Graph-wide totals follow. The adapter receives every value as it is produced.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.BitSet;
import java.util.Collection;

public final class OutgoingDependencyCumulator extends DependencyCumulator
{
    public OutgoingDependencyCumulator(Collection<? extends INode<?>> nodes, IWorkerContext workerContext,
            IOutgoingDependencyCumulatorAdapter adapter)
    {
        super(nodes, workerContext, adapter);

        assert adapter != null : "Parameter 'adapter' of method 'OutgoingDependencyCumulator' must not be null";

        // One work item per node, included or not, so progress reaches the total only if no
        // cancellation occurs.
        m_workerContext.beginBlockOfWork(m_numberOfNodes);

        int numberOfIncluded = 0;
        // Index is the node's position in iteration order and must stay aligned with the bit
        // positions in m_included and the slots in the per-node arrays.
        int index = 0;
        int ccd = 0;
        for (INode<?> nextNode : nodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            if (m_included.get(index))
            {
                ++numberOfIncluded;
                BitSet reachable = m_reachable[index];

                if (reachable == null)
                {
                    reachable = new BitSet(m_numberOfNodes);
                    computeReachableNodes(nextNode, index, reachable);
                    // Masking drops reachable nodes outside the included set, so excluded nodes
                    // never add to depends-upon.
                    reachable.and(m_included);
                    m_reachable[index] = reachable;
                }

                final int dependsUpon = reachable.cardinality();
                ccd += dependsUpon;
                m_cumulatedDependencies[index] = dependsUpon;
                adapter.setDependsUpon(nextNode, dependsUpon);
            }

            m_workerContext.workItemCompleted();
            ++index;
        }

        // Fan-out needs the final included count, so it cannot be set during the first pass.
        index = 0;
        for (INode<?> nextNode : nodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            if (m_included.get(index))
            {
                final int dependsUpon = m_cumulatedDependencies[index];
                // For example, 3 dependencies among 4 included nodes give 75.0.
                adapter.setFanOut(nextNode, (float) (100.0 * dependsUpon / numberOfIncluded));
            }

            ++index;
        }

        if (m_workerContext.hasBeenCanceled())
        {
            return;
        }
        adapter.setCumulativeComponentDependency(ccd);

        if (numberOfIncluded == 0)
        {
            adapter.setAverageComponentDependency(0f);
            adapter.setPropagationCost(0f);
        }
        else
        {
            // For example, ccd 10 over 4 included nodes gives acd 2.5 and propagation cost 62.5.
            final float acd = (float) ccd / numberOfIncluded;
            adapter.setAverageComponentDependency(acd);
            final float racd = acd / numberOfIncluded * 100;
            adapter.setPropagationCost(racd);
        }

        if ((ccd == 0) || (numberOfIncluded == 0))
        {
            adapter.setNormalizedCumulativeComponentDependency(0f);
        }
        else
        {
            // With ccd 10 and 4 included nodes, the divisor is 5·log2(5) − 4 ≈ 7.61, giving about
            // 1.31.
            final double nccd = ccd / ((numberOfIncluded + 1) * (Math.log(numberOfIncluded + 1) / Math.log(2)) - numberOfIncluded);
            adapter.setNormalizedCumulativeComponentDependency((float) nccd);
        }

        m_workerContext.endStep();
    }

    @Override
    protected INode<?> getEndpoint(INode.IEdge edge)
    {
        return edge.getTo();
    }

    @Override
    protected Collection<? extends INode.IEdge> getEdges(INode<?> node)
    {
        return node.getOutgoingEdges();
    }
}
