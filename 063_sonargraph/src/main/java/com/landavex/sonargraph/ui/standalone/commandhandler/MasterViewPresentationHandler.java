/*
 * Reacts to a presentation menu item of the master view. Execute finds the WorkbenchMasterView
 * hosted by the given part and, only when the item is now selected, tells the view that its
 * options changed; availability comes from the inherited isAvailable check.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchMasterView;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;

public final class MasterViewPresentationHandler extends CommandHandler
{
    public MasterViewPresentationHandler()
    {
    }

    @Execute
    public void execute(MPart part, MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        // A part that yields no master view is ignored by the null check below.
        final WorkbenchMasterView workbenchView = RcpUtility.getWorkbenchView(part, WorkbenchMasterView.class);

        if (workbenchView != null)
        {
            // A click that leaves the item unselected triggers no refresh.
            if (menuItem.isSelected())
            {
                workbenchView.viewOptionsChanged();
            }
        }
    }

    @CanExecute
    public boolean canExecute()
    {
        return isAvailable();
    }
}
