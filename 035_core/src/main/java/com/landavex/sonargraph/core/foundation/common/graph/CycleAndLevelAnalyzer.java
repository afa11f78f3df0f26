package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Identifies cyclic orbits and calculates levels in a directed graph. A cyclic orbit is defined as
 * a set of nodes where for every pair of nodes (n1,n2) there is at least one path from n1 to n2.
 * The terminology in this class refers to cyclic orbits as cycle groups. Levels are calculated in
 * a bottom up fashion. Groups whose outgoing edges do not lead to other groups are assigned level
 * 1. All groups whose target groups have assigned levels are assigned the next level. This process
 * is repeated until all groups are assigned a level. Note, that we process cyclic groups as one
 * node.
 */
public final class CycleAndLevelAnalyzer<T>
{
    /**
     * Each node maps to a group index in 0..m_acyclicNodeCount-1. All nodes of one cycle group
     * share an index, so the indexes can be used directly as array positions in calculateLevels.
     */
    private final Map<T, Integer> m_nodeToGroupIndex = new THashMap<>();
    /**
     * Cycle indexes are handed out densely from 0, in the order in which cycle groups are first
     * met, and are independent of group indexes. For example, groups 0, 3 and 7 being cyclic
     * yields cycle indexes 0, 1 and 2.
     */
    private final Map<Integer, Integer> m_groupToCycleIndex = new THashMap<>();
    private final ICycleAndLevelAnalyzerAdapter<T> m_adapter;
    private final IWorkerContext m_workerContext;
    /**
     * Stays -1 if analyzeCyclicOrbits returns early on cancellation, which keeps the constructor
     * from calculating levels.
     */
    private int m_acyclicNodeCount = -1;
    private int m_currentMaxCycleIndex = -1;

    /**
     * @param adapter
     *            - must not be null
     * @param nodes
     *            - must not be empty
     * @param analyzeLevels
     *            - whether the levels of the nodes shall be calculated
     */
    private CycleAndLevelAnalyzer(ICycleAndLevelAnalyzerAdapter<T> adapter, Collection<T> nodes, boolean analyzeLevels, IWorkerContext workerContext)
    {
        assert adapter != null : "Parameter 'adapter' of method 'CycleAndLevelAnalyzer' must not be null";
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'CycleAndLevelAnalyzer' must not be empty";
        assert workerContext != null : "Parameter 'workerContext' of method 'CycleAndLevelAnalyzer' must not be null";

        m_adapter = adapter;
        m_workerContext = workerContext;

        // Orbits must be complete before levels, because calculateLevels reads m_nodeToGroupIndex
        // for every node and every edge target.
        analyzeCyclicOrbits(nodes);

        // The count check skips level calculation both after a cancellation (count still -1) and
        // when no group was formed.
        if (analyzeLevels && m_acyclicNodeCount > 0)
        {
            calculateLevels(nodes);
        }
    }

    /**
     * @param groupIndex
     *            - must not be null
     * @return the cycle index of the group. If the cycle index is not yet defined, then it is newly
     *         generated.
     */
    private int getCycleIndex(Integer groupIndex)
    {
        assert groupIndex != null : "Parameter 'groupIndex' of method 'getCycleIndex' must not be null";

        Integer cycleIndex = m_groupToCycleIndex.get(groupIndex);
        if (cycleIndex == null)
        {
            // Pre-increment starts the first cycle index at 0.
            m_currentMaxCycleIndex++;
            cycleIndex = Integer.valueOf(m_currentMaxCycleIndex);
            m_groupToCycleIndex.put(groupIndex, cycleIndex);
        }
        return cycleIndex.intValue();
    }

    /**
     * The graph is analyzed by a single iteration over the nodes. For each node that has not yet
     * been assigned to a group, we assign a new group index to all nodes that are in a cyclic orbit
     * containing the node, or only to the node itself if there is no such cyclic orbit. An example
     * is:
     * <p>
     * 
     * <pre>
     *      A
     *     / \
     *    <  C-E
     *     \ /
     *      B
     *     / \
     *   <    <
     *   \    /
     *     D
     * </pre>
     * 
     * </p>
     */
    private void analyzeCyclicOrbits(Collection<T> nodes)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'analyzeCyclicOrbits' must not be empty";

        int groupIndex = 0;

