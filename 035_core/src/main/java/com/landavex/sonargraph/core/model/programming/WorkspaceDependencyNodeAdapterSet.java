/*
 * Builds a graph of node adapters for a set of named elements and links them along their outgoing
 * workspace dependencies. The constructor first creates one WorkspaceDependencyNodeAdapter per
 * element. It then walks each element's dependencies, resolves each target through the inherited
 * getNodeAdapter, records the pair in the DependencyEndpointCollector, and finds or creates the
 * edge adapter. The base class reaches the map through getNamedElementToNodeAdapter, and the two
 * factory overrides let it create nodes and edges of the same types. Progress and cancellation go
 * through the IWorkerContext as one step.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;

import java.util.Collection;
import java.util.Map;

public final class WorkspaceDependencyNodeAdapterSet extends NodeAdapterSet<WorkspaceDependencyNodeAdapter>
{
    /**
     * Holds one adapter per input element, filled only in the constructor's first pass; the same
     * map is handed to getNodeAdapter for target lookup.
     */
    private final Map<NamedElement, WorkspaceDependencyNodeAdapter> m_namedElementToNodeAdapter;

    public WorkspaceDependencyNodeAdapterSet(IWorkerContext workerContext, Collection<? extends NamedElement> namedElements,
            DependencyEndpointCollector collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'WorkspaceDependencyNodeAdapterSet' must not be null";
        assert namedElements != null : "Parameter 'namedElements' of method 'WorkspaceDependencyNodeAdapterSet' must not be null";
        assert collector != null : "Parameter 'collector' of method 'WorkspaceDependencyNodeAdapterSet' must not be null";

        // The whole construction counts as one step, closed by endStep. A cancellation returns
        // before endStep and leaves the map holding only the elements handled so far.
        workerContext.setNumberOfSteps(1);
        m_namedElementToNodeAdapter = new THashMap<>(namedElements.size());
        for (NamedElement nextNamedElement : namedElements)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            WorkspaceDependencyNodeAdapter nodeAdapter = new WorkspaceDependencyNodeAdapter(nextNamedElement);
            // A duplicate element in the input would replace its first adapter; the assert reports
            // it when assertions are enabled.
            final WorkspaceDependencyNodeAdapter previous = m_namedElementToNodeAdapter.put(nextNamedElement, nodeAdapter);
            assert previous == null : "'previous' of method 'WorkspaceDependencyNodeAdapterSet' must be null: " + nodeAdapter;
        }

        // Counts one work item per created adapter; workItemCompleted is called after all of that
        // element's dependencies are processed.
        workerContext.beginBlockOfWork(m_namedElementToNodeAdapter.size());
        for (Map.Entry<NamedElement, WorkspaceDependencyNodeAdapter> nextEntry : m_namedElementToNodeAdapter.entrySet())
        {
            NamedElement nextNamedElement = nextEntry.getKey();
            WorkspaceDependencyNodeAdapter fromNodeAdapter = nextEntry.getValue();

            // Every key must implement IWorkspaceDependencyElement, because the cast below relies
            // on it.
            assert nextNamedElement != null && nextNamedElement instanceof IWorkspaceDependencyElement : "Unexpected class in method 'WorkspaceDependencyNodeAdapterSet': "
                    + nextNamedElement;
            IWorkspaceDependencyElement element = (IWorkspaceDependencyElement) nextNamedElement;

            for (WorkspaceDependency dependency : element.getOutgoingWorkspaceDependencies())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Excluded dependencies produce neither a collector entry nor an edge.
                if (dependency.isExcluded())
                {
                    // ignore
                }
                else
                {
                    IWorkspaceDependencyElement to = dependency.getTo();
                    // A null result means the target has no node, and the dependency is dropped.
                    WorkspaceDependencyNodeAdapter toNodeAdapter = getNodeAdapter((NamedElement) to, collector, m_namedElementToNodeAdapter);
                    if (toNodeAdapter != null)
                    {
                        // The edge is touched only when the collector reports this from/to pair as
                        // new, so a pair it already holds adds no dependency to the edge.
                        final boolean isNew = collector.addDependency(fromNodeAdapter.getUnderlyingObject(), toNodeAdapter.getUnderlyingObject(),
                                null);
                        if (isNew)
                        {
                            // Reusing an existing outgoing edge keeps at most one edge per target
                            // node, with all its dependencies gathered on it.
                            EdgeAdapter<? extends NodeAdapter> edgeAdapter = fromNodeAdapter.findOutgoingEdge(toNodeAdapter);
                            if (edgeAdapter == null)
                            {
                                edgeAdapter = new WorkspaceDependencyEdgeAdapter<>(fromNodeAdapter, toNodeAdapter);
                                fromNodeAdapter.addOutgoingEdge(edgeAdapter);
                            }
                            edgeAdapter.addDependency(dependency);
                        }
                    }
                }
            }

            workerContext.workItemCompleted();
        }

        workerContext.endStep();
    }

    @Override
    protected Map<NamedElement, WorkspaceDependencyNodeAdapter> getNamedElementToNodeAdapter()
    {
        return m_namedElementToNodeAdapter;
    }

    @Override
    protected WorkspaceDependencyNodeAdapter createNodeAdapter(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'createNodeAdapter' must not be null";
        return new WorkspaceDependencyNodeAdapter(namedElement);
    }

    @Override
    protected EdgeAdapter<? extends NodeAdapter> createEdgeAdapter(WorkspaceDependencyNodeAdapter from, WorkspaceDependencyNodeAdapter to)
    {
        assert from != null : "Parameter 'from' of method 'createEdgeAdapter' must not be null";
        assert to != null : "Parameter 'to' of method 'createEdgeAdapter' must not be null";
        return new WorkspaceDependencyEdgeAdapter<>(from, to);
    }
}
