/*
 * Refreshes an existing tree representation after a model update. It hands all the state held by
 * AbstractModelUpdateRepresentationCommand to the software system's TreeRepresentationController.
 * The constructor only forwards its arguments to the base class. execute calls
 * refreshRepresentation and stores the returned tree with setRepresentation, so callers read the
 * new tree from the base class after the command has run.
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
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public final class CreateTreeForModelUpdateCommand extends AbstractModelUpdateRepresentationCommand<TreeRepresentation>
{
    /**
     * Every argument goes to the base class unchanged; stateIdToRestore is read back later through
     * getStateId and passed on to the controller.
     */
    public CreateTreeForModelUpdateCommand(ISoftwareSystemProvider controller, IUserInterfaceAdapter userInterfaceAdapter, TreeRepresentation representationToUpdate, Collection<NamedElement> originalInput,
            Collection<NamedElement> mainPathNodes, Collection<NamedElement> additionalNodes, Set<IParserDependencyType> dependencyTypesForEdges, FocusMode focusMode, PresentationMode presentationMode,
            EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties, int stateIdToRestore)
    {
        super(controller, userInterfaceAdapter, representationToUpdate, originalInput, mainPathNodes, additionalNodes, dependencyTypesForEdges, focusMode, presentationMode, properties, stateIdToRestore);
    }

    @Override
    public CommandId getId()
    {
        return CoreCommandId.CREATE_TREE_REPRESENTATION_FOR_MODEL_UPDATE;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        // The current representation is passed along with the original input, the main and
        // additional nodes, the dependency types, the modes, the properties and the state id.
        // Whatever the controller returns replaces the current representation.
        setRepresentation(getSystemProvider().getSoftwareSystem().getExtension(TreeRepresentationController.class).refreshRepresentation(workerContext, getCurrentRepresentation(), getOriginalInput(),
                getMainNodes(), getAdditionalNodes(), getParserDependencyTypes(), getFocusMode(), getPresentationMode(), getProperties(), getStateId()));
    }
}
