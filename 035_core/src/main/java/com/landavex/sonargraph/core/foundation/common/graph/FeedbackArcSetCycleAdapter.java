/*
 * Collects the results of a cycle analysis as they arrive through setGroupIndex: each node's group
 * index, the set of cyclic nodes and, per group, the cyclic nodes in the order they were reported.
 * The getters expose these as read-only views, a count and a cyclicity sum. Levels are not wanted
 * here, so calculateLevels answers false and setLevel discards its input.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class stores the groups and cyclic nodes identified by a cycle analysis of a directed graph.
 */
class FeedbackArcSetCycleAdapter<T extends INode<?>> implements ICycleAnalyzerAdapter
{

    //node vs. index of SCC
    private final Map<T, Integer> m_nodeToGroup = new THashMap<>();
    //index of SCC vs. cyclic nodes of this group
    private final Map<Integer, List<T>> m_groupIndexToCyclicNodes = new THashMap<>();
    private final Set<T> m_cyclicNodes = new THashSet<>();
    private final Collection<? extends INode<?>> m_nodes;

    /**
     * Keeps the given collection itself rather than a copy and hands it back from getNodes; it
     * must not be empty.
     */
    FeedbackArcSetCycleAdapter(Collection<? extends INode<?>> nodes)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'FeedbackArcSetCycleAdapter' must not be empty";

        m_nodes = nodes;
    }

    /**
     * Read-only view over the per-group lists, one list for each group that has at least one
     * cyclic node; later setGroupIndex calls show through it.
     */
    final Collection<List<T>> getCycles()
    {
        return Collections.unmodifiableCollection(m_groupIndexToCyclicNodes.values());
    }

    final Set<T> getCyclicNodes()
    {
        return Collections.unmodifiableSet(m_cyclicNodes);
    }

    @Override
    public final Collection<? extends INode<?>> getNodes()
    {
        return m_nodes;
    }

    @Override
    public final boolean calculateLevels()
    {
        return false;
    }

    @Override
    public final boolean isCyclic(INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'isCyclic' must not be null";

        @SuppressWarnings("unchecked")
        T nextNode = (T) node;
        return m_cyclicNodes.contains(nextNode);
    }

    @Override
    public void setGroupIndex(INode<?> node, int groupIndex, boolean isCyclic)
    {
        assert node != null : "Parameter 'node' of method 'setCycleGroup' must not be null";

        @SuppressWarnings("unchecked")
        final T nextNode = (T) node;
        m_nodeToGroup.put(nextNode, Integer.valueOf(groupIndex));

        // Only cyclic nodes go into the per-group lists, so acyclic groups never appear in
        // getCycles or getCyclicity.
        if (isCyclic)
        {
            m_cyclicNodes.add(nextNode);
            List<T> cyclicNodes = m_groupIndexToCyclicNodes.get(Integer.valueOf(groupIndex));
            // A group's list is created on its first cyclic node.
            if (cyclicNodes == null)
            {
                cyclicNodes = new ArrayList<>();
                m_groupIndexToCyclicNodes.put(Integer.valueOf(groupIndex), cyclicNodes);
            }
            cyclicNodes.add(nextNode);
        }
    }

    @Override
    public final void setLevel(INode<?> node, int level)
    {
        //nothing to do here
    }

    @Override
    public final int getGroupIndex(INode<?> node)
    {
        assert node != null : "Parameter 'node' of method 'getCycleGroup' must not be null";

        Integer groupIndex = m_nodeToGroup.get(node);
        // A node never passed to setGroupIndex yields -1.
        return groupIndex != null ? groupIndex.intValue() : -1;
    }

    final int getNumberOfCyclicNodes()
    {
        return m_cyclicNodes.size();
    }

    final int getCyclicity()
    {
        int cyclicity = 0;
        for (List<T> nextCyclicNodes : m_groupIndexToCyclicNodes.values())
        {
            // Sums the square of each cycle group's size, e.g. groups of 3 and 2 cyclic nodes give
            // 9 + 4 = 13.
            cyclicity += nextCyclicNodes.size() * nextCyclicNodes.size();
        }
        return cyclicity;
    }
}
