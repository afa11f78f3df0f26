/*
 * Provides the cut command for the active workbench view, both as a view context-menu entry and as
 * an e4 command handler. The context-menu entry depends only on whether the view reports that it
 * can cut. Command enablement also requires the system-modification permission for the current
 * system, and it passes the permission outcome to the inherited updateMenuItem. Execution hands
 * the cut to the active view and relies on the framework calling it only after canExecute returned
 * true.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.command.system.base.SystemCommandPermissions;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchView2;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class CutToClipboardHandler extends CommandHandler
{
    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // The selection and the permission are both ignored here, so the entry appears in every
        // view whose canCut is true at the time the menu is built.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(WorkbenchView2 workbenchView, List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                return workbenchView.canCut();
            }
        };
    }

    @SuppressWarnings("static-method")
    @CanExecute
    public boolean canExecute(@Optional MMenuItem menuItem)
    {
        // The menu item receives true as soon as permission holds, even when the active view
        // cannot cut, so the flag passed on and the returned enablement can differ.
        if (SystemCommandPermissions.isPermitted(SonargraphCategory.SYSTEM_MODIFICATION, WorkbenchRegistry.getInstance().getCurrentSystem()))
        {
            updateMenuItem(menuItem, true);
            final WorkbenchView2 workbenchView = WorkbenchRegistry.getInstance().getActiveView();
            // With no active view the command stays disabled, which keeps execute from reaching a
            // null view.
            if (workbenchView != null && workbenchView.canCut())
            {
                return true;
            }
            return false;
        }
        updateMenuItem(menuItem, false);
        return false;
    }

    @Execute
    @SuppressWarnings("static-method")
    public void execute()
    {
        // The active view is read again rather than kept from canExecute, so it is whichever view
        // is active at the moment of execution.
        final WorkbenchView2 workbenchView = WorkbenchRegistry.getInstance().getActiveView();
        assert workbenchView != null : "Parameter 'workbenchView' of method 'execute' must not be null";
        workbenchView.cut();
    }
}
