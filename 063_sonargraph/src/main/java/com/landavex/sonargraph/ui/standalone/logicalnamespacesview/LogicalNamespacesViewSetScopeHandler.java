/*
 * Base for menu handlers that each switch the LogicalNamespacesView to the one scope returned by
 * getLogicalNamespaceScope. canExecute marks the menu item selected when the view already uses
 * that scope and disables the item in that case, and execute applies the scope to the view. Both
 * locate the view through the given part and do nothing when no such view is found; canExecute
 * then returns false.
 */
package com.landavex.sonargraph.ui.standalone.logicalnamespacesview;

import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;

public abstract class LogicalNamespacesViewSetScopeHandler extends CommandHandler
{
    protected abstract LogicalNamespaceScope getLogicalNamespaceScope();

    @CanExecute
    public final boolean canExecute(MPart part, MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'canExecute' must not be null";

        final LogicalNamespacesView view = RcpUtility.getWorkbenchView(part, LogicalNamespacesView.class);
        if (view != null)
        {
            // Selection is refreshed on every evaluation, so the check mark follows the view's
            // current scope even when it was changed by another handler.
            menuItem.setSelected(getLogicalNamespaceScope().equals(view.getLogicalNamespaceScope()));
            return !menuItem.isSelected();
        }
        return false;
    }

    @Execute
    public final void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final LogicalNamespacesView view = RcpUtility.getWorkbenchView(part, LogicalNamespacesView.class);
        if (view != null)
        {
            view.setLogicalNamespaceScope(getLogicalNamespaceScope());
        }
    }
}
