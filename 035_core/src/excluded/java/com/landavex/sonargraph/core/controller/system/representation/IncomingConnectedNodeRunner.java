/*
 * Prunes a connected-node search that walks incoming dependencies. It reports mode IN and supplies
 * an IncomingNodeConnector, which maps each dependency to its source element. It also overrides
 * two pruning hooks of the base runner. keepProgrammingElement keeps an element only if an allowed
 * outgoing dependency reaches an element already in the result set. visitParserDependencyNode
 * strips each incoming edge of dependencies whose target lies outside that set, records the
 * sources of the survivors as next-level entry points, and hands emptied edges back through a
 * collector.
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

/** Connected node runner that follows incoming dependencies. **/
public final class IncomingConnectedNodeRunner extends ConnectedNodeRunnerAdapter
{
    public IncomingConnectedNodeRunner(IWorkerContext context,
            Set<NodeAdapter> startNodes,
            DependencyEndpointCollector endpointCollector,
            Set<IParserDependencyType> allowedDependencyTypes,
            Set<NodeAdapter> connectedNodesCollector,
            NodeRunnerMode nodeRunnerMode)
    {
        // All arguments go unchanged to the base runner.
        super(context, startNodes, endpointCollector, allowedDependencyTypes, connectedNodesCollector, nodeRunnerMode);
    }

    @Override
    public IConnectedNodeRunnerAdapter.Mode getMode()
    {
        return IConnectedNodeRunnerAdapter.Mode.IN;
    }

    @Override
    protected ConnectedElementCollector createNodeRunner()
    {
        // Gives the base runner a connector that reports the source of a dependency ending at a
        // node.
        return new IncomingNodeConnector();
    }

    @Override
    protected boolean keepProgrammingElement(ProgrammingElement programmingElement, Set<ProgrammingElement> programmingElements)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'keep' must not be null";
        assert programmingElements != null : "'m_programmingElements' of method 'keep' must not be null";

        // Example: element E with an allowed dependency E->F keeps E when F is in the set. An
        // element with no outgoing dependencies, or with only disallowed ones reaching the set, is
        // dropped.
        boolean atLeastOneDependencyRemained = false;

        for (ParserDependency nextOut : programmingElement.getOutgoingDependencies())
        {
            if (isAllowed(nextOut))
            {
                if (programmingElements.contains(nextOut.getTo()))
                {
                    atLeastOneDependencyRemained = true;
                    break;
                }
            }
        }
        return atLeastOneDependencyRemained;
    }

    /** keep or remove edges in the node **/
    @Override
    protected boolean visitParserDependencyNode(ParserDependencyNodeAdapter node, Set<ProgrammingElement> programmingElements,
            Set<ProgrammingElement> entryPointsOfNextLevel, Set<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> toBeRemovedEdgesCollector)
    {
        assert node != null : "Parameter 'node' of method 'processEdges' must not be null";
        assert programmingElements != null : "Parameter 'programmingElements' of method 'processEdges' must not be null";
        assert entryPointsOfNextLevel != null : "Parameter 'entryPointsOfNextLevel' of method 'processEdges' must not be null";
        assert toBeRemovedEdgesCollector != null : "Parameter 'toBeRemovedEdgesCollector' of method 'processEdges' must not be null";

        // The result is true if at least one incoming edge still carries a dependency after
        // pruning.
        boolean atLeastOneInEdgeRemained = false;
        for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextInEdge : node.getIncomingEdges())
        {
            // Removal goes through the iterator, so dependencies can be dropped from the edge
            // while it is being walked.
            Iterator<ParserDependency> iterator = nextInEdge.getDependenciesIterator();
            while (iterator.hasNext())
            {
                ParserDependency nextParserDependency = iterator.next();
                ProgrammingElement nextTo = nextParserDependency.getTo();
                if (!programmingElements.contains(nextTo))
                {
                    iterator.remove();
                }
                else
                {
                    // Sources of the kept dependencies seed the next level, which moves the search
                    // one step further backwards.
                    entryPointsOfNextLevel.add(nextParserDependency.getFrom());
                }
            }

            // The count is read after pruning. For example, an edge with 3 dependencies and 2
            // targets outside the set keeps 1 and survives. If all 3 targets are outside, it drops
            // to 0 and the edge is queued.
            int number = nextInEdge.getNumberOfDependencies();
            if (number > 0)
            {
                atLeastOneInEdgeRemained = true;
            }
            else
            {
                // Emptied edges are collected rather than removed, so node.getIncomingEdges() is
                // not changed during this loop.
                toBeRemovedEdgesCollector.add(nextInEdge);
            }
        }
        return atLeastOneInEdgeRemained;
    }

}
