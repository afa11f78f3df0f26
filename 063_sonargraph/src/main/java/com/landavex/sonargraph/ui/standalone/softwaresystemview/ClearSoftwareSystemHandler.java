/*
 * Provides the command handler that clears the current software system. Its context-menu entry
 * appears only when nothing is selected in the navigation, logical namespaces or files view. The
 * handler is enabled only when the provider has a system and that system reports itself as
 * clearable. Execution runs a ClearSoftwareSystemCommand through UserInterfaceAdapter, with an
 * interaction whose sole job is to hand the command's result back to the adapter for display.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.ClearSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class ClearSoftwareSystemHandler extends CommandHandlerWithCorrespondingCommand
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.CLEAR_SOFTWARE_SYSTEM;
    }

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // Decides per view and per selection whether the clear entry is offered in a context menu.
        return new IContextMenuContributor()
        {

            @Override
            public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                assert currentSelection != null : "Parameter 'currentSelection' of method 'showInContextMenu' must not be null";

                // The selection must be empty, as when the menu is opened on blank space.
                // Selecting any element, or opening the menu in any other view, hides the entry.
                if (currentSelection.isEmpty() && (workbenchView.getViewId() == ViewId.NAVIGATION_VIEW
                        || workbenchView.getViewId() == ViewId.LOGICAL_NAMESPACES_VIEW || workbenchView.getViewId() == ViewId.FILES_VIEW))
                {
                    return true;
                }

                return false;
            }
        };
    }

    @CanExecute
    public boolean canExecute(@Optional final MMenuItem menuItem)
    {
        if (isAvailable(menuItem))
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            // hasSoftwareSystem is checked first, so getSoftwareSystem is reached only when a
            // system exists.
            if (provider.hasSoftwareSystem() && provider.getSoftwareSystem().isClearable())
            {
                return true;
            }
            return false;
        }
        return false;
    }

    @Execute
    public void execute()
    {
        // The provider and the interaction are passed to the command, which reports back through
        // processClearSoftwareSystemResult.
        UserInterfaceAdapter.getInstance().run(
                new ClearSoftwareSystemCommand(WorkbenchRegistry.getInstance().getProvider(), new ClearSoftwareSystemCommand.IClearSoftwareSystemInteraction()
                {
                    @Override
                    public void processClearSoftwareSystemResult(final OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processClearSoftwareSystemResult' must not be null";
                        // Success and failure both go to the adapter, which decides how to present
                        // them.
                        UserInterfaceAdapter.getInstance().process(result);
                    }

                }));
    }

}
