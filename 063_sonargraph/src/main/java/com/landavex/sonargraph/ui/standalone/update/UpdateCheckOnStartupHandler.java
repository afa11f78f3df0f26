/*
 * Backs a checkable menu item that switches the startup update check on or off. The state is a
 * single boolean under KEY in the "com.landavex.sonargraph.standalone" preference node, and it
 * defaults to true. isActive reads it both for the item's check mark and for the startup add-on,
 * and execute writes it back and saves it.
 */
package com.landavex.sonargraph.ui.standalone.update;

import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

final public class UpdateCheckOnStartupHandler extends CommandHandler
{
    /**
     * Preference key shared by isActive and execute; renaming it loses the stored choice.
     */
    private static final String KEY = "UpdateCheckOnStartup";

    public static boolean isActive()
    {
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
        return preferences.getBoolean(KEY, true);
    }

    @CanExecute
    public boolean canExecute(MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'canExecute' must not be null";

        // Each time the framework asks whether the item can execute, the check mark is
        // resynchronised from the stored preference.
        menuItem.setSelected(isActive());

        //no icon for the item on Windows
        if (Platform.isWindows())
        {
            menuItem.setIconURI(null);
        }

        return true;
    }

    @Execute
    public void execute(MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        final IEclipsePreferences preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
        // The stored value is the inverse of the item's current selection, and it is saved
        // straight after being put.
        preferences.putBoolean(KEY, !menuItem.isSelected());
        PreferencesUtility.save(preferences);
    }
}
