/*
 * Handles a menu command for the architecture view: when the menu item is selected and the part
 * yields an architecture view, that view is told its view options changed, and whether the command
 * is enabled comes from the inherited availability check.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;

public final class ArchitectureViewPresentationHandler extends CommandHandler
{
    @Execute
    public void execute(final MPart part, final MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        ArchitectureView architectureView = RcpUtility.getWorkbenchView(part, ArchitectureView.class);
        // Only a selected item triggers the refresh, so deselecting it does nothing, and a null
        // view lookup is skipped.
        if (architectureView != null && menuItem.isSelected())
        {
            architectureView.viewOptionsChanged();
        }
    }

    @CanExecute
    public boolean canExecute()
    {
        return isAvailable();
    }
}
