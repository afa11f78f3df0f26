/*
 * Creates a new graph representation from a selection of main nodes. The from-scratch base runs
 * internalRun, prepares properties from the graph mode and calls createGraphRepresentation here.
 * That method asks the graph representation extension for a representation and passes along a
 * numeric name suffix given at construction.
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
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.EnumSet;
import java.util.Set;

public final class CreateGraphRepresentationFromSelectionCommand extends CreateGraphRepresentationFromScratchCommand
{
    /**
     * Numeric suffix forwarded as the extension's last argument; this class reads it nowhere else.
     */
    private final int m_nameSuffix;

    public CreateGraphRepresentationFromSelectionCommand(ISoftwareSystemProvider controller, Set<NamedElement> mainNodes, FocusMode focusMode, PresentationMode presentationMode,
            EnumSet<RepresentationProperty> properties, Set<CoreParserDependencyType> parserDependencyTypes, EndpointType endpointType, GraphMode graphMode, int nameSuffix, boolean applyCycleAnalysis)
    {
        super(controller, mainNodes, focusMode, presentationMode, properties, parserDependencyTypes, endpointType, graphMode, applyCycleAnalysis);

        this.m_nameSuffix = nameSuffix;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_GRAPH_REPRESENTATION_FROM_SELECTION;
    }

    @Override
    protected GraphRepresentation createGraphRepresentation(IWorkerContext workerContext, Set<NamedElement> elements, Set<CoreParserDependencyType> parserDependencyTypesForEdges, FocusMode focusMode,
            PresentationMode presentationMode, EndpointType endpointType, EnumSet<RepresentationProperty> properties, boolean levelized)
    {
        // The extension comes from the controller's current software system and is looked up on
        // each call.
        final IGraphRepresentationExtension extension = getController().getSoftwareSystem().getExtension(IGraphRepresentationExtension.class);

        // Main nodes, focus mode and presentation mode are read from the command's getters rather
        // than the parameters. internalRun passes those same getter values, so the result is the
        // same either way. The dependency types, endpoint type, properties and levelized flag come
        // from the parameters.
        final GraphRepresentation graphRepresentation = extension.createRepresentation(workerContext, getMainNodes(), parserDependencyTypesForEdges, getFocusMode(), getPresentationMode(), endpointType, properties,
                levelized, m_nameSuffix);
        return graphRepresentation;
    }
}
