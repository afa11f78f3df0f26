/*
 * Specialises the connected-node runner for the outgoing direction. getMode reports OUT, and
 * createNodeRunner supplies an OutgoingConnectedNodeResolver, which moves from a dependency's
 * source to its target. keepProgrammingElement keeps an element only when an allowed incoming
 * dependency starts at an element already in the given set. visitParserDependencyNode prunes a
 * node's outgoing edges down to dependencies whose source is in that set, and it collects their
 * targets as the entry points for the next level.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.foundation.common.graph.IConnectedNodeRunnerAdapter;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Iterator;
import java.util.Set;

public final class OutgoingConnectedNodeRunner extends ConnectedNodeRunnerAdapter
{
    /**
     * Forwards all arguments unchanged to ConnectedNodeRunnerAdapter, which holds the start nodes,
     * the collectors and the allowed dependency types.
     */
    public OutgoingConnectedNodeRunner(final IWorkerContext workerContext, final Set<NodeAdapter> startNodes,
            final DependencyEndpointCollector collector, final Set<IParserDependencyType> allowedDependencyTypes,
            final Set<NodeAdapter> connectedNodesCollector, final ConnectedNodeRunnerAdapter.NodeRunnerMode nodeRunnerMode)
    {
        super(workerContext, startNodes, collector, allowedDependencyTypes, connectedNodesCollector, nodeRunnerMode);
    }

    @Override
    public IConnectedNodeRunnerAdapter.Mode getMode()
    {
        // OUT is a constant, so every instance of this runner reports the outgoing direction.
        return IConnectedNodeRunnerAdapter.Mode.OUT;
    }

    @Override
    protected ConnectedElementCollector createNodeRunner()
    {
        return new OutgoingConnectedNodeResolver();
    }

    @Override
    protected boolean keepProgrammingElement(final ProgrammingElement programmingElement, final Set<ProgrammingElement> programmingElements)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'keep' must not be null";
        assert programmingElements != null : "Parameter 'programmingElements' of method 'keep' must not be null";

        // For example, if element E has incoming dependencies from A and B and the set is {A}, the
        // result is true when the A dependency is allowed. If E has no incoming dependencies, or
        // none of their sources is in the set, the result stays false.
        boolean atLeastOneDependencyRemained = false;
        for (ParserDependency nextIn : programmingElement.getIncomingDependencies())
        {
            // Both conditions must hold: isAllowed is inherited, and the source must already be in
            // the set. The loop stops at the first match because one dependency is enough.
            if (isAllowed(nextIn) && programmingElements.contains(nextIn.getFrom()))
            {
                atLeastOneDependencyRemained = true;
                break;
            }
        }

        return atLeastOneDependencyRemained;
    }

    @Override
    protected boolean visitParserDependencyNode(final ParserDependencyNodeAdapter node, final Set<ProgrammingElement> programmingElements,
            final Set<ProgrammingElement> entryPointsOfNextLevel, final Set<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> toBeRemovedEdgesCollector)
    {
        assert node != null : "Parameter 'node' of method 'processEdges' must not be null";
        assert programmingElements != null : "Parameter 'programmingElements' of method 'processEdges' must not be null";
        assert entryPointsOfNextLevel != null : "Parameter 'entryPointsOfNextLevel' of method 'processEdges' must not be null";
        assert toBeRemovedEdgesCollector != null : "Parameter 'toBeRemovedEdgesCollector' of method 'processEdges' must not be null";

        // process outgoing edges
        boolean atLeastOneOutEdgeRemained = false;
        for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextOutEdge : node.getOutgoingEdges())
        {
            // Removing through this iterator deletes the dependency from the edge object itself.
            // The edge is therefore changed in place, not copied.
            final Iterator<ParserDependency> iterator = nextOutEdge.getDependenciesIterator();
            while (iterator.hasNext())
            {
                final ParserDependency nextParserDependency = iterator.next();
                final ProgrammingElement nextFrom = nextParserDependency.getFrom();
                // A dependency whose source lies outside the set is dropped. A kept dependency
                // adds its target to entryPointsOfNextLevel, and because that is a set, duplicate
                // targets collapse into one entry.
                if (!programmingElements.contains(nextFrom))
                {
                    iterator.remove();
                }
                else
                {
                    entryPointsOfNextLevel.add(nextParserDependency.getTo());
                }
            }

            // The count is read after pruning. For example, an edge with three dependencies, two
            // of whose sources are in the set, keeps two and marks the node as still connected. An
            // edge left with zero dependencies is handed to toBeRemovedEdgesCollector instead of
            // being removed here, so the loop over getOutgoingEdges does not change the collection
            // it walks.
            if (nextOutEdge.getNumberOfDependencies() > 0)
            {
                atLeastOneOutEdgeRemained = true;
            }
            else
            {
                toBeRemovedEdgesCollector.add(nextOutEdge);
            }
        }

        // True when at least one edge kept a dependency. A node with no outgoing edges returns
        // false.
        return atLeastOneOutEdgeRemained;
    }
}
