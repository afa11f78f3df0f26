/*
 * Handles the menu command raised when a view option of the refactorings view changes. It looks up
 * the RefactoringsView shown in the given part and tells it to re-apply its view options.
 * Enablement follows the base handler's availability.
 */
package com.landavex.sonargraph.ui.swt.refactoringsview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;

/**
 * command handler for executing an action in the resolutions view
 */
public final class ViewOptionsChangedRefactoringsViewHandler extends CommandHandler
{
    public ViewOptionsChangedRefactoringsViewHandler()
    {
        super();
    }

    /**
     * @param menuItem the menu item that was clicked
     */
    @Execute
    public void execute(final MPart part, final MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        // Null when the part does not show a RefactoringsView, and the command then does nothing.
        final RefactoringsView resolutionsView = RcpUtility.getWorkbenchView(part, RefactoringsView.class);
        // Only the selected state of the clicked item triggers a refresh; deselecting it leaves
        // the view unchanged.
        if (resolutionsView != null && menuItem.isSelected())
        {
            resolutionsView.viewOptionsChanged();
        }
    }

    @CanExecute
    public boolean canExecute()
    {
        return isAvailable();
    }
}
