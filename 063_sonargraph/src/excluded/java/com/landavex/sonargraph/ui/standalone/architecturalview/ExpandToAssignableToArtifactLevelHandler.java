/*
 * Connects the architectural-view command for expanding to the assignable artifact level to the
 * workbench through a context menu contributor, an enablement check and an execute step. Both
 * canExecute and execute fetch the IArchitecturalViewProvider from the current software system in
 * WorkbenchRegistry. Both split the selection into nodes and dependencies and ask the provider for
 * an ExpandToAssignableToArtifactLevelRequest. A non-null request enables the handler. Execute
 * then builds the request again, hands it to an ExpandToAssignableToArtifactLevelCommand through
 * its interaction callback, and runs the command through UserInterfaceAdapter, which also receives
 * the outcome.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.ExpandToAssignableToArtifactLevelCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.ExpandToAssignableToArtifactLevelCommand.ExpandToAssignableToArtifactLevelData;
import com.landavex.sonargraph.core.command.system.architecturalview.ExpandToAssignableToArtifactLevelCommand.IExpandToAssignableToArtifactLeveInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.ExpandToAssignableToArtifactLevelRequest;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;

public final class ExpandToAssignableToArtifactLevelHandler extends ArchitecturalViewHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EXPAND_TO_ASSIGNABLE_TO_ARTIFACT_LEVEL;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        // The contributor shows the entry under the same condition as the inherited selection
        // check, labels it with the target level taken from the architecture model, and places it
        // in the OTHER group.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView userInterfaceView, List<Element> currentSelection)
            {

                return mayBeExecuted(userInterfaceView, currentSelection);
            }

            @Override
            public String getLabel(IWorkbenchView userInterfaceView, List<Element> currentSelection, String defaultText)
            {
                assert currentSelection != null : "Parameter 'currentSelection' of method 'getLabel' must not be null";
                // Requires a loaded software system, since getSoftwareSystem() is dereferenced
                // here without a check.
                final IArchitecturalViewProvider architecturalViewProvider = (IArchitecturalViewProvider) WorkbenchRegistry.getInstance().getProvider()
                        .getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);
                // The representation is looked up for the selection as filtered by
                // getMultipleSelectionIfAllAreAssignable, and the assertion below expects one to
                // exist for it.
                final ExplorationViewRepresentation representation = architecturalViewProvider
                        .getArchitecturalViewRepresentation(getMultipleSelectionIfAllAreAssignable(IArchitecturalViewElement.class,
                                currentSelection));
                assert representation != null : "'representation' of method 'getLabel' must not be null";
                // The label ignores defaultText and puts the string form of the model's assignable
                // elements in quotes, so a value that prints as X gives Expand Down To 'X'.
                return "Expand Down To '" + representation.getStructureMode().getArchitectureModel().getAssignableElements() + "'";
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return ArchitecturalViewMenuGroup.OTHER;
            }
        };
    }

    @CanExecute
    public final boolean canExecute(@Optional @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        // Failing the inherited selection check returns false without consulting the provider.
        if (mayBeExecuted(selection))
        {
            // The same selection is filtered twice, once for nodes and once for dependencies, and
            // both lists go to the provider together.
            final List<ArchitecturalViewNode> selectedNodes = getMultipleSelection(ArchitecturalViewNode.class, selection.getElements());
            final List<ArchitecturalViewDependency> selectedDependencies = getMultipleSelection(ArchitecturalViewDependency.class, selection.getElements());

            final IArchitecturalViewProvider architecturalViewProvider = (IArchitecturalViewProvider) WorkbenchRegistry.getInstance().getProvider()
                    .getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);

            // Enablement only asks whether a request exists and then discards it; the flag is true
            // here, while execute passes false when it builds the request it actually uses.
            return architecturalViewProvider.isExpandToAssignableToArtifactLevelPossible(selectedNodes, selectedDependencies, true) != null;
        }
        return false;
    }

    @Execute
    public final void execute(@Optional @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";
        final IArchitecturalViewProvider architecturalViewProvider = (IArchitecturalViewProvider) WorkbenchRegistry.getInstance().getProvider()
                .getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);
        final List<ArchitecturalViewNode> selectedNodes = getMultipleSelection(ArchitecturalViewNode.class, selection.getElements());
        final List<ArchitecturalViewDependency> selectedDependencies = getMultipleSelection(ArchitecturalViewDependency.class, selection.getElements());
        // The request is computed again rather than reused from canExecute, and the assertion
        // below expects it to be present whenever the handler was allowed to run.
        final ExpandToAssignableToArtifactLevelRequest request = architecturalViewProvider.isExpandToAssignableToArtifactLevelPossible(selectedNodes,
                selectedDependencies, false);
        assert request != null : "'request' of method 'execute' must not be null";
        final ExpandToAssignableToArtifactLevelCommand command = new ExpandToAssignableToArtifactLevelCommand(WorkbenchRegistry.getInstance()
                .getProvider(), new IExpandToAssignableToArtifactLeveInteraction()
        {
            // The command pulls its input through this callback: the request captured above is
            // copied into the command data, and true is always returned.
            @Override
            public boolean collect(ExpandToAssignableToArtifactLevelData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setRequest(request);
                return true;
            }

            @Override
            public void processExpandResult(OperationResult result)
            {
                // Whatever result the expansion produces is handed back to the adapter for
                // handling in the user interface.
                UserInterfaceAdapter.getInstance().process(result);
            }
        });

        // The command is only constructed above; nothing happens until the adapter runs it here.
        UserInterfaceAdapter.getInstance().run(command);
    }
}
