/*
 * Adds to the graph view provider a computation of a cycle break-up set over given graph nodes,
 * and an update of an on-demand graph view from selected elements and cycle groups.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.CycleBreakUpSet;
import com.landavex.sonargraph.core.model.graphview.GraphViewOnDemand;
import com.landavex.sonargraph.core.model.graphview.IGraphViewProvider;

import java.util.Collection;
import java.util.Set;

public interface GraphViewOperationProvider extends IGraphViewProvider
{
    /**
     * Takes edges to add and edges to remove alongside the nodes, and returns the CycleBreakUpSet
     * directly, not wrapped in an OperationResult.
     */
    CycleBreakUpSet computeCycleBreakUpSet(IWorkerContext context, Collection<? extends INode<NamedElement>> graphNodes,
            Collection<? extends INode.IEdge> edgesToAdd, Collection<? extends INode.IEdge> edgesToRemove);

    OperationResult updateGraphView(IWorkerContext context, GraphViewOnDemand graphViewOnDemand, Set<NamedElement> elementProviders,
            Set<AnalyzerCycleGroup> cycleProviders, boolean selectOnly);
}
