/*
 * Builds a tree representation for a navigation step. It passes the state held by
 * AbstractNavigationRepresentationCommand to TreeRepresentationController.buildRepresentation. The
 * constructor forwards every argument to the base class unchanged. execute stores the controller's
 * result with setRepresentation, where callers pick it up after the run. The class is not final,
 * so subclasses may replace execute or getId.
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

public class CreateTreeForNavigationCommand extends AbstractNavigationRepresentationCommand<TreeRepresentation>
{
    /**
     * The arguments are only stored by the base class; nothing is computed until execute runs.
     */
    public CreateTreeForNavigationCommand(ISoftwareSystemProvider controller, IUserInterfaceAdapter userInterfaceAdapter,
            TreeRepresentation representationToUpdate, Collection<NamedElement> originalInput, Collection<NamedElement> mainPathNodes, Collection<NamedElement> additionalNodes,
            Set<IParserDependencyType> dependencyTypesForEdges, FocusMode focusMode, PresentationMode presentationMode, EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties, int stateIdToRestore)
    {
        super(controller, userInterfaceAdapter, representationToUpdate, originalInput, mainPathNodes, additionalNodes, dependencyTypesForEdges, focusMode, presentationMode, properties, stateIdToRestore);
    }

    @Override
    public CommandId getId()
    {
        return CoreCommandId.CREATE_TREE_REPRESENTATION_FOR_NAVIGATION;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        // This null check on the worker context fires only when assertions are enabled.
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        // Unlike the model-update command, this calls buildRepresentation, and it reads the main
        // path and additional elements through getMainPathElements and getAdditionals. The
        // returned tree becomes the current representation.
        setRepresentation(getSystemProvider().getSoftwareSystem().getExtension(TreeRepresentationController.class).buildRepresentation(workerContext, getCurrentRepresentation(), getOriginalInput(),
                getMainPathElements(), getAdditionals(), getParserDependencyTypes(), getFocusMode(), getPresentationMode(), getProperties(), getStateId()));
    }
}
