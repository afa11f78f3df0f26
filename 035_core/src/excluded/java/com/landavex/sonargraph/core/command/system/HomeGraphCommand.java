/*
 * Graph command that updates the currently shown graph rather than building a new one. It asks the
 * system's GraphRepresentationProvider to update that graph with the filtered main nodes and the
 * settings the parent class prepares. The filtering happens in the constructor argument, so the
 * parent only ever receives valid elements. The current representation is kept and handed to the
 * provider at run time.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.GraphRepresentationProvider;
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

import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

public final class HomeGraphCommand extends GraphRepresentationFromScratchCommand
{
    /**
     * Representation the update starts from; it is not checked for null here and is passed to the
     * provider as given.
     */
    private final GraphRepresentation currentRepresentation;

    public HomeGraphCommand(ISoftwareSystemProvider softwareSystemProvider, GraphRepresentation currentRepresentation, Set<NamedElement> mainNodes, FocusMode focusMode, PresentationMode presentationMode,
            EnumSet<RepresentationProperty> properties, Set<CoreParserDependencyType> parserDependencyTypes, EndpointType endpointType, GraphMode graphMode, boolean applyCycleAnalysis)
    {
        // The stream collects into a new set, so the caller's mainNodes is left as it was; if no
        // element passes the check, the parent receives an empty set.
        super(softwareSystemProvider,
            // Only main nodes that are valid for a representation are kept
            mainNodes.stream().filter(namedElement -> RepresentationUtility.isValidElementForRepresentation(namedElement)).collect(Collectors.toSet()),
            focusMode, presentationMode, properties, parserDependencyTypes, endpointType, graphMode, applyCycleAnalysis);
        this.currentRepresentation = currentRepresentation;
    }

    @Override
    public CommandId getDescriptor()
    {
        // Reports the home-request id rather than the inherited commandId constant.
        return CoreCommandId.CREATE_GRAPH_REPRESENTATION_FOR_HOME_REQUEST;
    }

    @Override
    protected GraphRepresentation createRepresentation(IWorkerContext workerContext, Set<NamedElement> elements, Set<CoreParserDependencyType> parserDependencyTypesForEdges, FocusMode focusMode,
            PresentationMode presentationMode, EndpointType endpointType, EnumSet<RepresentationProperty> properties, boolean levelized)
    {
        // The arguments come from the parent's runInContext, including its adjusted properties and
        // the cycle-analysis flag passed as levelized.
        return getProvider().getSoftwareSystem().getExtension(GraphRepresentationProvider.class)
                .updateGraphRepresentation(workerContext, currentRepresentation, elements, parserDependencyTypesForEdges, focusMode, presentationMode, endpointType, properties, levelized);
    }
}
