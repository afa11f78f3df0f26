/*
 * Partitions the given nodes into weakly connected components and hands the set of components to
 * the adapter once, at the end of the constructor. Each node maps, through the index supplied by
 * NodeIndexBasedCalculator, to the shared list of its component. For every node in turn, compute
 * walks outgoing edges depth-first, putting unassigned nodes into one list and recording every
 * existing component it touches. The constructor then merges all recorded components into a new
 * list. Cancellation returns early without calling the adapter.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ConnectedComponentComputer extends NodeIndexBasedCalculator
{
    /**
     * Components reached during one top-level walk; cleared after each node.
     */
    private final Set<List<INode<?>>> m_componentsToUnite;
    /**
     * Nodes of one component share the same list object, so reassigning every member during a
     * merge keeps them consistent.
     */
    private final List<INode<?>>[] m_nodeIndexToComponent;

    @SuppressWarnings("unchecked")
    public ConnectedComponentComputer(final Collection<? extends INode<?>> nodes, final IWorkerContext workerContext,
            final IConnectedComponentComputerAdapter adapter)
    {
        super(nodes, workerContext, 0);
        assert adapter != null : "Parameter 'adapter' of method 'DependencyCumulator' must not be null";

        m_componentsToUnite = new THashSet<>();
        m_nodeIndexToComponent = new ArrayList[m_numberOfNodes];
        final Set<INode<?>> componentAggregator = new THashSet<INode<?>>();
        for (Iterator<? extends INode<?>> nodeIter = nodes.iterator(); nodeIter.hasNext();)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }
            final INode<?> nextNode = nodeIter.next();
            compute(nextNode, null);
            // Example: edges A --> B and C --> B. Walking A builds [A, B]; walking C builds [C],
            // reaches B in the other list, and records both, so the merge puts A, B and C into one
            // list.
            if (!m_componentsToUnite.isEmpty())
            {
                // Merge all components touched from this node into one
                for (Iterator<List<INode<?>>> compIter = m_componentsToUnite.iterator(); compIter.hasNext();)
                {
                    if (m_workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    List<INode<?>> nextComponent = compIter.next();
                    componentAggregator.addAll(nextComponent);
                }
                // A fresh list is built even when only one component was recorded, for instance a
                // new component that touched no older one.
                final List<INode<?>> combinedComponent = new ArrayList<>(componentAggregator);
                for (Iterator<INode<?>> aggIter = combinedComponent.iterator(); aggIter.hasNext();)
                {
                    if (m_workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    INode<?> nextNodeOfCombinedComponent = aggIter.next();
                    m_nodeIndexToComponent[getIndex(nextNodeOfCombinedComponent)] = combinedComponent;
                }
                componentAggregator.clear();
            }
            m_componentsToUnite.clear();
        }
        // The same list object appears at many indices; collecting into a set leaves one entry per
        // component.
        final Set<List<INode<?>>> components = new THashSet<List<INode<?>>>();
        for (List<INode<?>> nextComponent : m_nodeIndexToComponent)
        {
            components.add(nextComponent);
        }
        adapter.components(components);
    }

    private void compute(final INode<?> node, List<INode<?>> currentComponent)
    {
        assert node != null : "Parameter 'node' of method 'compute' must not be null";

        final int nodeIndex = getIndex(node);

        // An already assigned node stops the walk; its list is recorded for merging unless it is
        // the one being filled now.
        final List<INode<?>> component = m_nodeIndexToComponent[nodeIndex];
        if (component != null)
        {
            if (currentComponent != component)
            {
                m_componentsToUnite.add(component);
            }
            return;
        }

        if (currentComponent == null)
        {
            // A node reached first from the top level starts a new component, which is also
            // recorded so the merge includes it.
            currentComponent = new ArrayList<>();
            m_componentsToUnite.add(currentComponent);
        }
        currentComponent.add(node);
        m_nodeIndexToComponent[nodeIndex] = currentComponent;
        for (final Iterator<? extends INode.IEdge> edgeIterator = node.getOutgoingEdges().iterator(); edgeIterator.hasNext();)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }
            final INode.IEdge nextEdge = edgeIterator.next();
            compute(nextEdge.getTo(), currentComponent);
        }
    }
}
