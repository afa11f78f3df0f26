/*
 * Command handler for the cycle groups view menu item that toggles hiding of duplicate cycle
 * groups. canExecute keeps the item's check state in line with the view, and execute passes the
 * new state to the view.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;

public final class CycleGroupsViewHideDuplicatesHandler extends CommandHandler
{
    /**
     * Enabled only when the part is a CycleGroupsView; each time it is evaluated, the check mark
     * is reset to the view's current hide-duplicates flag.
     */
    @CanExecute
    public boolean canExecute(MPart part, MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'canExecute' must not be null";

        final CycleGroupsView view = RcpUtility.getWorkbenchView(part, CycleGroupsView.class);
        if (view != null)
        {
            final boolean hide = view.getHideDuplicates();
            menuItem.setSelected(hide);
            return true;
        }
        return false;
    }

    @Execute
    public void execute(MPart part, MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        final CycleGroupsView view = RcpUtility.getWorkbenchView(part, CycleGroupsView.class);
        if (view != null)
        {
            // The view's flag is set to the opposite of the item's selection state as read here.
            boolean selected = menuItem.isSelected();
            view.setHideDuplicates(!selected);
        }
    }
}
