/*
 * Builds the parser-dependency graph over a given collection of named elements. It first creates
 * one node per element, then walks the programming elements that the collector assigns to each
 * element. For each parser dependency that starts at an included element and passes the dependency
 * filter, it finds the target's node, and if the collector accepts the dependency, adds it to the
 * one edge between the two nodes, creating that edge when needed. Progress is reported to the
 * worker context as one work item per element, and cancellation stops construction wherever it has
 * reached. The overridden hooks give the base set this class's map and its node and edge types.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class ParserDependencyNodeAdapterSet extends NodeAdapterSet<ParserDependencyNodeAdapter>
{
    /**
     * One entry per distinct input element; all edges hang off these nodes, so the map holds the
     * whole graph.
     */
    private final Map<NamedElement, ParserDependencyNodeAdapter> m_namedElementToNodeAdapter;

    public ParserDependencyNodeAdapterSet(final IWorkerContext workerContext, final Collection<? extends NamedElement> namedElements,
            final DependencyEndpointCollector collector, final Predicate<ProgrammingElement> includeProgrammingElement,
            final Predicate<ParserDependency> includeParserDependency)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'ParserDependencyNodeAdapterSet' must not be null";
        assert namedElements != null : "Parameter 'namedElements' of method 'ParserDependencyNodeAdapterSet' must not be null";
        assert collector != null : "Parameter 'collector' of method 'ParserDependencyNodeAdapterSet' must not be null";
        assert includeProgrammingElement != null : "Parameter 'includeProgrammingElement' of method 'ParserDependencyNodeAdapterSet' must not be null";
        assert includeParserDependency != null : "Parameter 'includeParserDependency' of method 'ParserDependencyNodeAdapterSet' must not be null";

        // The whole build counts as one step, whose block of work is sized later by the number of
        // nodes.
        workerContext.setNumberOfSteps(1);

        m_namedElementToNodeAdapter = new THashMap<>(namedElements.size());
        for (final NamedElement next : namedElements)
        {
            if (workerContext.hasBeenCanceled())
            {
                // Cancelling returns at once, leaving a partly filled map and reaching neither
                // beginBlockOfWork nor endStep.
                return;
            }
            final ParserDependencyNodeAdapter adapter = new ParserDependencyNodeAdapter(next);
            final ParserDependencyNodeAdapter previous = m_namedElementToNodeAdapter.put(next, adapter);
            // With assertions disabled, a duplicate element replaces its earlier node, and the map
            // still ends up with one node per distinct element.
            assert previous == null : "'previous' of method 'ParserDependencyNodeAdapterSet' must be null: " + adapter;
        }

        workerContext.beginBlockOfWork(m_namedElementToNodeAdapter.size());
        for (final Map.Entry<NamedElement, ParserDependencyNodeAdapter> nextEntry : m_namedElementToNodeAdapter.entrySet())
        {
            final NamedElement nextNamedElement = nextEntry.getKey();
            final ParserDependencyNodeAdapter fromNodeAdapter = nextEntry.getValue();
            // The collector decides which programming elements count for this named element; their
            // dependencies all become outgoing edges of the same node.
            final Collection<ProgrammingElement> programmingElements = collector.getProgrammingElements(nextNamedElement);
            for (final ProgrammingElement next : programmingElements)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                if (includeProgrammingElement.test(next))
                {
                    final Iterator<ParserDependency> iterator = next.getDependencyIterator();
                    while (iterator.hasNext())
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }
                        final ParserDependency nextDependency = iterator.next();
                        // Only dependencies that start at the current element are used, so each
                        // accepted dependency is attached from its source side.
                        if (nextDependency.getFrom() == next && includeParserDependency.test(nextDependency))
                        {
                            final ProgrammingElement toProgrammingElement = nextDependency.getTo();
                            // A null result means no node could be found for the target, and the
                            // dependency is skipped.
                            final ParserDependencyNodeAdapter toNodeAdapter = getNodeAdapter(toProgrammingElement, collector, m_namedElementToNodeAdapter);
                            if (toNodeAdapter != null)
                            {
                                // The collector has the final say; a false return drops this
                                // dependency without creating or extending an edge.
                                if (collector.addDependency(fromNodeAdapter.getUnderlyingObject(), toNodeAdapter.getUnderlyingObject(), nextDependency))
                                {
                                    // Reusing an existing edge gathers all dependencies between
                                    // one pair of nodes on a single edge. For example, three
                                    // accepted dependencies from members of A to B give one edge
                                    // A->B holding three dependencies, which isDerived then treats
                                    // as derived.
                                    EdgeAdapter<? extends NodeAdapter> edgeAdapter = fromNodeAdapter.findOutgoingEdge(toNodeAdapter);
                                    if (edgeAdapter == null)
                                    {
                                        edgeAdapter = new ParserDependencyEdgeAdapter<>(fromNodeAdapter, toNodeAdapter);
                                        fromNodeAdapter.addOutgoingEdge(edgeAdapter);
                                    }
                                    edgeAdapter.addDependency(nextDependency);
                                }
                            }
                        }
                    }
                }
            }
            // Counted once per named element, even when it produced no edges.
            workerContext.workItemCompleted();
        }
        workerContext.endStep();
    }

    @Override
    protected Map<NamedElement, ParserDependencyNodeAdapter> getNamedElementToNodeAdapter()
    {
        return m_namedElementToNodeAdapter;
    }

    /**
     * Factory hook through which the base set creates nodes of the parser-dependency type.
     */
    @Override
    protected ParserDependencyNodeAdapter createNodeAdapter(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'createNodeAdapter' must not be null";
        return new ParserDependencyNodeAdapter(namedElement);
    }

    @Override
    protected EdgeAdapter<? extends NodeAdapter> createEdgeAdapter(final ParserDependencyNodeAdapter from, final ParserDependencyNodeAdapter to)
    {
        assert from != null : "Parameter 'from' of method 'createEdgeAdapter' must not be null";
        assert to != null : "Parameter 'to' of method 'createEdgeAdapter' must not be null";

        // Edges built here are of the same type as those created during construction, so later
        // edges stay compatible with the node's maps.
        return new ParserDependencyEdgeAdapter<>(from, to);
    }

    public Set<NamedElement> getNamedElements()
    {
        // A read-only view of the map's keys, so later changes to the map show through it.
        return Collections.unmodifiableSet(m_namedElementToNodeAdapter.keySet());
    }
}
