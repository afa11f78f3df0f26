/*
 * Command that produces the next graph representation for a navigation step by asking the system's
 * GraphRepresentationProvider to update the current graph. The constructor hands all inputs to the
 * parent: the original input, the main-path and additional elements, dependency types, modes,
 * properties and the state id to restore. runInContext reads them back and stores the returned
 * graph as this command's representation.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.GraphRepresentationProvider;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.CreateRepresentationMode;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/**
 * Creates a graph representation for a navigation step, starting from the current graph.
 */
public final class NavigationGraphCommand extends AbstractNavigationRepresentationCommand<GraphRepresentation>
{
    /**
     * originalInput, mainPathElements and additionalElements are kept as separate collections and
     * reach the provider as separate arguments, together with the state id to restore.
     */
    public NavigationGraphCommand(ISoftwareSystemProvider softwareSystemProvider, GraphRepresentation currentGraph, Collection<NamedElement> originalInput, Collection<NamedElement> mainPathElements,
            Collection<NamedElement> additionalElements, Set<CoreParserDependencyType> parserDependencyTypesForEdges,
            FocusMode focusMode, PresentationMode presentationMode, EnumSet<RepresentationProperty> properties, int stateIdToRestore)
    {
        super(softwareSystemProvider, currentGraph, originalInput, mainPathElements, additionalElements, parserDependencyTypesForEdges,
                focusMode, presentationMode, properties, stateIdToRestore);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.CREATE_GRAPH_REPRESENTATION_FOR_NAVIGATION;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        // The base representation is cast to GraphRepresentation, the type of currentGraph that
        // this constructor receives; CreateRepresentationMode.NAVIGATION tells the provider this
        // is a navigation step.
        final GraphRepresentation newGraph = getProvider().getSoftwareSystem().getExtension(GraphRepresentationProvider.class)
                .updateGraphRepresentation(workerContext, (GraphRepresentation) getBaseRepresentation(), getOriginalInput(), getMainPathElements(), getAdditionalElements(),
                        getParserDependencyTypes(), null, getFocusMode(), getPresentationMode(), getRepresentationProperties(),
                        CreateRepresentationMode.NAVIGATION, getStateIdToRestore());
        setRepresentation(newGraph);
    }
}
