/*
 * Declares how to compute a CycleBreakUpSet over a collection of representation nodes, and how to
 * list the parser dependencies entering or leaving an element. It extends IRepresentationProvider.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.representation.CycleBreakUpSet;
import com.landavex.sonargraph.core.model.representation.IRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;

import java.util.Collection;
import java.util.List;

public interface CycleBreakUpProvider extends IRepresentationProvider
{
    /**
     * The edges to break come in two collections, explicit and implicit, both typed over
     * RepresentationNode like the node collection.
     */
    CycleBreakUpSet computeCycleBreakUpSet(IWorkerContext workerContext, Collection<RepresentationNode> dependencyGraphNodes, Collection<RepresentationEdge<RepresentationNode>> explicitEdgesToBreak,
            Collection<RepresentationEdge<RepresentationNode>> implicitEdgesToBreak);

    List<ParserDependency> getIncomingDependencies(Element element);

    List<ParserDependency> getOutgoingDependencies(Element element);
};
