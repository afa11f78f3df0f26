/*
 * Rebuilds a graph representation after a model update. The constructor hands the current
 * representation, original input, main and additional nodes, parser dependency types for edges,
 * focus and presentation modes, representation properties and a state id to
 * AbstractModelUpdateRepresentationCommand. execute reads them back through the superclass getters
 * and passes them all to the GraphRepresentationExtension's refreshRepresentation. The refreshed
 * representation is stored with setRepresentation, so the new graph is only available after
 * execute has run.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.controllerinterface.system.GraphRepresentationExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public final class CreateGraphRepresentationForModelUpdateCommand extends AbstractModelUpdateRepresentationCommand<GraphRepresentation>
{
    /**
     * No parameter is checked here; every value goes straight to the superclass, including
     * currentStateId, which execute later forwards from getStateId.
     */
    public CreateGraphRepresentationForModelUpdateCommand(final ISoftwareSystemProvider provider, final IUserInterfaceAdapter uiAdapter,
            final GraphRepresentation currentRepresentation, final Collection<NamedElement> originalInput, final Collection<NamedElement> mainNodes,
            final Collection<NamedElement> additionalNodes, final Set<IParserDependencyType> parserDependencyTypesForEdges, final FocusMode focusMode,
            final PresentationMode presentationMode, final EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties, final int currentStateId)
    {
        super(provider, uiAdapter, currentRepresentation, originalInput, mainNodes, additionalNodes, parserDependencyTypesForEdges, focusMode,
                presentationMode, properties, currentStateId);
    }

    @Override
    public CommandId getId()
    {
        return CoreCommandId.CREATE_GRAPH_REPRESENTATION_FOR_MODEL_UPDATE;
    }

    @Override
    protected void execute(final IWorkerContext workerContext)
    {
        // Argument order must match refreshRepresentation: worker context, current representation,
        // original input, main nodes, additional nodes, dependency types, focus mode, presentation
        // mode, properties, state id; the returned representation replaces the command's one.
        setRepresentation(getSystemProvider().getSoftwareSystem().getExtension(GraphRepresentationExtension.class).refreshRepresentation(workerContext,
                getCurrentRepresentation(), getOriginalInput(), getMainNodes(), getAdditionalNodes(), getParserDependencyTypes(), getFocusMode(),
                getPresentationMode(), getProperties(), getStateId()));
    }
}
