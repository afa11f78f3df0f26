/*
 * Walks dependencies against their direction, pruning a dependency graph so that only dependencies
 * pointing into an already reached set of programming elements remain. The constructor passes
 * everything to ConnectedNodeRunnerAdapter, while this class supplies the IN mode, a collector for
 * incoming connections and the two pruning callbacks. keep tests a single element against the
 * reached set, and processEdges trims a node's incoming edges and gathers the source elements that
 * form the next level to visit.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.foundation.common.graph.IConnectedNodeRunnerAdapter;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Iterator;
import java.util.Set;

public final class IncomingConnectedNodeRunnerAdapter extends ConnectedNodeRunnerAdapter
{
    public IncomingConnectedNodeRunnerAdapter(final IWorkerContext workerContext, final Set<NodeAdapter> startNodes, final DependencyEndpointCollector collector,
            final Set<IParserDependencyType> allowedDependencyTypes, final Set<NodeAdapter> connectedNodesCollector, final NodeRunnerMode nodeRunnerMode)
    {
        super(workerContext, startNodes, collector, allowedDependencyTypes, connectedNodesCollector, nodeRunnerMode);
    }

    @Override
    public IConnectedNodeRunnerAdapter.Mode getMode()
    {
        return IConnectedNodeRunnerAdapter.Mode.IN;
    }

    @Override
    protected ConnectedProgrammingElementCollector createConnectedProgrammingElementCollector()
    {
        // Pairs the incoming walk with the matching collector, so collection follows the same
        // direction as the pruning below.
        return new IncomingConnectedProgrammingCollector();
    }

    @Override
    protected boolean keep(final ProgrammingElement programmingElement, final Set<ProgrammingElement> programmingElements)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'keep' must not be null";
        assert programmingElements != null : "'m_programmingElements' of method 'keep' must not be null";

        // An element stays only if some allowed outgoing dependency lands inside the set, e.g. A→B
        // with B in the set keeps A, while A→C with C outside drops it.
        boolean atLeastOneDependencyRemained = false;
        for (final ParserDependency nextOut : programmingElement.getOutgoingDependencies())
        {
            if (isAllowed(nextOut))
            {
                if (programmingElements.contains(nextOut.getTo()))
                {
                    atLeastOneDependencyRemained = true;
                    // One match decides the result, so the rest of the dependencies are skipped.
                    break;
                }
            }
        }
        return atLeastOneDependencyRemained;
    }

    @Override
    protected boolean processEdges(final ParserDependencyNodeAdapter node, final Set<ProgrammingElement> programmingElements,
            final Set<ProgrammingElement> entryPointsOfNextLevel, final Set<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> toBeRemovedEdgesCollector)
    {
        assert node != null : "Parameter 'node' of method 'processEdges' must not be null";
        assert programmingElements != null : "Parameter 'programmingElements' of method 'processEdges' must not be null";
        assert entryPointsOfNextLevel != null : "Parameter 'entryPointsOfNextLevel' of method 'processEdges' must not be null";
        assert toBeRemovedEdgesCollector != null : "Parameter 'toBeRemovedEdgesCollector' of method 'processEdges' must not be null";

        boolean atLeastOneInEdgeRemained = false;
        for (final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextInEdge : node.getIncomingEdges())
        {
            // An explicit iterator is needed because dependencies are removed from the edge while
            // it is being traversed.
            for (final Iterator<ParserDependency> iterator = nextInEdge.getDependenciesIterator(); iterator.hasNext();)
            {
                final ParserDependency nextParserDependency = iterator.next();
                final ProgrammingElement nextTo = nextParserDependency.getTo();

                if (!programmingElements.contains(nextTo))
                {
                    // Dependencies whose target left the set are deleted from the edge itself,
                    // which changes its dependency count checked below.
                    iterator.remove();
                    continue;
                }

                // The source of a surviving dependency becomes an entry point, so the next level
                // moves one step further upstream.
                entryPointsOfNextLevel.add(nextParserDependency.getFrom());
            }

            if (nextInEdge.getNumberOfDependencies() > 0)
            {
                atLeastOneInEdgeRemained = true;
            }
            else
            {
                // An emptied edge is only reported through the collector; this method does not
                // detach it from the node.
                toBeRemovedEdgesCollector.add(nextInEdge);
            }
        }
        // False means no incoming edge kept any dependency.
        return atLeastOneInEdgeRemained;
    }
}
