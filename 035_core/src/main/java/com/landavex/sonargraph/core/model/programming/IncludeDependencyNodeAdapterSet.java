/*
 * Builds one graph node adapter per given named element and links each one to the adapters its
 * children resolve to. The constructor runs in two passes under the worker context. The first pass
 * fills the shared map with one adapter per element. The second pass walks each element's children
 * and adds an edge for every dependency the collector accepts. The overrides expose the same map
 * and build nodes and edges of the include-dependency kind.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;

import java.util.Collection;
import java.util.Map;

/**
 * Node adapter set whose edges are built from the children of the given elements.
 */
public final class IncludeDependencyNodeAdapterSet extends NodeAdapterSet<IncludeDependencyNodeAdapter>
{
    /**
     * Maps each given element to its adapter. Filled by the constructor and also passed to
     * getNodeAdapter when children are resolved.
     */
    private final Map<NamedElement, IncludeDependencyNodeAdapter> m_namedElementToNodeAdapter;

    public IncludeDependencyNodeAdapterSet(IWorkerContext workerContext, Collection<? extends NamedElement> namedElements,
            DependencyEndpointCollector collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'IncludeDependencyNodeAdapterSet' must not be null";
        assert namedElements != null : "Parameter 'namedElements' of method 'IncludeDependencyNodeAdapterSet' must not be null";
        assert collector != null : "Parameter 'collector' of method 'IncludeDependencyNodeAdapterSet' must not be null";

        // Progress is reported as one step. Within that step, the second pass counts one work item
        // per map entry.
        workerContext.setNumberOfSteps(1);
        // Presized to the element count. Two equal elements would hit the assertion below.
        m_namedElementToNodeAdapter = new THashMap<>(namedElements.size());
        for (final NamedElement element : namedElements)
        {
            // On cancellation the constructor returns at once, leaving the map partly filled and
            // endStep uncalled.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final IncludeDependencyNodeAdapter adapter = new IncludeDependencyNodeAdapter(element);
            final IncludeDependencyNodeAdapter previous = m_namedElementToNodeAdapter.put(element, adapter);
            assert previous == null : "'previous' of method 'IncludeDependencyNodeAdapterSet' must be null: " + adapter;
        }

        workerContext.beginBlockOfWork(m_namedElementToNodeAdapter.size());
        for (final Map.Entry<NamedElement, IncludeDependencyNodeAdapter> nextEntry : m_namedElementToNodeAdapter.entrySet())
        {
            NamedElement nextNamedElement = nextEntry.getKey();

            IncludeDependencyNodeAdapter fromNodeAdapter = nextEntry.getValue();
            for (final NamedElement nextChild : nextNamedElement.getChildren(NamedElement.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // A null result means the child has no adapter, so no dependency or edge is
                // recorded for it.
                IncludeDependencyNodeAdapter toNodeAdapter = getNodeAdapter(nextChild, collector, m_namedElementToNodeAdapter);
                if (toNodeAdapter != null)
                {
                    // An edge is considered only when the collector reports the dependency as
                    // added.
                    if (collector.addDependency(fromNodeAdapter.getUnderlyingObject(), toNodeAdapter.getUnderlyingObject(), null))
                    {
                        // Don't create a new edge adapter if one already exists.
                        EdgeAdapter<? extends NodeAdapter> edgeAdapter = fromNodeAdapter.findOutgoingEdge(toNodeAdapter);
                        // For example, if children c1 and c2 both resolve to adapter B, element A
                        // still gets a single edge to B.
                        if (edgeAdapter == null)
                        {
                            edgeAdapter = new IncludeDependencyEdgeAdapter<>(fromNodeAdapter, toNodeAdapter);
                            fromNodeAdapter.addOutgoingEdge(edgeAdapter);
                        }
                    }
                }
            }

            // Counted once per element, after all of its children are handled.
            workerContext.workItemCompleted();
        }
        workerContext.endStep();
    }

    @Override
    protected Map<NamedElement, IncludeDependencyNodeAdapter> getNamedElementToNodeAdapter()
    {
        return m_namedElementToNodeAdapter;
    }

    @Override
    protected IncludeDependencyNodeAdapter createNodeAdapter(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'createNodeAdapter' must not be null";
        return new IncludeDependencyNodeAdapter(namedElement);
    }

    @Override
    protected EdgeAdapter<? extends NodeAdapter> createEdgeAdapter(IncludeDependencyNodeAdapter from, IncludeDependencyNodeAdapter to)
    {
        assert from != null : "Parameter 'from' of method 'createEdgeAdapter' must not be null";
        assert to != null : "Parameter 'to' of method 'createEdgeAdapter' must not be null";
        return new IncludeDependencyEdgeAdapter<>(from, to);
    }
}
