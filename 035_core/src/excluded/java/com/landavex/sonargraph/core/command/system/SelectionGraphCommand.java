/*
 * Graph command that builds a new graph from the selected main nodes; its descriptor equals the
 * parent's shared commandId. It adds a numeric name suffix to the parent's settings and passes it
 * with them to the system's GraphRepresentationProvider. Unlike HomeGraphCommand, it supplies no
 * current representation.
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
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.EnumSet;
import java.util.Set;

public final class SelectionGraphCommand extends GraphRepresentationFromScratchCommand
{

    /**
     * Only passed through to the provider as the last argument; no range is checked here.
     */
    private final int nameSuffix;

    public SelectionGraphCommand(ISoftwareSystemProvider softwareSystemProvider, Set<NamedElement> mainNodes, FocusMode focusMode, PresentationMode presentationMode,
            EnumSet<RepresentationProperty> properties, Set<CoreParserDependencyType> parserDependencyTypes, EndpointType endpointType, GraphMode graphMode, int nameSuffix, boolean applyCycleAnalysis)
    {
        super(softwareSystemProvider, mainNodes, focusMode, presentationMode, properties, parserDependencyTypes, endpointType, graphMode, applyCycleAnalysis);

        this.nameSuffix = nameSuffix;
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.CREATE_GRAPH_REPRESENTATION_FROM_SELECTION;
    }

    @Override
    protected GraphRepresentation createRepresentation(IWorkerContext workerContext, Set<NamedElement> elements, Set<CoreParserDependencyType> parserDependencyTypesForEdges, FocusMode focusMode,
            PresentationMode presentationMode, EndpointType endpointType, EnumSet<RepresentationProperty> properties, boolean levelized)
    {
        final GraphRepresentationProvider extension = getProvider().getSoftwareSystem().getExtension(GraphRepresentationProvider.class);
        // Main nodes, focus mode and presentation mode are read from the command's getters instead
        // of the matching parameters. The parent's runInContext passes those same getter values,
        // so both agree. The endpoint type, the adjusted properties and levelized come from the
        // arguments.
        return extension.updateGraphRepresentation(workerContext, getMainNodes(), parserDependencyTypesForEdges, getFocusMode(),
                getPresentationMode(), endpointType, properties, levelized, nameSuffix);
    }
}
