/*
 * Provides the Expand To 'Artifacts' action in the architectural view, both as a context-menu
 * entry and as an e4 command handler. canExecute and execute read the same parts of the selection:
 * an optional single exploration view representation plus any selected nodes and dependencies.
 * They pass these to the software system's IArchitecturalViewProvider, and a non-null
 * ExpandCollapseRequest from it means the expansion applies. execute then wraps that request in an
 * ExpandToArtifactsCommand, whose interaction callback only hands the prepared request over, and
 * runs the command through the UserInterfaceAdapter.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.ExpandCollapseData;
import com.landavex.sonargraph.core.command.system.architecturalview.ExpandToArtifactsCommand;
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

public final class ExpandToArtifactsHandler extends ArchitecturalViewHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EXPLORATION_VIEW_EXPAND_TO_ARTIFACTS;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView,
                                             List<Element> currentSelection)
            {
                // Visibility in the menu rests only on the base-class check; the provider's
                // possibility test runs in canExecute, which decides whether the command is
                // enabled.
                return mayBeExecuted(workbenchView, currentSelection);
            }

            @Override
            public String getLabel(IWorkbenchView workbenchView,
                                   List<Element> currentSelection,
                                   String defaultLabel)
            {
                assert currentSelection != null : "Parameter 'currentSelection' of method 'getLabel' must not be null";
                // The label is fixed text, unlike the assignable-elements handler, which builds
                // its label from the architecture model.
                return "Expand To 'Artifacts'";
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return ArchitecturalViewMenuGroup.OTHER;
            }
        };
    }

    @CanExecute
    public final boolean canExecute(@Optional @Named("org.eclipse.ui.selection") final WorkbenchViewSelection selection)
    {
        // The base-class check runs first and guards every later use of selection, which is
        // injected as optional.
        if (mayBeExecuted(selection))
        {
            // The same false argument is used in execute, so both methods resolve the
            // representation in the same way.
            final ExplorationViewRepresentation representation = getSingleSelection(ExplorationViewRepresentation.class,
                    selection.getElements(), false);
            final List<ArchitecturalViewNode> nodes = getMultipleSelection(ArchitecturalViewNode.class, selection.getElements());
            final List<ArchitecturalViewDependency> dependencies = getMultipleSelection(ArchitecturalViewDependency.class,
                    selection.getElements());

            final IArchitecturalViewProvider provider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IArchitecturalViewProvider.class);
            // The last argument is true here and false in execute; in both methods a null result
            // means the expansion is not possible.
            if (provider.isExpandToArtifactsPossible(representation, nodes, dependencies, true) != null)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    @Execute
    public final void execute(@Optional @Named("org.eclipse.ui.selection") final WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        // execute relies on canExecute having passed: apart from these assertions, it reads the
        // software system and the request without null checks.
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";

        final IArchitecturalViewProvider provider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IArchitecturalViewProvider.class);
        final ExplorationViewRepresentation selectedRepresentation = getSingleSelection(ExplorationViewRepresentation.class,
                selection.getElements(), false);
        final List<ArchitecturalViewNode> selectedNodes = getMultipleSelection(ArchitecturalViewNode.class, selection.getElements());
        final List<ArchitecturalViewDependency> selectedDependencies = getMultipleSelection(ArchitecturalViewDependency.class,
                selection.getElements());

        // The request is computed again from the current selection rather than carried over from
        // canExecute.
        final ExpandCollapseRequest request = provider.isExpandToArtifactsPossible(selectedRepresentation, selectedNodes,
                selectedDependencies, false);
        assert request != null : "'request' of method 'execute' must not be null";

        // The interaction's collect puts the request captured above into ExpandCollapseData and
        // returns true without asking the user for anything.
        final ExpandToArtifactsCommand command = new ExpandToArtifactsCommand(WorkbenchRegistry.getInstance().getProvider(),
                new IExpandCollapseInteraction()
                {
                    @Override
                    public boolean collect(ExpandCollapseData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        data.setRequest(request);
                        return true;
                    }
                });
        // The command is handed to the UserInterfaceAdapter singleton to run rather than being
        // executed here directly.
        UserInterfaceAdapter.getInstance().run(command);
    }
}
