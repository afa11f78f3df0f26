/*
 * Specializes the connected-node runner for following dependencies in the outgoing direction. It
 * reports mode OUT and supplies an outgoing element collector. Its keep check passes an element if
 * an allowed incoming dependency starts inside a given element set. Its edge processing prunes, in
 * place, the dependencies on a node's outgoing edges whose source lies outside that set, gathers
 * the targets of the survivors as next-level entry points, and records edges left empty.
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

/**
 * Connected node runner adapter for outgoing arrows.
 */
public final class OutgoingConnectedNodeRunnerAdapter extends ConnectedNodeRunnerAdapter
{
    /**
     * All arguments are handed unchanged to the superclass constructor; this subclass keeps no
     * state of its own.
     */
    public OutgoingConnectedNodeRunnerAdapter(IWorkerContext workerContext, Set<NodeAdapter> startNodes,
            DependencyEndpointCollector collector, Set<IParserDependencyType> allowedDependencyTypes,
            Set<NodeAdapter> connectedNodesCollector, NodeRunnerMode nodeRunnerMode)
    {
        super(workerContext, startNodes, collector, allowedDependencyTypes, connectedNodesCollector, nodeRunnerMode);
    }

    @Override
    public IConnectedNodeRunnerAdapter.Mode getMode()
    {
        return IConnectedNodeRunnerAdapter.Mode.OUT;
    }

    @Override
    protected ConnectedProgrammingElementCollector createConnectedProgrammingElementCollector()
    {
        // Each call returns a new collector instance.
        return new OutgoingConnectedProgrammingCollector();
    }

    @Override
    protected boolean keep(ProgrammingElement programmingElement, Set<ProgrammingElement> programmingElements)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'keep' must not be null";
        assert programmingElements != null : "Parameter 'programmingElements' of method 'keep' must not be null";

        /**
         * keep the element if at least one allowed incoming dependency comes from the given set
         */
        boolean atLeastOneDependencyRemained = false;
        // The loop stops at the first qualifying dependency, so an element with no incoming
        // dependencies, or none that pass both tests, yields false.
        for (ParserDependency nextIn : programmingElement.getIncomingDependencies())
        {
            // Both conditions must hold: the dependency passes isAllowed and its source is in the
            // given set.
            if (isAllowed(nextIn) && programmingElements.contains(nextIn.getFrom()))
            {
                atLeastOneDependencyRemained = true;
                break;
            }
        }

        return atLeastOneDependencyRemained;
    }

    @Override
    protected boolean processEdges(ParserDependencyNodeAdapter node, Set<ProgrammingElement> programmingElements,
            Set<ProgrammingElement> entryPointsOfNextLevel,
            Set<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> toBeRemovedEdgesCollector)
    {
        assert node != null : "Parameter 'node' of method 'processEdges' must not be null";
        assert programmingElements != null : "Parameter 'programmingElements' of method 'processEdges' must not be null";
        assert entryPointsOfNextLevel != null : "Parameter 'entryPointsOfNextLevel' of method 'processEdges' must not be null";
        assert toBeRemovedEdgesCollector != null : "Parameter 'toBeRemovedEdgesCollector' of method 'processEdges' must not be null";

        boolean atLeastOneOutEdgeRemained = false;
        for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextOutEdge : node.getOutgoingEdges())
        {
            /**
             * iterate all dependencies of edge and remove them in case if their start node doesn't present in allowed nodes
             */
            Iterator<ParserDependency> iterator = nextOutEdge.getDependenciesIterator();
            // Removing through the iterator changes the edge's own dependency collection while it
            // is being walked.
            while (iterator.hasNext())
            {
                ParserDependency nextParserDependency = iterator.next();
                ProgrammingElement nextFrom = nextParserDependency.getFrom();
                // Only the source is tested here; isAllowed is not consulted in this loop.
                if (!programmingElements.contains(nextFrom))
                {
                    iterator.remove();
                }
                else
                {
                    // Targets are added to a set, so several dependencies to one element give a
                    // single entry point.
                    entryPointsOfNextLevel.add(nextParserDependency.getTo());
                }
            }
            // For example, an edge holding 3 dependencies with 2 sources outside the set keeps 1
            // and counts as remaining; if all 3 were removed it would only be recorded for removal
            // here, not detached.
            if (nextOutEdge.getNumberOfDependencies() > 0)
            {
                atLeastOneOutEdgeRemained = true;
            }
            else
            {
                toBeRemovedEdgesCollector.add(nextOutEdge);
            }
        }

        // A node without outgoing edges returns false, as does one whose edges were all emptied.
        return atLeastOneOutEdgeRemained;
    }
}
