package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Tries to determine a feedback dependency set by optimizing the
 * upward dependencies in a DSM-like matrix. An optimal solution is typically
 * not found but the algorithm will find a solution containing few feedback
 * dependencies.
 */
public final class FeedbackDepSetComputer<V>
{
    private final Adjacency<V> m_Adjacency; // a copy
    private final List<V> m_AllNodes;

    private List<V> m_Result;
    private List<V> m_Order;

    public FeedbackDepSetComputer(final Adjacency<V> adjacency, final Comparator<V> comparator)
    {
        m_Adjacency = AdjacencyUtils.copyAdjacency(adjacency);
        // A node's position in this list is its row and column in the DSM. The comparator fixes
        // that assignment; without one, the order of mkAllNodesCopy is kept.
        m_AllNodes = new ArrayList<>(adjacency.mkAllNodesCopy());
        if (comparator != null)
        {
            Collections.sort(m_AllNodes, comparator);
        }
    }

    /**
     *
     * @return a list of feedback edges where each consecutive pair
     *         of entries in the list forms an edge (first entry is the
     *         source, second entry is the target).
     *         null if no order could be computed.
     */
    public List<V> compute()
    {
        // The result is computed once and then reused.
        if (m_Result != null)
        {
            return m_Result;
        }

        // set up the DSM
        final int numNodes = m_AllNodes.size();
        // Needs numNodes squared ints: 1000 nodes take a million entries.
        final int[][] dsm = new int[numNodes][numNodes];
        for (int i = 0; i < numNodes; i++)
        {
            for (int j = 0; j < numNodes; j++)
            {
                dsm[i][j] = m_Adjacency.getWeight(m_AllNodes.get(i), m_AllNodes.get(j));
            }
        }

        final List<Integer> order = UpwardDependencyMinimizerUtils.optimizeOrder(dsm);
        if (order == null)
        {
            m_Order = null;
            m_Result = null;
            return null;
        }
        m_Order = new ArrayList<>();
        // order holds indexes into m_AllNodes.
        for (final int i : order)
        {
            m_Order.add(m_AllNodes.get(i));
        }

        m_Result = new ArrayList<>();
        for (int i = 0; i < m_Order.size(); i++)
        {
            final V v = m_Order.get(i);
            final Map<V, Integer> neighbors = m_Adjacency.getWeightMapRef(v);
            if (neighbors == null)
            {
                continue;
            }
            for (final V v1 : neighbors.keySet())
            {
                // An edge to a node placed earlier in the order is a feedback edge, and self-edges
                // are never reported. Example: order [a, b] with edge b -> a adds b, a.
                if (m_Order.indexOf(v1) < i)
                {
                    m_Result.add(v);
                    m_Result.add(v1);
                }
            }
        }
        return m_Result;
    }

    /**
     *
     * @return the node ordering computed by the minimization
     */
    public List<V> getOrder()
    {
        if (m_Order == null)
        {
            compute();
        }
        return m_Order;
    }
}
