/*
 * Menu handler that empties the workbench's recently used list. It is offered only while the list
 * has entries. After clearing, it tells the software system view, if that view is open, that its
 * open data changed.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.ui.swt.base.view.ISoftwareSystemView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class ClearRecentlyUsedMenuItem
{
    public static final String CLEAR_LIST = "Clear List";

    @CanExecute
    public boolean canExecute()
    {
        // Enabled only when the list has at least one entry, so an empty list leaves the item
        // disabled.
        if (WorkbenchRegistry.getInstance().getProvider().getRecentlyUsedList().getNumberOfEntries() > 0)
        {
            return true;
        }

        return false;
    }

    @Execute
    public void execute()
    {
        final WorkbenchRegistry workbenchRegistry = WorkbenchRegistry.getInstance();
        workbenchRegistry.getProvider().getRecentlyUsedList().removeAll();

        final MPart part = RcpUtility.findPart(workbenchRegistry.getEclipseContext(), ViewId.SOFTWARE_SYSTEM_VIEW, null);
        // A null part means the view is not open, so there is no view to notify and clearing alone
        // completes the command.
        if (part != null)
        {
            final ISoftwareSystemView softwareSystemView = RcpUtility.getWorkbenchView(part, ISoftwareSystemView.class);
            if (softwareSystemView != null)
            {
                softwareSystemView.softwareSystemOpenDataModified();
            }
        }
    }
}
