/*
 * Opens a preferences dialog on the main window, showing the pages held by the registry's
 * installation preference manager.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.standalone.base.preferencepage.PreferencePageRegistry;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.preference.PreferenceDialog;

public final class PreferencesHandler extends CommandHandler
{

    @Execute
    public void execute()
    {
        PreferenceDialog preferenceDialog = new PreferenceDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                PreferencePageRegistry.getInstance().getInstallationPreferenceManager());

        preferenceDialog.setHelpAvailable(true);
        // In JFace, getShell returns the shell only after create has built it, so create must come
        // before the title is set and before open shows the dialog.
        preferenceDialog.create();
        preferenceDialog.getShell().setText("Sonargraph - Preferences");
        preferenceDialog.open();
    }
}
