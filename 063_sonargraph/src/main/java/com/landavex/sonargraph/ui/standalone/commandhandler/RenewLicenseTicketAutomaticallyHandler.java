/*
 * Backs a check menu item with a boolean preference stored in the standalone plugin's preferences
 * under KEY, which reads as true when unset. canExecute always enables the item and syncs its
 * check mark with the stored value. execute writes the opposite of the item's current selected
 * state and saves the preferences immediately.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class RenewLicenseTicketAutomaticallyHandler extends CommandHandler
{
    private static final String KEY = "RenewLicenseTicketAutomatically";

    /**
     * Static, so the setting can be read without a handler instance; a missing key yields true.
     */
    public static boolean isActive()
    {
        final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
        return eclipsePreferences.getBoolean(KEY, true);
    }

    @SuppressWarnings("boxing")
    @CanExecute
    public boolean canExecute(MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'canExecute' must not be null";

        if (Platform.isWindows())
        {
            // On Windows only, the icon is cleared from the menu item; other platforms keep the
            // model's icon.
            menuItem.setIconURI(null);
        }
        menuItem.setSelected(isActive());
        return true;
    }

    @SuppressWarnings("boxing")
    @Execute
    public void execute(MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
        // Stores the inverse of the item's state at execution time: an item reading selected
        // (true) stores false, and one reading unselected stores true.
        eclipsePreferences.putBoolean(KEY, !menuItem.isSelected());
        PreferencesUtility.save(eclipsePreferences);
    }
}