        for (T nextNode : nodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            if (!m_nodeToGroupIndex.containsKey(nextNode))
            {
                Collection<T> in = m_adapter.getIncoming(nextNode);
                Collection<T> out = m_adapter.getOutgoing(nextNode);
                // A node missing either direction cannot lie on a path back to itself, so it forms
                // its own group without any traversal.
                if (in.isEmpty() || out.isEmpty())
                /*
                 * We have no cycle if the current node does not have incoming or outgoing edges.
                 */
                {
                    m_nodeToGroupIndex.put(nextNode, groupIndex);
                }
                else
                {
                    /*
                     * Calculate the orbit(s) that is (are) reachable via outgoing edges. We reach
                     * only unassigned nodes.
                     */
                    Set<T> newToOrbitNodes = new THashSet<>();
                    // Nodes already grouped are skipped: a node in a cycle with the current node
                    // would have been grouped together with it, so only unassigned nodes can share
                    // a cycle with it.
                    for (T nextOutgoing : out)
                    {
                        if (m_workerContext.hasBeenCanceled())
                        {
                            return;
                        }

                        if (!m_nodeToGroupIndex.containsKey(nextOutgoing))
                        {
                            newToOrbitNodes.add(nextOutgoing);
                        }
                    }

                    /*
                     * Calculate the orbit(s) that is (are) reachable via incoming edges. We reach
                     * only unassigned nodes.
                     */
                    Set<T> newFromOrbitNodes = new THashSet<>();
                    for (T nextIncoming : in)
                    {
                        if (m_workerContext.hasBeenCanceled())
                        {
                            return;
                        }

                        if (!m_nodeToGroupIndex.containsKey(nextIncoming))
                        {
                            newFromOrbitNodes.add(nextIncoming);
                        }
                    }

                    Set<T> reducedToOrbit = new THashSet<>();
                    Set<T> reducedFromOrbit = new THashSet<>();
                    // If either direction has no unassigned neighbours, both reduced orbits stay
                    // empty and the node falls into the acyclic branch below.
                    if (!newToOrbitNodes.isEmpty() && !newFromOrbitNodes.isEmpty())
                    {
                        /* Complete both orbits with all reachable unassigned nodes.*/
                        completeReducedToOrbit(nextNode, reducedToOrbit, newToOrbitNodes);
                        completeReducedFromOrbit(nextNode, reducedFromOrbit, newFromOrbitNodes);
                    }

                    // The overlap is the set of unassigned nodes that are both reachable from and
                    // able to reach the current node. When it is not empty, it also contains the
                    // current node.
                    reducedToOrbit.retainAll(reducedFromOrbit);

                    // A single overlapping node can only be the current node reached through an
                    // edge to itself, so a self-edge alone never makes a node cyclic.
                    if (reducedToOrbit.isEmpty() || reducedToOrbit.size() == 1)
                    /*
                     * If there is no overlap of the reduced toOrbit and the reduced fromOrbit, then
                     * the current node must be in an acyclic orbit. An overlap of only size 1 is
                     * not treated as a cycle group either.
                     */
                    {
                        assert !m_nodeToGroupIndex.containsKey(nextNode) : "'groupIndex' must not be set twice: " + nextNode;
                        m_nodeToGroupIndex.put(nextNode, groupIndex);
                    }
                    else
                    {
                        /*
                         * The nodes in the overlap of the toOrbit and the fromOrbit are in a cycle
                         * group.
                         */
                        Iterator<T> reducedToOrbitIter = reducedToOrbit.iterator();
                        while (reducedToOrbitIter.hasNext())
                        {
                            if (m_workerContext.hasBeenCanceled())
                            {
                                return;
                            }

                            T cyclicGroupNode = reducedToOrbitIter.next();
                            assert !m_nodeToGroupIndex.containsKey(cyclicGroupNode) : "'groupIndex' must not be set twice: " + cyclicGroupNode;
                            Integer groupIndexAsInteger = Integer.valueOf(groupIndex);
                            m_nodeToGroupIndex.put(cyclicGroupNode, groupIndexAsInteger);
                            // Every member of the group gets the same cycle index, because
                            // getCycleIndex creates it only for the first member.
                            m_adapter.setIsCyclic(cyclicGroupNode, getCycleIndex(groupIndexAsInteger));
                        }
                    }
                }
                // Incremented once per group, singleton or cycle group alike, which keeps group
                // indexes dense.
                groupIndex++;
            }
        }

