/*
 * Builds a graph representation for a home request. The constructor keeps only the main nodes that
 * RepresentationUtility.isValidElementForRepresentation accepts, and it stores the representation
 * currently shown. The inherited internalRun later calls createGraphRepresentation, which hands
 * both to the graph representation extension's requestHome. The endpoint type, graph mode and
 * cycle analysis flag are held and applied by the from-scratch base class.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IGraphRepresentationExtension;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphMode;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

public final class CreateGraphRepresentationForHomeRequestedCommand extends CreateGraphRepresentationFromScratchCommand
{
    /**
     * Representation in effect when the command was built; it is passed unchanged to requestHome
     * along with the new element set.
     */
    private final GraphRepresentation m_currentRepresentation;

    public CreateGraphRepresentationForHomeRequestedCommand(ISoftwareSystemProvider controller, GraphRepresentation currentRepresentation, Set<NamedElement> mainNodes, FocusMode focusMode, PresentationMode presentationMode,
            EnumSet<RepresentationProperty> properties, Set<CoreParserDependencyType> parserDependencyTypes, EndpointType endpointType, GraphMode graphMode, boolean applyCycleAnalysis)
    {
        // The filter runs inside the super call because Java allows no statement before it. Only
        // elements that pass the validity check reach the base, so selecting three elements of
        // which one is invalid leaves two main nodes, and a selection with no valid element gives
        // an empty set.
        super(controller,
                mainNodes.stream().filter(namedElement -> RepresentationUtility.isValidElementForRepresentation(namedElement)).collect(Collectors.toSet()), focusMode, presentationMode, properties, parserDependencyTypes,
                endpointType, graphMode, applyCycleAnalysis);
        m_currentRepresentation = currentRepresentation;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_GRAPH_REPRESENTATION_FOR_HOME_REQUEST;
    }

    @Override
    protected GraphRepresentation createGraphRepresentation(IWorkerContext workerContext, Set<NamedElement> elements, Set<CoreParserDependencyType> parserDependencyTypesForEdges, FocusMode focusMode,
            PresentationMode presentationMode, EndpointType endpointType, EnumSet<RepresentationProperty> properties, boolean levelized)
    {
        // The extension is looked up on every run from the controller's current software system.
        // The elements, dependency types and properties are the ones internalRun prepared, and
        // levelized carries the cycle analysis flag.
        return getController().getSoftwareSystem().getExtension(IGraphRepresentationExtension.class).requestHome(workerContext, m_currentRepresentation, elements, parserDependencyTypesForEdges,
                focusMode, presentationMode, endpointType, properties, levelized);
    }
}
