/*
 * Joins the node-and-edge representation extension, fixed to GraphRepresentation, with the graph
 * representation provider. It adds one request that centres a graph on a set of elements.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.graph.IGraphRepresentationProvider;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.EnumSet;
import java.util.Set;

public interface IGraphRepresentationExtension extends INodeAndEdgeRepresentationExtension<GraphRepresentation>, IGraphRepresentationProvider
{
    /**
     * Receives the current graph plus every display choice: dependency types, focus, presentation
     * and endpoint modes, and representation properties. It returns a GraphRepresentation. The
     * boolean homeAgain is passed alongside these choices.
     */
    GraphRepresentation requestHome(IWorkerContext context, GraphRepresentation graphRepresentation, Set<NamedElement> elements,
            Set<CoreParserDependencyType> dependencyTypes, FocusMode focusMode, PresentationMode presentationMode,
            EndpointType endpointType, EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties, boolean homeAgain);
}
