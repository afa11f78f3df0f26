/*
 * Finds cyclic groups in a node graph supplied by an ICycleAnalyzerAdapter and, when the adapter
 * asks for it, assigns each node a dependency level. The static compute method builds a throwaway
 * instance whose constructor does all the work. analyzeCyclicOrbits writes a group index and
 * cyclic flag for every node through the adapter and counts the groups in m_acyclicNodeCount.
 * calculateLevels then folds the nodes into one AcyclicNode per group, links groups by their
 * cross-group edges and levels them bottom-up. All results live in the adapter, and every loop
 * polls the worker context and stops early once it has been canceled.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.core.foundation.common.graph.INode.IEdge;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CycleAnalyzer analyzes all cycles in a dependency graph and optionally calculates levels for groups of cyclic nodes and for nodes in acyclic groups.
 * <br>Acyclic means, that for any node in a cyclic group no edge to any other node exists in any non-cyclic group without a cyclic node.
 * Therefore all dangling nodes are grouped into acyclic groups. These groups of dangling nodes are not cyclic, but they may have incoming and outgoing edges.
 * <br>Groups of cyclic nodes may also be called cyclic groups or cyclic orbits. A cyclic orbit is defined as:
 * <br>For any two nodes N1, N2 in a cyclic group there exist nodes O1, ..., Oi such that there exist restricted paths P1: N1 -> ... -> O1 -> ... -> Oi -> ... -> N2.
 * A restricted path is a path P = {N1, O1, ..., Oi, ..., N2} along edges so that no intermediate node Oi in P is in any cyclic group except for its end nodes.
 */
public final class CycleAnalyzer
{
    /**
     * One vertex of the condensed graph, standing for one group index; m_tos and m_froms hold the
     * indices of groups this group has edges to and from, so repeated edges between the same two
     * groups collapse to one entry.
     */
    static final class AcyclicNode
    {
        private final Set<Integer> m_tos;
        private final Set<Integer> m_froms;
        private final int m_index;

        /**
         * Stays -1 until calculateCycleGroupLevelsBottomUp reaches this group; levels assigned
         * there start at 1.
         */
        private int m_level;

        AcyclicNode(int index)
        {
            assert index >= 0 : "'index' must be non-negative";
            m_tos = new THashSet<Integer>();
            m_froms = new THashSet<Integer>();
            m_level = -1;
            m_index = index;
        }

        void addTo(int toIndex)
        {
            m_tos.add(toIndex);
        }

        void addFrom(int fromIndex)
        {
            m_froms.add(fromIndex);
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

        /**
         * Equality and hash use only the group index, so two instances for the same group compare
         * equal whatever their edge sets or level.
         */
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

    private static Logger LOGGER = LoggerFactory.getLogger(CycleAnalyzer.class);

    private final ICycleAnalyzerAdapter m_adapter;
    private final IWorkerContext m_workerContext;
    /**
     * Number of groups written by analyzeCyclicOrbits, which also sizes the array in
     * calculateLevels; stays -1 if the analysis is canceled before its loop ends.
     */
    private int m_acyclicNodeCount = -1;

    /**
     * Runs the analysis in order: orbits first, because calculateLevels indexes its array by the
     * group indices written in that pass. With levels the work is split into two steps weighted 80
     * and 20, otherwise one step, and each phase closes its step with endStep.
     */
    private CycleAnalyzer(ICycleAnalyzerAdapter adapter, IWorkerContext workerContext)
    {
        assert adapter != null : "Parameter 'adapter' of method 'GraphAnalyzer' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'GraphAnalyzer' must not be null";

        m_adapter = adapter;
        m_workerContext = workerContext;

        if (m_adapter.calculateLevels())
        {
            m_workerContext.setNumberOfSteps(2, new int[] { 80, 20 });
        }
        else
        {
            m_workerContext.setNumberOfSteps(1);
        }

        analyzeCyclicOrbits();
        m_workerContext.endStep();

        // A canceled first phase can leave nodes at group -1, which calculateLevels would use as
        // an array index, so the analysis stops here.
        if (m_workerContext.hasBeenCanceled())
        {
            return;
        }

        if (m_adapter.calculateLevels())
        {
            // With no nodes the count is 0 and there is nothing to level, but the second step is
            // still ended below so the declared step count is met.
            if (m_acyclicNodeCount > 0)
            {
                calculateLevels();
            }
            m_workerContext.endStep();
        }
    }

    /**
     * Runs only when assertions and trace logging are both on and checks that no node carries a
     * group index before analysis; it returns true in every case, so the enclosing assert can fail
     * only through the inner per-node asserts.
     */
    private boolean assertCycleGroupIndex()
    {
        for (final INode<?> nextNode : m_adapter.getNodes())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return true;
            }

            assert this.m_adapter.getGroupIndex(nextNode) == -1 : "Cycle group must not be set: " + m_adapter.getGroupIndex(nextNode) + " - for: "
                    + nextNode;
        }
        return true;
    }

