/*
 * Offers a Collapse All entry for the architectural view and runs a CollapseAllCommand. From the
 * selection it takes a single representation plus any selected nodes and dependencies. It then
 * asks the architectural view provider whether collapsing is possible, and the provider answers
 * with the representation to collapse or with null. canExecute enables the handler on a non-null
 * answer, and the context menu entry uses only the base check. execute repeats the query and
 * passes the resulting representation to the command through its collect callback.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.ArchitecturalViewRepresentationData;
import com.landavex.sonargraph.core.command.system.architecturalview.CollapseAllCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.CollapseAllCommand.ICollapseAllInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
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
import org.eclipse.e4.ui.services.IServiceConstants;

public final class CollapseAllHandler extends ArchitecturalViewHandler
{
    public CollapseAllHandler()
    {
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EXPLORATION_VIEW_COLLAPSE_ALL;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
            {
                // Visibility depends only on the base check and not on the provider's answer,
                // which canExecute checks separately.
                return CollapseAllHandler.this.mayBeExecuted(workbenchView, currentSelection);
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return ArchitecturalViewMenuGroup.OTHER;
            }
        };
    }

    @CanExecute
    public final boolean canExecute(@Named(IServiceConstants.ACTIVE_SELECTION) @Optional final WorkbenchViewSelection selection)
    {
        if (mayBeExecuted(selection))
        {
            // The three lookups read the same element list, one per type, so a mixed selection of
            // representation, nodes and dependencies is split here before the provider sees it.
            final ExplorationViewRepresentation selectedRepresentation = getSingleSelection(ExplorationViewRepresentation.class, selection.getElements(),
                    false);
            final List<ArchitecturalViewNode> selectedNodes = getMultipleSelection(ArchitecturalViewNode.class, selection.getElements());
            final List<ArchitecturalViewDependency> selectedDependencies = getMultipleSelection(ArchitecturalViewDependency.class, selection.getElements());

            // Only a null answer disables the command; the returned representation is discarded
            // here and fetched again in execute.
            if (WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(IArchitecturalViewProvider.class)
                    .isCollapseAllPossible(selectedRepresentation, selectedNodes, selectedDependencies) != null)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    @Execute
    public final void execute(@Named(IServiceConstants.ACTIVE_SELECTION) @Optional final WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert (WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem()) : "Not software system available";

        // These are the same three lookups as in canExecute, so for an unchanged selection execute
        // acts on the representation that enabled it.
        final ExplorationViewRepresentation selectedRepresentation = getSingleSelection(ExplorationViewRepresentation.class, selection.getElements(), false);
        final List<ArchitecturalViewNode> selectedNodes = getMultipleSelection(ArchitecturalViewNode.class, selection.getElements());
        final List<ArchitecturalViewDependency> selectedDependencies = getMultipleSelection(ArchitecturalViewDependency.class, selection.getElements());

        final IArchitecturalViewProvider architecturalViewProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IArchitecturalViewProvider.class);

        final ExplorationViewRepresentation representation = architecturalViewProvider.isCollapseAllPossible(selectedRepresentation, selectedNodes,
                selectedDependencies);
        // execute assumes that canExecute got a non-null answer for this same query.
        assert (representation != null) : "Parameter 'representation' of method 'execute' must not be null";

        // Unlike the clear focus interaction, this one only supplies the representation, and no
        // result callback is handled here.
        final CollapseAllCommand command = new CollapseAllCommand(WorkbenchRegistry.getInstance().getProvider(), new ICollapseAllInteraction()
        {
            @Override
            public boolean collect(final ArchitecturalViewRepresentationData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setRepresentation(representation);
                return true;
            }
        });

        // As in ClearFocusHandler, the configured command is run through the user interface
        // adapter.
        UserInterfaceAdapter.getInstance().run(command);
    }
}
