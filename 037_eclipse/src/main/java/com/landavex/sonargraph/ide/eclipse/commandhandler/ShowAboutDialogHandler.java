/*
 * Opens the about dialog on the active shell, and the command is always enabled.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.dialog.AboutDialog;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public final class ShowAboutDialogHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute()
    {
        return true;
    }

    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell)
    {
        // The handler class is passed to the dialog together with the shell.
        final AboutDialog dialog = new AboutDialog(shell, ShowAboutDialogHandler.class);
        dialog.open();
    }
}
