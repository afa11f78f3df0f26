/*
 * Enables and runs the collapse-to-artifacts command of the architectural view for the current
 * selection. Both canExecute and execute split the selection into an optional
 * ExplorationViewRepresentation, the selected ArchitecturalViewNodes and the selected
 * ArchitecturalViewDependencies, and pass all three to the open software system's
 * IArchitecturalViewProvider. canExecute enables the command only when
 * isCollapseToArtifactsPossible returns a request. execute asks again and hands that request to a
 * CollapseToArtifactsCommand through its interaction callback, then runs the command via
 * UserInterfaceAdapter. The context menu entry has a fixed label in the OTHER group.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.CollapseToArtifactsCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.ExpandCollapseData;
import com.landavex.sonargraph.core.command.system.architecturalview.IExpandCollapseInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.ExpandCollapseRequest;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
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

public final class CollapseToArtifactsHandler extends ArchitecturalViewHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EXPLORATION_VIEW_COLLAPSE_TO_ARTIFACTS;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @SuppressWarnings("synthetic-access")
            @Override
            public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
            {
                // Menu visibility uses only the inherited mayBeExecuted check. The provider query
                // that decides whether the command is enabled happens separately in canExecute.
                return mayBeExecuted(workbenchView, currentSelection);
            }

            @Override
            public String getLabel(final IWorkbenchView workbenchView, final List<Element> currentSelection, final String defaultLabel)
            {
                assert currentSelection != null : "Parameter 'currentSelection' of method 'getLabel' must not be null";
                // The label is fixed; neither the selection nor defaultLabel changes it.
                return "Collapse To 'Artifacts'";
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
        // The selection is injected as @Optional and may be null. It is dereferenced only after
        // mayBeExecuted has accepted it.
        if (mayBeExecuted(selection))
        {
            // A selection may mix a representation, nodes and dependencies. Each kind is filtered
            // out separately so that the provider sees the whole selection in one call.
            final ExplorationViewRepresentation representation = getSingleSelection(ExplorationViewRepresentation.class,
                    selection.getElements(), false);
            final List<ArchitecturalViewNode> nodes = getMultipleSelection(ArchitecturalViewNode.class, selection.getElements());
            final List<ArchitecturalViewDependency> dependencies = getMultipleSelection(ArchitecturalViewDependency.class,
                    selection.getElements());
            // The provider is fetched from the currently open software system on every call rather
            // than held by the handler.
            final IArchitecturalViewProvider facade = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IArchitecturalViewProvider.class);
            // A non-null request is the only enabling condition. This call passes true as the last
            // argument, while execute passes false for the same query.
            final ExpandCollapseRequest request = facade.isCollapseToArtifactsPossible(representation, nodes, dependencies, true);
            if (request != null)
            {
                return true;
            }
        }
        return false;
    }

    @Execute
    public final void execute(@Optional @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        // execute relies on the state that canExecute checked: a non-null selection and an open
        // software system. With assertions disabled, neither is rechecked here.
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";
        final IArchitecturalViewProvider facade = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IArchitecturalViewProvider.class);
        final ExplorationViewRepresentation selectedRepresentation = getSingleSelection(ExplorationViewRepresentation.class,
                selection.getElements(), false);
        final List<ArchitecturalViewNode> selectedNodes = getMultipleSelection(ArchitecturalViewNode.class, selection.getElements());
        final List<ArchitecturalViewDependency> selectedDependencies = getMultipleSelection(ArchitecturalViewDependency.class,
                selection.getElements());
        // The request is computed again instead of being carried over from canExecute. It is
        // captured by the interaction below, so it must stay effectively final.
        final ExpandCollapseRequest request = facade.isCollapseToArtifactsPossible(selectedRepresentation, selectedNodes,
                selectedDependencies, false);
        assert request != null : "'request' of method 'execute' must not be null";
        // collect only copies the prepared request into the command data and returns true, so no
        // further input is gathered when the command runs.
        final CollapseToArtifactsCommand command = new CollapseToArtifactsCommand(WorkbenchRegistry.getInstance().getProvider(),
                new IExpandCollapseInteraction()
                {
                    @Override
                    public boolean collect(final ExpandCollapseData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        data.setRequest(request);
                        return true;
                    }
                });
        // The command is executed through the UI adapter rather than being invoked directly.
        UserInterfaceAdapter.getInstance().run(command);
    }
}