    /**
     * Visits nodes in adapter order and gives each node still at -1 a new group index. The counter
     * rises once per visited ungrouped node, so indices run from 0 to count-1 without gaps. Nodes
     * already pulled into an earlier cyclic group are skipped when reached, but they still count
     * as a completed work item.
     */
    private void analyzeCyclicOrbits()
    {
        if (LOGGER.isTraceEnabled())
        {
            assert assertCycleGroupIndex() : "cycleGroupIndex problem for analyzer " + m_adapter.getClass().getCanonicalName();
        }

        int groupIndex = 0;
        final Collection<? extends INode<?>> nodes = m_adapter.getNodes();
        m_workerContext.beginBlockOfWork(nodes.size());
        for (final INode<?> nextNode : nodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            if (m_adapter.getGroupIndex(nextNode) == -1)
            {

                // A node with no incoming or no outgoing edges cannot lie on a cycle, so it
                // becomes a one-node non-cyclic group without any graph walk.
                if (nextNode.getIncomingEdges().size() == 0 || nextNode.getOutgoingEdges().size() == 0)
                {
                    // no cyclic orbit
                    m_adapter.setGroupIndex(nextNode, groupIndex, false);
                }
                else
                {
                    // unresolved node - check for cyclic orbit
                    // all reachable nodes from nextNode
                    final Set<INode<?>> newToOrbitNodes = new THashSet<INode<?>>();
                    // The neighbour sets and both walks consider only nodes not yet grouped, which
                    // keeps earlier groups out of the restricted paths.
                    for (final IEdge outgoingEdge : nextNode.getOutgoingEdges())
                    {
                        if (m_workerContext.hasBeenCanceled())
                        {
                            return;
                        }

                        final INode<?> toNode = outgoingEdge.getTo();

                        if (m_adapter.getGroupIndex(toNode) == -1)
                        {// only if group index is not already computed
                            newToOrbitNodes.add(toNode);
                        }
                    }

                    // all reachable nodes to nextNode
                    final Set<INode<?>> newFromOrbitNodes = new THashSet<INode<?>>();
                    for (final IEdge incomingEdge : nextNode.getIncomingEdges())
                    {
                        if (m_workerContext.hasBeenCanceled())
                        {
                            return;
                        }

                        final INode<?> fromNode = incomingEdge.getFrom();
                        if (m_adapter.getGroupIndex(fromNode) == -1)
                        {// only if group index is not already computed
                            newFromOrbitNodes.add(fromNode);
                        }
                    }

                    // reduced orbits regarding paths involving nextNode
                    final Set<INode<?>> reducedToOrbit = new THashSet<INode<?>>();
                    final Set<INode<?>> reducedFromOrbit = new THashSet<INode<?>>();

                    // intersection cleaning of reduced orbits
                    if (!newToOrbitNodes.isEmpty() && !newFromOrbitNodes.isEmpty())
                    {
                        // If either neighbour set is empty, both reduced sets stay empty, the
                        // intersection is empty and nextNode ends up as a non-cyclic singleton.
                        completeReducedToOrbit(nextNode, reducedToOrbit, newToOrbitNodes);
                        completeReducedFromOrbit(nextNode, reducedFromOrbit, newFromOrbitNodes);
                    }

                    // check for intersection
                    reducedToOrbit.retainAll(reducedFromOrbit);

                    // some reachable node has a path back to nextNode
                    if (!reducedToOrbit.isEmpty() && reducedToOrbit.size() != 1)
                    {
                        // After retainAll, reducedToOrbit holds the nodes reachable both from and
                        // to nextNode. Any such node X means nextNode reaches itself through X, so
                        // nextNode is in the set too. A size of 1 is therefore nextNode alone, as
                        // with only a self-loop, and is treated as non-cyclic. With A->B->A the
                        // set is {A, B}, and both get the current index with the cyclic flag.
                        final Iterator<INode<?>> reducedToOrbitIter = reducedToOrbit.iterator();
                        while (reducedToOrbitIter.hasNext())
                        {
                            if (m_workerContext.hasBeenCanceled())
                            {
                                return;
                            }

                            final INode<?> cycleGroupNode = reducedToOrbitIter.next();
                            if (LOGGER.isTraceEnabled())
                            {
                                assert m_adapter.getGroupIndex(cycleGroupNode) == -1 : "'groupIndex' must not be set twice: " + cycleGroupNode;
                            }
                            m_adapter.setGroupIndex(cycleGroupNode, groupIndex, true);
                        }

                        if (LOGGER.isTraceEnabled())
                        {
                            assert m_adapter.getGroupIndex(nextNode) == groupIndex : "m_adapter.getCycleGroup(nextNode) == cycleGroupIndex";
                            assert m_adapter.isCyclic(nextNode);
                        }
                    }
                    else
                    {
                        if (LOGGER.isTraceEnabled())
                        {
                            assert m_adapter.getGroupIndex(nextNode) == -1 : "'groupIndex' must not be set twice: " + nextNode;
                        }
                        m_adapter.setGroupIndex(nextNode, groupIndex, false);
                    }
                }
                // Incremented after either branch, so every group, cyclic or not, uses up exactly
                // one index.
                groupIndex++;
            }

            m_workerContext.workItemCompleted();
        }
        // Reached only without cancellation; the value is the number of groups.
        m_acyclicNodeCount = groupIndex;
    }

