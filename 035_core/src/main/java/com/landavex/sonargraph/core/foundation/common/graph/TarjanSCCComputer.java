package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements Tarjan's algorithm for computing strongly connected components
 * in a directed graph. An SCC of a directed graph is a maximal set of nodes
 * that are strongly connected: for each pair of different nodes in the SCC
 * there is a path from the one to the other node.
 */
public class TarjanSCCComputer<V>
{
    private final Adjacency<V> m_Adjacency;

    private Map<V, Set<V>> fResult;
    private Map<V, Integer> fVisitIndexForNode;
    private int fCurrentVisitIndex;
    private Map<V, Integer> fLowLinkForNode;
    private List<V> fTarjanStack;

    public TarjanSCCComputer(final Adjacency<V> adjacency)
    {
        m_Adjacency = adjacency;
    }

    /**
     *
     * @return returns a map where each SCC with more than one
     *         element is represented by a single node in the SCC,
     *         the map value is a set with all nodes of the SCC, including the representative node.
     */
    public Map<V, Set<V>> compute()
    {
        // The result is computed once, and later changes to the adjacency are not reflected.
        if (fResult != null && fVisitIndexForNode == null)
        {
            return fResult;
        }
        fResult = new HashMap<>();
        fVisitIndexForNode = new HashMap<>();
        fLowLinkForNode = new HashMap<>();
        fTarjanStack = new ArrayList<>();
        fCurrentVisitIndex = 1;

        // Only start nodes seed the search; other nodes are reached through followers.
        for (final V v : m_Adjacency.getStartNodesRef())
        {
            if (!fVisitIndexForNode.containsKey(v))
            {
                tarjan(v);
            }
        }
        // Working state is dropped and only the result is kept.
        fVisitIndexForNode = null;
        fLowLinkForNode = null;
        fTarjanStack = null;
        return fResult;
    }

    /**
     *
     * @param v
     * @throws InterruptedRuntimeException
     *          if thread has been interrupted
     */
    private void tarjan(final V v) throws InterruptedRuntimeException
    {
        // Checked on every node visit. isInterrupted leaves the interrupt flag set.
        if (Thread.currentThread().isInterrupted())
        {
            throw new InterruptedRuntimeException();
        }

        // Recursion depth grows with the length of the search path.
        final int thisIndex = fCurrentVisitIndex++;
        int thisLow = thisIndex;
        fVisitIndexForNode.put(v, thisIndex);
        fLowLinkForNode.put(v, thisIndex);
        fTarjanStack.add(v);
        final Set<V> followers = m_Adjacency.getFollowerNodesRef(v);
        if (followers != null)
        {
            for (final V follower : followers)
            {
                if (!fVisitIndexForNode.containsKey(follower))
                {
                    tarjan(follower);
                    final int followerLow = fLowLinkForNode.get(follower);
                    if (followerLow < thisLow)
                    {
                        thisLow = followerLow;
                        fLowLinkForNode.put(v, thisLow);
                    }
                }
                else if (fTarjanStack.contains(follower))
                {
                    // A visited follower still on the stack belongs to the SCC being built.
                    // Followers already popped belong to finished SCCs and are ignored.
                    final int followerIndex = fVisitIndexForNode.get(follower);
                    if (followerIndex < thisLow)
                    {
                        thisLow = followerIndex;
                        fLowLinkForNode.put(v, thisLow);
                    }
                }
            }
        }

        // v is the root of an SCC: every node above it on the stack belongs to it.
        if (thisLow == thisIndex)
        {
            V topOfStack = fTarjanStack.remove(fTarjanStack.size() - 1);
            // A lone node is never recorded, even with a self-edge, so the result holds only SCCs
            // of two or more nodes.
            if (topOfStack != v)
            {
                // found SCC, remove nodes from stack and remember SCC
                final Set<V> scc = new HashSet<>();
                // The root v is the representative key.
                fResult.put(v, scc);
                scc.add(topOfStack);
                do
                {
                    topOfStack = fTarjanStack.remove(fTarjanStack.size() - 1);
                    scc.add(topOfStack);
                }
                while (v != topOfStack);
            }
        }
    }

    /**
     * Maps each SCC member, the representative included, to its representative.
     */
    public static <V> Map<V, V> invertMap(final Map<V, Set<V>> map)
    {
        final Map<V, V> result = new HashMap<>();
        for (final Map.Entry<V, Set<V>> entry : map.entrySet())
        {
            final V v = entry.getKey();
            for (final V v1 : entry.getValue())
            {
                result.put(v1, v);
            }
        }
        return result;
    }
}
