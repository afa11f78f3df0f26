/*
 * Narrows a graph representation to a chosen set of elements. The constructor passes the
 * representation, elements, parser dependency types, focus mode and representation properties to
 * AbstractFocusRepresentationCommand. execute forwards them, with the target index, to the
 * GraphRepresentationExtension of the current software system. That extension's
 * filterRepresentation builds the focused representation, which is stored with setRepresentation.
 * The command reports itself interactive and is identified by FOCUS_GRAPH_REPRESENTATION.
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
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public final class FocusGraphCommand extends AbstractFocusRepresentationCommand<GraphRepresentation>
{
    public static final CommandId commandId = CoreCommandId.FOCUS_GRAPH_REPRESENTATION;

    public FocusGraphCommand(ISoftwareSystemProvider controller, IUserInterfaceAdapter userInterfaceAdapter, GraphRepresentation representationToFocus, Collection<NamedElement> elementsToFocus,
            Set<IParserDependencyType> dependencyTypes, FocusMode focusMode, EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties)
    {
        super(controller, userInterfaceAdapter, representationToFocus, elementsToFocus, dependencyTypes, focusMode, properties);
    }

    @Override
    public CommandId getId()
    {
        return commandId;
    }

    @Override
    public boolean isInteractive()
    {
        return true;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        // The extension is fetched from the provider's software system on every run rather than
        // held by the command, so filtering works against whatever system is current at execution
        // time; the worker context is passed through so the filter runs inside this command's
        // activity.
        setRepresentation(getSystemProvider().getSoftwareSystem().getExtension(GraphRepresentationExtension.class).filterRepresentation(workerContext, getRepresentationToFocus(), getElements(),
                getDependencyTypes(), getFocusMode(), getProperties(), getTargetIndex()));
    }
}
