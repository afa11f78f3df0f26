/*
 * Runs a level-by-level breadth-first walk from the adapter's start nodes, following incoming
 * edges in IN mode and outgoing edges in OUT mode, all inside the constructor. Each level is
 * announced through aboutToProcessLevel before its nodes are visited. A bit per node index,
 * supplied by NodeIndexBasedCalculator, ensures each node is handed to visitConnectedNode at most
 * once. The adapter's return value decides whether a visited node's neighbours go into the next
 * level, so it can prune the walk. Cancellation ends the walk in the middle of a level.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.set.hash.THashSet;

import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;

public final class ConnectedNodeRunner extends NodeIndexBasedCalculator
{
    private final IConnectedNodeRunnerAdapter m_adapter;
    /**
     * Indexed by node index; set bits mark nodes already visited in this run.
     */
    private final BitSet m_seen;

    public ConnectedNodeRunner(final Collection<? extends INode<?>> nodes, final IWorkerContext workerContext, final IConnectedNodeRunnerAdapter adapter)
    {
        super(nodes, workerContext, 0);
        assert adapter != null : "Parameter 'adapter' of method 'ConnectedNodeRunner' must not be null";

        m_adapter = adapter;
        m_seen = new BitSet(m_numberOfNodes);

        final Collection<? extends INode<?>> startNodes = m_adapter.getStartNodes();

        // Sets collapse start nodes listed more than once.
        Collection<INode<?>> currentLevel = new THashSet<>(startNodes.size());
        Collection<INode<?>> nextLevel = new THashSet<>();

        for (Iterator<? extends INode<?>> nodeIter = startNodes.iterator(); nodeIter.hasNext();)
        {
            currentLevel.add(nodeIter.next());
        }

        switch (m_adapter.getMode())
        {
            case IN:
                // Example in IN mode with edges A --> C and B --> C, starting at C: level {C}
                // visits C and collects {A, B}; the next level visits both and, if they have no
                // incoming edges, leaves an empty level that ends the loop.
                while (currentLevel.isEmpty() == false)
                {
                    // The announced level can still contain nodes seen in earlier levels, since
                    // levels are filled without checking m_seen; those are skipped below.
                    m_adapter.aboutToProcessLevel(currentLevel);
                    for (Iterator<INode<?>> iter = currentLevel.iterator(); iter.hasNext();)
                    {
                        if (m_workerContext.hasBeenCanceled())
                        {
                            return;
                        }
                        final INode<?> nextNode = iter.next();

                        final int nodeIndex = getIndex(nextNode);

                        // Marking before visiting means a node reached again through another path
                        // or a cycle is neither revisited nor expanded, which also guarantees the
                        // loop terminates.
                        if (m_seen.get(nodeIndex) == false)
                        {
                            m_seen.set(nodeIndex, true);
                            // A node for which the adapter returns false stays marked as seen, so
                            // it is not visited later through another path either.
                            if (m_adapter.visitConnectedNode(nextNode))
                            {
                                for (final Iterator<? extends INode.IEdge> edgeIterator = nextNode.getIncomingEdges().iterator(); edgeIterator.hasNext();)
                                {
                                    final INode.IEdge nextIncoming = edgeIterator.next();
                                    nextLevel.add(nextIncoming.getFrom());
                                }
                            }
                        }
                    }

                    currentLevel = nextLevel;
                    // A fresh set is needed because currentLevel now refers to the previous
                    // nextLevel object.
                    nextLevel = new THashSet<>();
                }
                break;
            // Same procedure as IN, except that edges are followed from source to target.
            case OUT:
                while (currentLevel.isEmpty() == false)
                {
                    m_adapter.aboutToProcessLevel(currentLevel);
                    for (Iterator<INode<?>> iter = currentLevel.iterator(); iter.hasNext();)
                    {
                        if (m_workerContext.hasBeenCanceled())
                        {
                            return;
                        }
                        final INode<?> nextNode = iter.next();

                        final int nodeIndex = getIndex(nextNode);

                        if (m_seen.get(nodeIndex) == false)
                        {
                            m_seen.set(nodeIndex, true);
                            if (m_adapter.visitConnectedNode(nextNode))
                            {
                                for (final Iterator<? extends INode.IEdge> edgeIterator = nextNode.getOutgoingEdges().iterator(); edgeIterator.hasNext();)
                                {
                                    final INode.IEdge nextIncoming = edgeIterator.next();
                                    nextLevel.add(nextIncoming.getTo());
                                }
                            }
                        }
                    }

                    currentLevel = nextLevel;
                    nextLevel = new THashSet<>();
                }
                break;
            default:
                assert false : "Unhandled mode: " + m_adapter.getMode();
                break;
        }
    }
}
