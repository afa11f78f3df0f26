/*
 * Finds the cheapest simple cycles among a set of cyclic nodes, where a cycle's price is the sum
 * of its edge costs. getMinimalSimpleCycles raises a cost bound in steps of 15. For each bound it
 * runs a blocked-set depth-first search, in the style of Johnson's circuit algorithm, from every
 * node in a fixed order. Data carries the search state shared across those start nodes: the
 * current path's edge stack, its running cost, the bound, the start node and the nodes already
 * used as starts. Found cycles go into one shared list that holds only cycles of the lowest cost
 * seen, and cancellation of the worker context stops the search early.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetNode.Edge;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class FeedbackArcSetSimpleCyclesDetector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FeedbackArcSetSimpleCyclesDetector.class);

    /**
     * State for one bound round. A new instance each round resets the processed nodes while the
     * result list stays shared. For each start node the calls must go startNode, then enterEdge
     * and leaveEdge in matched pairs, then finishNode.
     */
    static final class Data
    {
        /**
         * Nodes already used as start nodes in this round. Paths never enter them again, so each
         * cycle is reported only from its first node in start order.
         */
        private final Set<FeedbackArcSetNode> m_alreadyProcessed = new THashSet<>();
        private final ArrayDeque<Edge> m_edgeStack = new ArrayDeque<>();
        private final List<FeedbackArcSetSimpleCycle> m_simpleCycles;
        private final IWorkerContext m_workerContext;
        private FeedbackArcSetNode m_startNode;
        private final Set<FeedbackArcSetNode> m_cyclicNodes;
        /**
         * Current cost bound, which only falls when a cheaper cycle is found.
         */
        private int m_currentMaxEdgeWeight;
        /**
         * Sum of the costs of the edges on m_edgeStack.
         */
        private int m_currentEdgeWeight;

        Data(IWorkerContext workerContext, Set<FeedbackArcSetNode> cyclicNodes, List<FeedbackArcSetSimpleCycle> simpleCycles, int maxEdgeWeight)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'Data' must not be null";
            assert cyclicNodes != null && cyclicNodes.size() >= 2 : "Parameter 'cyclicNodes' of method 'Data' must at least contain 2 nodes";
            assert simpleCycles != null && simpleCycles.isEmpty() : "Parameter 'simpleCycles' of method 'Data' must be empty";

            m_workerContext = workerContext;
            m_cyclicNodes = cyclicNodes;
            m_simpleCycles = simpleCycles;
            m_currentMaxEdgeWeight = maxEdgeWeight;
        }

        void startNode(FeedbackArcSetNode startNode)
        {
            assert startNode != null : "Parameter 'startNode' of method 'startNode' must not be null";
            assert m_startNode == null;
            m_startNode = startNode;
        }

        /**
         * Returns true when the edge closes a cycle back at the start node, whether or not the
         * cycle is kept; the caller still owes a leaveEdge.
         */
        boolean enterEdge(Edge nextOut)
        {
            assert nextOut != null : "Parameter 'nextOut' of method 'enter' must not be null";
            assert m_startNode != null : "Parameter 'm_startNode' of method 'enterEdge' must not be null";

            m_edgeStack.push(nextOut);
            m_currentEdgeWeight += nextOut.getCost();

            if (m_startNode == nextOut.getTo())
            {
                boolean add = false;
                // Example: with bound 15, a cycle of cost 12 clears any kept cycles and lowers the
                // bound to 12; a later cycle of cost 12 is added beside it.
                if (m_currentMaxEdgeWeight > m_currentEdgeWeight)
                {
                    m_simpleCycles.clear();
                    m_currentMaxEdgeWeight = m_currentEdgeWeight;
                    add = true;
                }
                else if (m_currentMaxEdgeWeight == m_currentEdgeWeight)
                {
                    add = true;
                }

                if (add)
                {
                    final List<Edge> cycleEdges = new ArrayList<>(m_edgeStack.size());
                    // The stack is pushed at its head, so the descending iterator yields edges
                    // from the start node onwards in path order.
                    final Iterator<Edge> edgeIter = m_edgeStack.descendingIterator();

                    while (edgeIter.hasNext())
                    {
                        if (m_workerContext.hasBeenCanceled())
                        {
                            // On cancellation the partial cycle is dropped and nothing is added.
                            return true;
                        }
                        cycleEdges.add(edgeIter.next());
                    }
                    m_simpleCycles.add(new FeedbackArcSetSimpleCycle(cycleEdges));
                }
                return true;
            }
            return false;
        }

        void leaveEdge(Edge nextOut)
        {
            assert nextOut != null : "Parameter 'nextOut' of method 'leaveEdge' must not be null";

            final Edge removed = m_edgeStack.pop();
            assert nextOut == removed;
            // Undoes the cost added by enterEdge, so an empty stack must bring the running cost
            // back to zero.
            m_currentEdgeWeight -= nextOut.getCost();
            if (m_edgeStack.isEmpty())
            {
                assert m_currentEdgeWeight == 0;
            }
        }

        void finishNode(FeedbackArcSetNode node)
        {
            assert node != null : "Parameter 'node' of method 'finishNode' must not be null";
            assert m_edgeStack.isEmpty();
            // Clearing the start node lets startNode accept the next one.
            m_alreadyProcessed.add(node);
            m_startNode = null;
        }

        List<Edge> getOutgoingEdges(FeedbackArcSetNode node)
        {
            assert node != null : "Parameter 'node' of method 'getOutgoingEdges' must not be null";

            return node.getOutgoingEdges().stream().filter(e -> {
                final FeedbackArcSetNode nextToNode = e.getTo();
                // Keeps only edges into unprocessed nodes of the cyclic set whose cost still fits
                // the bound. With bound 15 and path cost 10, an edge of cost 4 passes and one of
                // cost 6 does not.
                if (!m_alreadyProcessed.contains(nextToNode) && m_cyclicNodes.contains(nextToNode) && (m_currentEdgeWeight + e.getCost()) <= m_currentMaxEdgeWeight)
                {
                    return true;
                }
                // Cheapest edges come first, and the names of the underlying end nodes break ties.
                // The search order, and so the cycles found, then do not depend on hash order.
                return false;
            }).sorted(Comparator.comparingInt(Edge::getCost).thenComparing(Edge::getNameOfUnderlyingFrom).thenComparing(Edge::getNameOfUnderlyingTo)).collect(
                    Collectors.toList());
        }
    }

    /**
     * Removes node from the blocked set and recursively unblocks every node recorded as waiting on
     * it, emptying its waiting set as it goes. The node must be blocked on entry.
     */
    private static void unblock(IWorkerContext workerContext, FeedbackArcSetNode node, Set<FeedbackArcSetNode> blocked,
            Map<FeedbackArcSetNode, Set<FeedbackArcSetNode>> blockedNodes)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'unblock' must not be null";
        assert node != null : "Parameter 'node' of method 'unblock' must not be null";
        assert blocked != null : "Parameter 'blocked' of method 'unblock' must not be null";
        assert blockedNodes != null : "Parameter 'blockedNodes' of method 'unblock' must not be null";

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        final boolean removed = blocked.remove(node);
        assert removed;
        final Set<FeedbackArcSetNode> depNodes = blockedNodes.remove(node);
        if (depNodes != null)
        {
            final Iterator<FeedbackArcSetNode> iter = depNodes.iterator();
            while (iter.hasNext())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                final FeedbackArcSetNode nextDepNode = iter.next();
                iter.remove();

                if (blocked.contains(nextDepNode))
                {
                    unblock(workerContext, nextDepNode, blocked, blockedNodes);
                }
                else
                {
                    // A dependent that is no longer blocked only has its own waiting entry
                    // dropped.
                    blockedNodes.remove(nextDepNode);
                }
            }
        }
    }

    /**
     * Searches paths from currentNode within the bound and returns true if any of them reached the
     * start node, in which case currentNode is unblocked again. Otherwise it stays blocked and is
     * listed as waiting on each successor.
     */
    private static boolean process(IWorkerContext workerContext, FeedbackArcSetNode startNode, FeedbackArcSetNode currentNode, Set<FeedbackArcSetNode> blocked,
            Map<FeedbackArcSetNode, Set<FeedbackArcSetNode>> blockedNodes, Data data)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";
        assert startNode != null : "Parameter 'startNode' of method 'process' must not be null";
        assert currentNode != null : "Parameter 'currentNode' of method 'process' must not be null";
        assert data != null : "Parameter 'data' of method 'process' must not be null";
        assert blocked != null : "Parameter 'blocked' of method 'process' must not be null";
        assert blockedNodes != null : "Parameter 'blockedNodes' of method 'process' must not be null";
        assert (!blocked.contains(currentNode));

        if (workerContext.hasBeenCanceled())
        {
            return true;
        }

        final List<Edge> outgoingEdges = data.getOutgoingEdges(currentNode);
        // A node with no usable edge is never blocked and reports true, so its caller unblocks.
        if (outgoingEdges.isEmpty())
        {
            return true;
        }

        blocked.add(currentNode);
        boolean unblock = false;
        for (Edge nextOut : outgoingEdges)
        {
            if (workerContext.hasBeenCanceled())
            {
                return true;
            }

            // A closing edge is not followed further; other edges recurse only into targets that
            // are not blocked.
            if (data.enterEdge(nextOut))
            {
                unblock = true;
            }
            else
            {
                if (!blocked.contains(nextOut.getTo()) && process(workerContext, startNode, nextOut.getTo(), blocked, blockedNodes, data))
                {
                    unblock = true;
                }
            }
            // Popped after every edge, whichever branch ran, so the stack mirrors the current
            // path.
            data.leaveEdge(nextOut);
        }

        if (unblock)
        {
            unblock(workerContext, currentNode, blocked, blockedNodes);
        }
        else
        {
            for (Edge nextOut : outgoingEdges)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return true;
                }

                final FeedbackArcSetNode nextToNode = nextOut.getTo();
                // Records currentNode as waiting on each successor, so unblocking that successor
                // later frees currentNode too.
                Set<FeedbackArcSetNode> depNodes = blockedNodes.get(nextToNode);
                if (depNodes == null)
                {
                    depNodes = new THashSet<>(2);
                    blockedNodes.put(nextToNode, depNodes);
                }
                depNodes.add(currentNode);
            }
        }
        return unblock;
    }

    static List<FeedbackArcSetSimpleCycle> getMinimalSimpleCycles(IWorkerContext workerContext, Set<FeedbackArcSetNode> cyclicNodes)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getMinimalSimpleCycles' must not be null";
        assert cyclicNodes != null : "Parameter 'nodes' of method 'getMinimalSimpleCycles' must not be null";
        assert cyclicNodes.size() >= 2;

        final int numberOfNodes = cyclicNodes.size();

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Find minimal simple cycles in " + numberOfNodes + " nodes");
        }
        final List<FeedbackArcSetSimpleCycle> simpleCycles = new ArrayList<>(100);
        // Start nodes are taken in order of total outgoing cost, then name, which gives a stable
        // order.
        final List<FeedbackArcSetNode> sortedCyclicNodes = cyclicNodes.stream().sorted(Comparator.comparingInt(FeedbackArcSetNode::getTotalCostOfOutgoingEdges).
                thenComparing(FeedbackArcSetNode::getName)).collect(Collectors.toList());
        int currentMaxEdgeWeight = 0;
        // Each round raises the bound by 15 until at least one cycle fits: 15, 30, 45 and so on.
        // Looping only while the list is empty also meets the Data constructor's demand for an
        // empty list.
        while (simpleCycles.isEmpty())
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptyList();
            }
            currentMaxEdgeWeight += 15;

            if (LOGGER.isTraceEnabled())
            {
                LOGGER.trace("Current minimum edge weigth: " + currentMaxEdgeWeight);
            }
            final Data data = new FeedbackArcSetSimpleCyclesDetector.Data(workerContext, cyclicNodes, simpleCycles, currentMaxEdgeWeight);

            for (FeedbackArcSetNode nextStartNode : sortedCyclicNodes)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }
                data.startNode(nextStartNode);
                // Blocking state starts fresh for every start node.
                final Set<FeedbackArcSetNode> blocked = new THashSet<>(100);
                final Map<FeedbackArcSetNode, Set<FeedbackArcSetNode>> blockedNodes = new THashMap<>(100);
                process(workerContext, nextStartNode, nextStartNode, blocked, blockedNodes, data);
                data.finishNode(nextStartNode);
            }
        }

        if (workerContext.hasBeenCanceled() || simpleCycles.isEmpty())
        {
            return Collections.emptyList();
        }
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Find minimal simple cycles in " + numberOfNodes + " nodes  - done [" + simpleCycles.size() + "]");
        }
        return simpleCycles;
    }
}
