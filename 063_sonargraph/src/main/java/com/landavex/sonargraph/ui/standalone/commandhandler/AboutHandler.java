/*
 * Opens the About dialog over the main application window shell; canExecute returns true
 * unconditionally, so the command is always enabled.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.dialog.AboutDialog;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

public final class AboutHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute()
    {
        return true;
    }

    @Execute
    public void execute()
    {
        // The main window shell becomes the dialog's parent, and the handler class itself is also
        // passed to the dialog.
        final AboutDialog aboutDialog = new AboutDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                AboutHandler.class);
        aboutDialog.open();
    }
}
