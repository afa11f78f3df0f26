/*
 * Declares how to build a GraphRepresentation from a set of container elements and how to cut an
 * existing one down to a limit. It joins the node-and-edge extension, typed to
 * GraphRepresentation, with IGraphRepresentationProvider.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.IGraphRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.common.PresentationMode;

import java.util.EnumSet;
import java.util.Set;

public interface GraphRepresentationExtension extends INodeAndEdgeRepresentationExtension<GraphRepresentation>, IGraphRepresentationProvider
{
    /**
     * Dependency types, focus and presentation modes, endpoint type and representation properties
     * are all passed in per call, along with a limit-notice flag and a criteria count.
     */
    GraphRepresentation createGraphRepresentation(IWorkerContext workerContext, Set<NamedElement> containers, Set<IParserDependencyType> depTypes, FocusMode focusMode,
            PresentationMode presentationMode, EndpointType endpoint, EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> props, boolean showLimitNotice,
            int numberOfNodeAndEdgeCriteria);

    /**
     * Takes the existing representation with an int limit and returns a GraphRepresentation, so
     * callers should go on with the returned object.
     */
    GraphRepresentation limitGraphRepresentation(IWorkerContext workerContext, GraphRepresentation existing, int limit);
}
