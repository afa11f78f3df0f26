/*
 * Base for handlers that open a software system. The menu item's enabled state comes from the
 * inherited availability check. Once an open command has finished, subclasses call finishExecute,
 * which tells the software system view, if one is open, that its open-related data has changed.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.ISoftwareSystemView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public abstract class OpenHandler extends CommandHandlerWithCorrespondingCommand
{
    /**
     * Final, so subclasses cannot change enablement; the menu item is injected as optional and
     * passed to isAvailable unchanged.
     */
    @CanExecute
    public final boolean canExecute(@Optional MMenuItem menuItem)
    {
        return isAvailable(menuItem);
    }

    protected static final void finishExecute(IEclipseContext eclipseContext)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'finishExecute' must not be null";

        final MPart openSoftwareSystemPart = RcpUtility.findPart(eclipseContext, ViewId.SOFTWARE_SYSTEM_VIEW, null);
        // Either lookup can yield null, for example when the view is not open; in that case
        // nothing is notified.
        if (openSoftwareSystemPart != null)
        {
            var softwareSystemView = RcpUtility.getWorkbenchView(openSoftwareSystemPart, ISoftwareSystemView.class);
            if (softwareSystemView != null)
            {
                softwareSystemView.softwareSystemOpenDataModified();
            }
        }
    }
}
