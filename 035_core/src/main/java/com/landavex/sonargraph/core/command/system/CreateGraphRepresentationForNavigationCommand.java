/*
 * Recreates a graph representation while navigating from a current graph. The constructor forwards
 * the current graph, original input, main path elements, additional elements, dependency types,
 * focus and presentation mode, properties and a state id to the generic navigation base.
 * internalRun reads these values back through the base's getters, and the graph representation
 * extension builds the new representation in NAVIGATION mode. The result is stored with
 * setRepresentation.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IGraphRepresentationExtension;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.CreateRepresentationMode;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public final class CreateGraphRepresentationForNavigationCommand extends CreateRepresentationForNavigationCommand<GraphRepresentation>
{
    public CreateGraphRepresentationForNavigationCommand(ISoftwareSystemProvider controller, GraphRepresentation currentGraph, Collection<NamedElement> originalInput, Collection<NamedElement> mainPathElements,
            Collection<NamedElement> additionals, Set<CoreParserDependencyType> parserDependencyTypesForEdges, FocusMode mode, PresentationMode presentationMode,
            EnumSet<RepresentationProperty> properties, int stateIdToRestore)
    {
        // All arguments are held by the base class; this class keeps no state of its own.
        super(controller, currentGraph, originalInput, mainPathElements, additionals, parserDependencyTypesForEdges, mode, presentationMode, properties, stateIdToRestore);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_GRAPH_REPRESENTATION_FOR_NAVIGATION;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The extension is fetched from the software system at run time. null is passed for the
        // argument between the dependency types and the focus mode, and the state id to restore is
        // forwarded unchanged.
        setRepresentation(getController().getSoftwareSystem().getExtension(IGraphRepresentationExtension.class).createRepresentation(workerContext, getCurrentRepresentation(), getOriginalInput(), getMainPathElements(),
                getAdditionals(), getParserDependencyTypesForEdges(), null, getMode(), getPresentationMode(), getProperties(), CreateRepresentationMode.NAVIGATION, getStateIdToRestore()));
    }
}
