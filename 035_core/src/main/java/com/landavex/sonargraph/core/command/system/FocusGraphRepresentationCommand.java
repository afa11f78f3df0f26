/*
 * Focuses a graph representation on a set of nodes. Every focus parameter (representation, nodes,
 * dependency types, focus mode and representation properties) is held by the generic base class.
 * internalRun forwards them unchanged, with the worker context, to the graph representation
 * extension's focus method. It then stores the returned graph through the inherited
 * setRepresentation so callers can read it after the run. The command reports that it provides
 * progress.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IGraphRepresentationExtension;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public final class FocusGraphRepresentationCommand extends FocusRepresentationCommand<GraphRepresentation>
{
    /**
     * Public so other code can refer to this command's id without an instance; getId returns the
     * same constant.
     */
    public static final ICommandId ID = CoreCommandId.FOCUS_GRAPH_REPRESENTATION;

    public FocusGraphRepresentationCommand(ISoftwareSystemProvider controller, GraphRepresentation representationToFocus,
            Collection<RepresentationNode> elementsToFocus, Set<CoreParserDependencyType> dependencyTypes, FocusMode focusMode,
            EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties)
    {
        super(controller, representationToFocus, elementsToFocus, dependencyTypes, focusMode, properties);
    }

    @Override
    public ICommandId getId()
    {
        return ID;
    }

    @Override
    public boolean providesProgress()
    {
        return true;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final GraphRepresentation focusResult = getController().getSoftwareSystem().getExtension(IGraphRepresentationExtension.class)
                .focus(workerContext, getRepresentationToFocus(), getElementsToFocus(), getDependencyTypes(), getFocusMode(), getRepresentationProperties());
        // The focused graph is a separate return value from focus, stored as the command's result;
        // the representation passed in is only the input.
        setRepresentation(focusResult);
    }
}
