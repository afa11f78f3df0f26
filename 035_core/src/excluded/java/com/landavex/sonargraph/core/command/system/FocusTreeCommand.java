/*
 * Narrows a tree representation to a chosen set of elements in the same way as FocusGraphCommand,
 * but delegates to TreeRepresentationController. The constructor hands all focus settings to
 * AbstractFocusRepresentationCommand. execute sends them, with the target index, to the
 * controller's filterRepresentation and stores the result with setRepresentation. Unlike
 * FocusGraphCommand it does not override isInteractive, so that answer comes from the base class.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.controllerinterface.system.TreeRepresentationController;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public final class FocusTreeCommand extends AbstractFocusRepresentationCommand<TreeRepresentation>
{
    public static final CommandId commandId = CoreCommandId.FOCUS_EXPLORATION_TREE;

    public FocusTreeCommand(ISoftwareSystemProvider controller, IUserInterfaceAdapter userInterfaceAdapter, TreeRepresentation representationToFocus,
            Collection<NamedElement> elementsToFocus, Set<IParserDependencyType> dependencyTypes, FocusMode focusMode,
            EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties)
    {
        super(controller, userInterfaceAdapter, representationToFocus, elementsToFocus, dependencyTypes, focusMode, properties);
    }

    @Override
    public CommandId getId()
    {
        return commandId;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        // The controller is looked up on the provider's current software system each time execute
        // runs; the element collection, dependency types, focus mode, properties and target index
        // all come from the base class unchanged.
        setRepresentation(getSystemProvider().getSoftwareSystem().getExtension(TreeRepresentationController.class).filterRepresentation(workerContext, getRepresentationToFocus(), getElements(),
                getDependencyTypes(), getFocusMode(), getProperties(), getTargetIndex()));
    }
}
