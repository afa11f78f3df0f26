/*
 * Backs a checkable menu entry with the boolean preference "RefreshSoftwareSystemOnOpen" in the
 * standalone preference node, which defaults to true. isActive and activate let other code read
 * and write it. canExecute syncs the menu check mark with the stored value each time it is
 * evaluated. execute writes a new value and tells the software system view, if it is open, that
 * its open data changed.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.ISoftwareSystemView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class RefreshSoftwareSystemOnOpenHandler extends CommandHandler
{
    private final static String KEY = "RefreshSoftwareSystemOnOpen";

    public static boolean isActive()
    {
        final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
        // An absent key reads as true, so the feature is on until someone turns it off.
        return eclipsePreferences.getBoolean(KEY, true);
    }

    public static void activate(final boolean activate)
    {
        final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
        eclipsePreferences.putBoolean(KEY, activate);
        // The node is saved straight away so the change survives a restart.
        PreferencesUtility.save(eclipsePreferences);
    }

    @Override
    public boolean isAvailable()
    {
        // The entry counts as available only while the refresh command is available for the
        // current system.
        return SonargraphCommand.isAvailable(CoreCommandId.REFRESH_SOFTWARE_SYSTEM, WorkbenchRegistry.getInstance().getSoftwareSystem());
    }

    @CanExecute
    public boolean canExecute(final MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'canExecute' must not be null";

        // The icon is removed on Windows only.
        if (Platform.isWindows())
        {
            menuItem.setIconURI(null);
        }
        // The check mark always reflects the stored preference, and the entry is always enabled.
        menuItem.setSelected(isActive());
        return true;
    }

    @Execute
    public void execute(final MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";
        final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
        // The stored value is the inverse of the item's selected state as read here: a selected
        // item writes false, an unselected one true.
        eclipsePreferences.putBoolean(KEY, !menuItem.isSelected());
        PreferencesUtility.save(eclipsePreferences);
        // When the software system view is not open, or its part holds no such view, only the
        // preference changes.
        final MPart part = RcpUtility.findPart(WorkbenchRegistry.getInstance().getEclipseContext(), ViewId.SOFTWARE_SYSTEM_VIEW, null);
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
