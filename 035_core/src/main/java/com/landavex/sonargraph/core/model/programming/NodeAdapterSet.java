/*
 * Registry of node adapters keyed by their named element, stored in a map that the subclass
 * supplies along with factories for nodes and edges. Removal through remove or the iterator first
 * detaches the node's edges from its neighbours and then drops the map entry. getNodeAdapter walks
 * a collector's chain of candidate elements until one of them is mapped. combine merges several
 * nodes into one new node, rerouting each edge that crosses the group boundary and merging
 * dependencies of edges that end on the same outside node.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.NamedElement;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class NodeAdapterSet<T extends NodeAdapter>
    {
    protected abstract Map<NamedElement, T> getNamedElementToNodeAdapter();

    protected abstract T createNodeAdapter(NamedElement namedElement);

    protected abstract EdgeAdapter<? extends NodeAdapter> createEdgeAdapter(T from, T to);

    public final Iterator<T> iterator()
        {
        final Iterator<Entry<NamedElement, T>> iterator = getNamedElementToNodeAdapter().entrySet().iterator();
        return new Iterator<T>()
            {
                // Holds the last value from next, because remove needs the node in order to detach
                // its edges.
                private T m_current;

                @Override
                public boolean hasNext()
                    {
                    return iterator.hasNext();
                    }

                @Override
                public T next()
                    {
                    m_current = iterator.next().getValue();
                    return m_current;
                    }

                @Override
                public void remove()
                    {
                    assert m_current != null : "'m_current' of method 'remove' must not be null";
                    // The entry is then removed through the iterator itself, because removing it
                    // from the map directly would break this iteration.
                    m_current.removeEdges(false);
                    iterator.remove();
                    }
            };
        }

    /**
     * Unknown elements are ignored, while a known one has its edges detached from its neighbours
     * before its entry is removed.
     */
    public final void remove(NamedElement namedElement)
        {
        assert namedElement != null : "Parameter 'namedElement' of method 'remove' must not be null";
        final NodeAdapter toBeRemoved = getNamedElementToNodeAdapter().get(namedElement);
        if (toBeRemoved != null)
            {
            toBeRemoved.removeEdges(false);
            getNamedElementToNodeAdapter().remove(namedElement);
            }
        }

    public final T getNodeAdapterFor(NamedElement namedElement)
        {
        assert namedElement != null : "Parameter 'namedElement' of method 'getNodeAdapterFor' must not be null";
        return getNamedElementToNodeAdapter().get(namedElement);
        }

    public final Collection<T> getNodes()
        {
        return Collections.unmodifiableCollection(getNamedElementToNodeAdapter().values());
        }

    /**
     * Tries the collector's first candidate, then each next candidate, returning the first one
     * that has a mapped adapter, or null once the chain ends with no match.
     */
    protected static <T extends NodeAdapter> T getNodeAdapter(NamedElement forElement, DependencyEndpointCollector collector,
            Map<NamedElement, T> namedElementToNodeAdapter)
        {
        assert forElement != null : "Parameter 'forProgrammingElement' of method 'getNodeAdapter' must not be null";
        assert collector != null : "Parameter 'collector' of method 'getNodeAdapter' must not be null";

        NamedElement currentNamedElement = collector.getFirstCandidateForNodeAdapterLookUp(forElement);
        while (currentNamedElement != null)
            {
            final T found = namedElementToNodeAdapter.get(currentNamedElement);
            if (found != null)
                {
                return found;
                }
            currentNamedElement = collector.getNextCandidateForNodeAdapterLookUp(currentNamedElement);
            }
        return null;
        }

    /**
     * Creates one node for underlyingElement to stand in for all given nodes. Edges between two
     * members are not rerouted. Each edge to or from an outside node is removed at both ends, and
     * its dependencies are merged into one edge between that outside node and the combined node.
     */
    public T combine(NamedElement underlyingElement, Set<NodeAdapter> nodeAdapters)
        {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'create' must not be null";
        assert nodeAdapters != null && !nodeAdapters.isEmpty() : "Parameter 'nodeAdapters' of method 'create' must not be empty";

        final T combined = createNodeAdapter(underlyingElement);
        for (NodeAdapter nextNodeAdapter : nodeAdapters)
            {
            // Iterate over a copy because otherwise it will be modified while iterating
            for (EdgeAdapter<? extends NodeAdapter> nextIncoming : new ArrayList<>(nextNodeAdapter.getIncomingEdges()))
                {
                @SuppressWarnings("unchecked")
                final T nextFrom = (T) nextIncoming.getFrom();
                if (!nodeAdapters.contains(nextFrom))
                    {
                    // Both sides are removed because each remove method clears only its own node's
                    // map.
                    nextFrom.removeOutgoingEdge(nextIncoming);
                    nextNodeAdapter.removeIncomingEdge(nextIncoming);

                    // Looked up on the outside node because several members may have edges from
                    // the same source, and those edges must share one edge to combined.
                    EdgeAdapter<? extends NodeAdapter> nextCombinedIncoming = nextFrom.findOutgoingEdge(combined);
                    if (nextCombinedIncoming == null)
                        {
                        nextCombinedIncoming = createEdgeAdapter(nextFrom, combined);
                        // addOutgoingEdge also registers the incoming side on combined.
                        nextFrom.addOutgoingEdge(nextCombinedIncoming);
                        }
                    assert nextCombinedIncoming != null;

                    // Copy the dependencies of the existing edge to the combined edge.
                    final Set<Dependency> nextAlreadyPresent = new THashSet<>(nextCombinedIncoming.getDependencies());
                    for (Dependency nextDependency : nextIncoming.getDependencies())
                        {
                        // Avoid to add a dependency more than once
                        if (nextAlreadyPresent.add(nextDependency))
                            {
                            nextCombinedIncoming.addDependency(nextDependency);
                            }
                        }
                    }
                }
            // Iterate over a copy because otherwise it will be modified while iterating
            for (EdgeAdapter<? extends NodeAdapter> nextOutgoing : new ArrayList<>(nextNodeAdapter.getOutgoingEdges()))
                {
                @SuppressWarnings("unchecked")
                final T nextTo = (T) nextOutgoing.getTo();
                if (!nodeAdapters.contains(nextTo))
                    {
                    // Mirrors the incoming case, with the member dropping its outgoing entry and
                    // the outside target dropping its incoming one.
                    nextNodeAdapter.removeOutgoingEdge(nextOutgoing);
                    nextTo.removeIncomingEdge(nextOutgoing);

                    // Looked up on combined, which keeps one outgoing edge per outside target
                    // across all members.
                    EdgeAdapter<? extends NodeAdapter> nextCombinedOutgoing = combined.findOutgoingEdge(nextTo);
                    if (nextCombinedOutgoing == null)
                        {
                        nextCombinedOutgoing = createEdgeAdapter(combined, nextTo);
                        combined.addOutgoingEdge(nextCombinedOutgoing);
                        }
                    assert nextCombinedOutgoing != null;

                    // Copy the dependencies of the existing edge to the combined edge.
                    final Set<Dependency> nextAlreadyPresent = new THashSet<>(nextCombinedOutgoing.getDependencies());
                    for (Dependency nextDependency : nextOutgoing.getDependencies())
                        {
                        // Avoid to add a dependency more than once
                        if (nextAlreadyPresent.add(nextDependency))
                            {
                            nextCombinedOutgoing.addDependency(nextDependency);
                            }
                        }
                    }
                }
            // The assertion expects each member to be mapped under its own element.
            final T previousNodeAdapter = getNamedElementToNodeAdapter().remove(nextNodeAdapter.getUnderlyingObject());
            assert previousNodeAdapter != null : "'previousNodeAdapter' of method 'combine' must not be null";
            }
        // Done after all removals, because putting it earlier would let a member with the same
        // element unmap the combined node.
        getNamedElementToNodeAdapter().put(underlyingElement, combined);
        return combined;
        }

    @Override
    public String toString()
        {
        final StringBuilder builder = new StringBuilder();
        for (Entry<NamedElement, T> nextEntry : getNamedElementToNodeAdapter().entrySet())
            {
            // One name per line, in the map's iteration order.
            builder.append(nextEntry.getKey().getName()).append("\n");
            }
        return builder.toString();
        }
    }
