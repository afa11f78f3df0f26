/*
 * Declares the graph view's work on top of IGraphViewProvider: computing cycle break-up sets from
 * node and edge collections, and loading graph content on demand. The break-up computation returns
 * its CycleBreakUpSet directly. The on-demand load reports through an OperationResult.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.CycleBreakUpSet;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
import com.landavex.sonargraph.core.model.graphview.GraphViewOnDemand;
import com.landavex.sonargraph.core.model.graphview.IGraphViewProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IGraphViewExtension extends IGraphViewProvider
{
    /**
     * Takes two edge collections: the edges being examined and a separate collection of global
     * cycle edges. All three collections use wildcard types, so collections of INode or
     * INode.IEdge subtypes can be passed.
     */
    CycleBreakUpSet computeCycleBreakupSet(IWorkerContext context, Collection<? extends INode<NamedElement>> nodes,
            Collection<? extends INode.IEdge> edges, Collection<? extends INode.IEdge> globalCycleEdges);

    /**
     * Takes the elements, cycle groups and partitionings to show, a flag for showing cycle
     * break-up sets, and a NamedElement passed as the layout requestor.
     */
    OperationResult loadOnDemand(IWorkerContext context, GraphViewOnDemand onDemandDescription, Set<NamedElement> elements,
            Set<AnalyzerCycleGroup> cycleGroups, boolean showCycleBreakUpSets, List<CyclePartitioning> partitionings,
            NamedElement layoutRequestor);
}
