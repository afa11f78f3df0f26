/*
 * Combines the node-and-edge representation extension, typed to GraphRepresentation, with the
 * graph representation provider. It adds one method that updates a graph representation from the
 * caller's choice of root nodes, parser dependency types, focus, presentation mode, endpoint
 * filter and representation properties.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.graph.IGraphRepresentationProvider;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;

import java.util.EnumSet;
import java.util.Set;

public interface GraphRepresentationProvider extends INodeAndEdgeRepresentationExtension<GraphRepresentation>, IGraphRepresentationProvider
{
    /**
     * Returns a GraphRepresentation rather than an OperationResult; properties is an EnumSet of
     * the nested RepresentationProperty enum.
     */
    public GraphRepresentation updateGraphRepresentation(IWorkerContext context, GraphRepresentation graphRepresentation,
            Set<NamedElement> relevantRootNodes, Set<CoreParserDependencyType> relevantParserDependencyTypes, FocusMode focus,
            PresentationMode presentationMode, EndpointType endpointTypeFilter,
            EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties, boolean onDemand);
}