        /*
         * Number of groups, each cycle group counting as one node.
         */
        m_acyclicNodeCount = groupIndex;
    }

    /**
     * For all toOrbit nodes calculate reachable nodes via outgoing edges, recursively.
     *
     * @param node
     *            - must not be null
     * @param currentOrbitNodes
     *            - must not be null
     * @param newOrbitNodes
     *            - must not be null
     */
    private void completeReducedToOrbit(T node, Set<T> currentOrbitNodes, Set<T> newOrbitNodes)
    {
        assert node != null;
        assert currentOrbitNodes != null : "Parameter 'currentOrbitNodes' of method 'completeReducedToOrbit' must not be null";
        assert newOrbitNodes != null : "Parameter 'newOrbitNodes' of method 'completeReducedToOrbit' must not be null";

        currentOrbitNodes.addAll(newOrbitNodes);

        /*
         * Find the nodes that are found when traversing all the new reduced outgoing nodes. We
         * traverse only edges to not visited nodes. Otherwise, we can stop the recursion.
         */
        Set<T> newestOrbitNodes = new THashSet<>();
        for (T newOrbitNode : newOrbitNodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            for (T nextOutgoing : m_adapter.getOutgoing(newOrbitNode))
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }

                if (!m_nodeToGroupIndex.containsKey(nextOutgoing) && !currentOrbitNodes.contains(nextOutgoing))
                {
                    newestOrbitNodes.add(nextOutgoing);
                }
            }
        }

        if (!newestOrbitNodes.isEmpty())
        {
            // Each call handles one frontier of newly reached nodes, so the recursion depth grows
            // with the length of the longest chain of unassigned nodes. It ends because
            // currentOrbitNodes only grows.
            completeReducedToOrbit(node, currentOrbitNodes, newestOrbitNodes);
        }
    }

    /**
     * For all fromOrbit nodes calculate reachable nodes via incoming edges, recursively.
     *
     * @param node
     *            - must not be null
     * @param currentOrbitNodes
     *            - must not be null
     * @param newOrbitNodes
     *            - must not be null
     */
    private void completeReducedFromOrbit(T node, Set<T> currentOrbitNodes, Set<T> newOrbitNodes)
    {
        assert node != null;
        assert currentOrbitNodes != null : "Parameter 'currentOrbitNodes' of method 'completeReducedFromOrbit' must not be null";
        assert newOrbitNodes != null : "Parameter 'newOrbitNodes' of method 'completeReducedFromOrbit' must not be null";

        /*
         * Find the nodes that are found when traversing all the new reduced incoming nodes. We
         * traverse only edges from not visited nodes. Otherwise, we can stop the recursion.
         */
        Set<T> newestOrbitNodes = new THashSet<>();
        for (T newOrbitNode : newOrbitNodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            for (T nextIncoming : m_adapter.getIncoming(newOrbitNode))
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }

                if (!m_nodeToGroupIndex.containsKey(nextIncoming) && !currentOrbitNodes.contains(nextIncoming))
                {
                    newestOrbitNodes.add(nextIncoming);
                }
            }
        }

        // The new frontier is added before recursing so the next round excludes it, which
        // guarantees termination.
        if (!newestOrbitNodes.isEmpty())
        {
            currentOrbitNodes.addAll(newestOrbitNodes);
            completeReducedFromOrbit(node, currentOrbitNodes, newestOrbitNodes);
        }
    }

    /**
     * Calculates the levels for all nodes in a directed graph. Levels are calculated bottom-up.
     */
    private void calculateLevels(Collection<T> nodes)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'calculateLevels' must not be empty";

        /*
         * Collapse cycle groups into nodes!
         */
        AcyclicNode[] stronglyConnectedComponents = new AcyclicNode[m_acyclicNodeCount];

        for (int i = 0; i < stronglyConnectedComponents.length; i++)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            stronglyConnectedComponents[i] = new AcyclicNode(i);
        }

        //now add the edges to the acyclic nodes 
        for (T fromNode : nodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            Integer groupIndexFromNodeAsInteger = m_nodeToGroupIndex.get(fromNode);
            assert groupIndexFromNodeAsInteger != null : "'groupIndexFromNodeAsInteger' of method 'calculateLevels' must not be null for: " + fromNode;
            int groupIndexOfFromNode = groupIndexFromNodeAsInteger.intValue();
            AcyclicNode sccOfFromNode = stronglyConnectedComponents[groupIndexOfFromNode];

            /*
             * Add all outgoing edges to the matching scc
             */
            for (T nextOutgoing : m_adapter.getOutgoing(fromNode))
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }

                Integer groupIndexToNodeAsInteger = m_nodeToGroupIndex.get(nextOutgoing);
                assert groupIndexToNodeAsInteger != null : "'groupIndexToNodeAsInteger' of method 'calculateLevels' must not be null for: " + nextOutgoing;
                int cycleGroupIndexOfToNode = groupIndexToNodeAsInteger.intValue();

                // Edges inside one group, including self-edges, are dropped. This collapses each
                // cycle group into one node and leaves the group graph without cycles.
                if (cycleGroupIndexOfToNode != groupIndexOfFromNode)
                {
                    // Sets collapse parallel edges between two groups into one.
                    sccOfFromNode.addTo(cycleGroupIndexOfToNode);
                    stronglyConnectedComponents[cycleGroupIndexOfToNode].addFrom(groupIndexOfFromNode);
                }
            }
        }

        /*
         * Now do the calculation!
         */
        calculateCycleGroupLevelsBottomUp(stronglyConnectedComponents);

        for (T next : nodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            Integer groupIndex = m_nodeToGroupIndex.get(next);
            assert groupIndex != null : "'groupIndex' of method 'calculateLevels' must not be null";

            AcyclicNode scc = stronglyConnectedComponents[groupIndex.intValue()];
            m_adapter.setLevel(next, scc.getLevel());
        }
    }

    /**
     * Here the real calculation of the levels happen. We iterate over all acyclic groups, process
     * the ones that are not mapped to a level yet, and check if all of their target groups have
     * already been calculated.
     *
     * @param acyclicNodes
     *            - must not be null
     */
    private void calculateCycleGroupLevelsBottomUp(AcyclicNode[] acyclicNodes)
    {
        // Each round assigns one more than the previous round. This makes a group's level 1 + the
        // highest level among its targets. For example, groups X->Y->Z get Z=1, Y=2, X=3.
        int level = 1;

        Set<Integer> notYetMapped = new THashSet<>();

        for (int i = 0; i < acyclicNodes.length; i++)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            notYetMapped.add(Integer.valueOf(i));
        }

        Set<Integer> alreadyMapped = new THashSet<>();

        // Termination relies on the group graph being acyclic: at least one group must qualify per
        // round, otherwise notYetMapped never shrinks.
        while (!notYetMapped.isEmpty())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            //collect new level
            Set<Integer> nodesOfNextLevel = new THashSet<>();

            for (int idx : notYetMapped)
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }

                AcyclicNode fromNode = acyclicNodes[idx];
                // A group with no targets qualifies in the first round and gets level 1.
                if (alreadyMapped.containsAll(fromNode.getTo()))
                {
                    nodesOfNextLevel.add(idx);
                }
            }

            //assign level to corresponding nodes
            for (int idx : nodesOfNextLevel)
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }

                acyclicNodes[idx].setLevel(level);
                alreadyMapped.add(idx);
                notYetMapped.remove(idx);
            }

            // increment level and continue calculating the rest
            level++;
        }
    }

    /**
     * A group node in the collapsed graph. Equality and hash depend only on the group index, and
     * the level is -1 until assigned.
     */
    static final class AcyclicNode
    {
        private final Set<Integer> m_tos = new THashSet<>();
        private final Set<Integer> m_froms = new THashSet<>();
        private final int m_index;
        private int m_level = -1;

        AcyclicNode(int index)
        {
            assert index >= 0 : "'index' must be non-negative";

            m_index = index;
        }

        void addTo(int toIndex)
        {
            m_tos.add(Integer.valueOf(toIndex));
        }

        void addFrom(int fromIndex)
        {
            m_froms.add(Integer.valueOf(fromIndex));
        }

        Set<Integer> getTo()
        {
            return m_tos;
        }

        Set<Integer> getFrom()
        {
            return m_froms;
        }

        void setLevel(int level)
        {
            m_level = level;
        }

        int getLevel()
        {
            return m_level;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof AcyclicNode))
            {
                return false;
            }
            if (m_index == ((AcyclicNode) obj).m_index)
            {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            return m_index;
        }
    }

    /**
     * The cast only changes the element type for reading; the analyzer never adds to the
     * collection. The instance is not kept, and all results reach the caller through the adapter's
     * setIsCyclic and setLevel.
     */
    @SuppressWarnings("unchecked")
    public static <T> void process(ICycleAndLevelAnalyzerAdapter<T> adapter, Collection<? extends T> nodes, boolean analyzeLevels, IWorkerContext workerContext)
    {
        new CycleAndLevelAnalyzer<>(adapter, (Collection<T>) nodes, analyzeLevels, workerContext);
    }
}
