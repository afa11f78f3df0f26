/*
 * A workbench command handler that switches the kind of a single selected issue filter. canExecute
 * enables it only when the menu item is available, a software system is open and the active
 * selection is exactly one IssueFilter. The context-menu contributor always shows the entry and
 * builds its label from the kind that the workspace extension reports it would toggle to. execute
 * builds a ToggleIssueFilterKindCommand from the workbench's system provider and runs it through
 * UserInterfaceAdapter. The command reports back through a callback, which passes the
 * OperationResult to the same adapter for processing.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.workspace.ToggleIssueFilterKindCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.filter.IssueFilter;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;

public final class ToggleIssueFilterKindHandler extends CommandHandlerWithCorrespondingCommand
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        // Ties this handler to the core toggle command, the base-class link between the UI handler
        // and the command it stands for.
        return CoreCommandId.TOGGLE_ISSUE_FILTER_KIND;
    }

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // Anonymous contributor; it keeps no state, so each call asks the workspace for the
        // current target kind again.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                assert currentSelection != null : "Parameter 'currentSelection' of method 'showInContextMenu' must not be null";
                // The entry is offered whatever is selected; whether it can run is decided
                // separately by canExecute.
                return true;
            }

            @Override
            public String getLabel(final IWorkbenchView workbenchView, final List<Element> selection, final String defaultLabel)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'getLabel' must not be null";
                assert selection != null : "Parameter 'selection' of method 'getLabel' must not be null";

                // The label lookup below dereferences the open system without a check, so it
                // depends on this assertion holding.
                assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "No system available";

                final IWorkspaceProvider workspaceProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                        .getExtension(IWorkspaceProvider.class);

                // Asked on each label request, so the text follows the filter kind as it changes.
                final String toggleTo = workspaceProvider.toggleIssueFilterKindTo();

                // Example: if the workspace reports a kind named K, the menu shows Treat as 'K'.
                return "Treat as '" + toggleTo + "'";
            }
        };
    }

    @CanExecute
    public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection, @Optional final MMenuItem menuItem)
    {
        // The conditions are checked in order and stop at the first false one; the null check
        // comes before size() and get(0), and size() == 1 makes get(0) the only element.
        if (isAvailable(menuItem)
                && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED)
                && (selection != null && selection.size() == 1 && selection.getElements().get(0) instanceof IssueFilter))
        {
            return true;
        }
        return false;
    }

    @Execute
    public void execute()
    {
        // No selection is passed in; the command is built only from the system provider and the
        // interaction callback.
        UserInterfaceAdapter.getInstance().run(
                new ToggleIssueFilterKindCommand(WorkbenchRegistry.getInstance().getProvider(), new ToggleIssueFilterKindCommand.IToggleInteraction()
                {
                    @Override
                    public void processToggleResult(final OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processToggleResult' must not be null";
                        // Any outcome of the toggle, success or failure, goes to the adapter's
                        // shared result handling.
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                }));
    }
}
