/*
 * Keeps the load-last-snapshot-on-open setting as a boolean preference and exposes it both as
 * static helpers, used by the start panel's check box, and as a toggle menu command. canExecute
 * refreshes the menu item's check mark from the preference. execute writes the new value, saves it
 * and tells an open software system view that its open data changed.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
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

public final class LoadLastSnapshotOnOpenHandler extends CommandHandler
{
    /**
     * Key in the standalone preferences node; an unset value reads as true.
     */
    private static final String KEY = "LoadLastSnapshotOnOpen";

    public static boolean isActive()
    {
        final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
        return eclipsePreferences.getBoolean(KEY, true);
    }

    public static void activate(boolean activate)
    {
        final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
        eclipsePreferences.putBoolean(KEY, activate);
        PreferencesUtility.save(eclipsePreferences);
    }

    @Override
    public boolean isAvailable()
    {
        final SoftwareSystem system = WorkbenchRegistry.getInstance().getSoftwareSystem();
        // The command is offered only where opening a software system is available for the current
        // system.
        return SonargraphCommand.isAvailable(CoreCommandId.OPEN_SOFTWARE_SYSTEM, system);
    }

    @CanExecute
    public boolean canExecute(MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'canExecute' must not be null";

        // On Windows the icon is removed from the menu item; the check mark always follows the
        // stored setting, and the item is never disabled here.
        if (Platform.isWindows())
        {
            menuItem.setIconURI(null);
        }
        menuItem.setSelected(isActive());
        return true;
    }

    @Execute
    public void execute(MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
        // Stores the inverse of the item's selected state as read at this point, then saves
        // immediately.
        eclipsePreferences.putBoolean(KEY, !menuItem.isSelected());
        PreferencesUtility.save(eclipsePreferences);

        // Only a software system view that can be found is notified; with no such part or view,
        // the saved preference is the only effect.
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
