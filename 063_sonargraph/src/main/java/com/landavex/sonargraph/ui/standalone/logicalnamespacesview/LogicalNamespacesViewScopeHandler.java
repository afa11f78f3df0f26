/*
 * Refreshes the logical namespaces view from its scope menu. Execute resolves the
 * LogicalNamespacesView for the part and calls viewOptionsChanged only for the one menu item whose
 * element id matches; availability comes from the inherited isAvailable check.
 */
package com.landavex.sonargraph.ui.standalone.logicalnamespacesview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;

public final class LogicalNamespacesViewScopeHandler extends CommandHandler
{
    public LogicalNamespacesViewScopeHandler()
    {
    }

    @Execute
    public void execute(MPart part, MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        // A part that hosts no such view is skipped by the null check below.
        final LogicalNamespacesView view = RcpUtility.getWorkbenchView(part, LogicalNamespacesView.class);

        if (view != null)
        {
            // The element id must not be null because equals is called on it; any other id does
            // nothing, whatever the item's selection state.
            final String menuId = menuItem.getElementId();
            if (menuId.equals("com.landavex.sonargraph.standalone.handledmenuitem.system"))
            {
                view.viewOptionsChanged();
            }
        }
    }

    @CanExecute
    public boolean canExecute()
    {
        return isAvailable();
    }
}