    /**
     * Forward closure layer by layer. It adds the current frontier to the result, collects the
     * unvisited, ungrouped successors of that frontier, and recurses on them until no new node
     * appears. Starting from nextNode's successors, nextNode itself joins once a path leads back
     * to it.
     */
    private void completeReducedToOrbit(INode<?> node, Set<INode<?>> currentOrbitNodes, Set<INode<?>> newOrbitNodes)
    {
        assert node != null;

        currentOrbitNodes.addAll(newOrbitNodes);

        final Set<INode<?>> newestOrbitNodes = new THashSet<INode<?>>();
        for (final INode<?> newOrbitNode : newOrbitNodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            for (final IEdge outgoingEdge : newOrbitNode.getOutgoingEdges())
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }

                final INode<?> toNode = outgoingEdge.getTo();
                if (m_adapter.getGroupIndex(toNode) == -1 && !currentOrbitNodes.contains(toNode))
                {
                    newestOrbitNodes.add(toNode);
                }
            }
        }
        if (!newestOrbitNodes.isEmpty())
        {
            completeReducedToOrbit(node, currentOrbitNodes, newestOrbitNodes);
        }
    }

    /**
     * Backward counterpart over incoming edges. Unlike the forward walk, only nodes found in a
     * step are added to the result, not the frontier passed in. A direct predecessor of nextNode
     * therefore enters only when the walk reaches it again, which happens when it lies on a cycle
     * of ungrouped nodes through nextNode.
     */
    private void completeReducedFromOrbit(INode<?> node, Set<INode<?>> currentOrbitNodes, Set<INode<?>> newOrbitNodes)
    {
        assert node != null;

        final Set<INode<?>> newestOrbitNodes = new THashSet<INode<?>>();

        // from reachable nodes collect transitive reachable nodes
        for (final INode<?> newOrbitNode : newOrbitNodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }
            for (final IEdge incomingEdge : newOrbitNode.getIncomingEdges())
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }
                final INode<?> fromNode = incomingEdge.getFrom();
                if (m_adapter.getGroupIndex(fromNode) == -1 && !currentOrbitNodes.contains(fromNode))
                {
                    newestOrbitNodes.add(fromNode);
                }
            }
        }
        if (!newestOrbitNodes.isEmpty())
        {
            currentOrbitNodes.addAll(newestOrbitNodes);

            completeReducedFromOrbit(node, currentOrbitNodes, newestOrbitNodes);
        }
    }

    /**
     * Builds the condensed graph and copies group levels onto nodes. Every node must carry a group
     * index below m_acyclicNodeCount, because the index is used directly into the array.
     */
    private void calculateLevels()
    {
        // construct graph of all cycle groups
        final AcyclicNode[] stronglyConnectedComponents = new AcyclicNode[m_acyclicNodeCount];

        for (int i = 0; i < stronglyConnectedComponents.length; i++)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }
            stronglyConnectedComponents[i] = new AcyclicNode(i);
        }

        final Collection<? extends INode<?>> nodes = m_adapter.getNodes();
        m_workerContext.beginBlockOfWork(nodes.size());

        // create edges between cycle groups
        for (INode<?> fromNode : nodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            final int cycleGroupIndexOfFromNode = m_adapter.getGroupIndex(fromNode);
            // Indexing with -1 would throw, so this step relies on analyzeCyclicOrbits having
            // grouped every node.
            final AcyclicNode sccOfFromNode = stronglyConnectedComponents[cycleGroupIndexOfFromNode];

            for (IEdge outgoingEdge : fromNode.getOutgoingEdges())
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }
                final INode<?> toNode = outgoingEdge.getTo();

                final int cycleGroupIndexOfToNode = m_adapter.getGroupIndex(toNode);

                assert cycleGroupIndexOfToNode != -1 : "'cycleGroupIndexOfToNode' must be set: " + toNode;

                // Edges inside one group are dropped, so a cyclic group becomes a single vertex.
                // With a->b where both are in group 0, and b->c where c is in group 1, group 0
                // gets to {1} and group 1 gets from {0}.
                if (cycleGroupIndexOfToNode != cycleGroupIndexOfFromNode)
                {
                    // no intra cycle group edge
                    sccOfFromNode.addTo(cycleGroupIndexOfToNode);
                    stronglyConnectedComponents[cycleGroupIndexOfToNode].addFrom(cycleGroupIndexOfFromNode);
                }
            }
            m_workerContext.workItemCompleted();
        }

        if (LOGGER.isTraceEnabled())
        {
            assert assertAcyclicGraphConsistence(stronglyConnectedComponents);
        }

        // Levels must be set on the groups before the loop below reads them.
        calculateCycleGroupLevelsBottomUp(stronglyConnectedComponents);

        // assign levels to nodes from cycle group levels
        for (final INode<?> node : nodes)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            int cycleGroupIndex = m_adapter.getGroupIndex(node);

            AcyclicNode scc = stronglyConnectedComponents[cycleGroupIndex];
            // Each node receives its group's level, so all members of a cyclic group share one
            // level.
            m_adapter.setLevel(node, scc.getLevel());
        }
    }

    /**
     * Verifies that every from link has the matching to link and the reverse, as the edge loop
     * records both sides; it returns true so it can sit inside an assert.
     */
    private boolean assertAcyclicGraphConsistence(AcyclicNode[] acyclicNodes)
    {
        assert acyclicNodes != null : "'acyclicNodes' must not be null";

        for (int i = 0; i < acyclicNodes.length; i++)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return true;
            }

            // Check if neighbor relations are symmetric
            final Iterator<Integer> fromIterator = acyclicNodes[i].getFrom().iterator();
            while (fromIterator.hasNext())
            {
                int fromIndex = fromIterator.next();
                if (m_workerContext.hasBeenCanceled())
                {
                    return true;
                }

                assert acyclicNodes[fromIndex].getTo().contains(i);
            }

            final Iterator<Integer> toIterator = acyclicNodes[i].getTo().iterator();
            while (toIterator.hasNext())
            {
                int toIndex = toIterator.next();
                if (m_workerContext.hasBeenCanceled())
                {
                    return true;
                }

                assert acyclicNodes[toIndex].getFrom().contains(i);
            }
        }
        return true;
    }

    /**
     * Assigns level 1 to groups without outgoing group edges. Each later round gives the next
     * level to groups whose targets all have levels, so a group's level is one more than its
     * longest path to such a group. For 0->1, 1->2, 0->2: round 1 gives group 2 level 1, round 2
     * gives group 1 level 2 while group 0 still waits on 1, and round 3 gives group 0 level 3.
     * Each round must map at least one group, which holds when the group graph has no cycle.
     */
    private void calculateCycleGroupLevelsBottomUp(AcyclicNode[] acyclicNodes)
    {
        int level = 1;

        final Set<Integer> notYetMapped = new THashSet<Integer>();

        for (int i = 0; i < acyclicNodes.length; i++)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }
            notYetMapped.add(i);
        }

        final Set<Integer> alreadyMapped = new THashSet<Integer>();

        while (!notYetMapped.isEmpty())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            // Candidates are gathered first and levelled afterwards, so a group cleared in this
            // round cannot unlock another in the same round; otherwise group 0 in the example
            // would get level 2.
            final Set<Integer> nodesOfNextLevel = new THashSet<Integer>();
            for (final Integer boxedIndex : notYetMapped)
            {
                final int idx = boxedIndex.intValue();

                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }

                final AcyclicNode fromNode = acyclicNodes[idx];

                // containsAll of an empty set is true, which is what places groups with no
                // outgoing group edges on the first level.
                if (alreadyMapped.containsAll(fromNode.getTo()))
                {
                    nodesOfNextLevel.add(idx);
                }
            }

            for (final Integer boxedIndex : nodesOfNextLevel)
            {
                final int idx = boxedIndex.intValue();

                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }

                acyclicNodes[idx].setLevel(level);
                alreadyMapped.add(idx);
                notYetMapped.remove(idx);
            }
            level++;
        }
    }

    /**
     * Entry point; the constructor runs both phases, and the new instance is dropped because every
     * result is written through the adapter.
     */
    public static void compute(ICycleAnalyzerAdapter adapter, IWorkerContext workerContext)
    {
        assert adapter != null : "Parameter 'adapter' of method 'compute' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'compute' must not be null";

        new CycleAnalyzer(adapter, workerContext);
    }
}
