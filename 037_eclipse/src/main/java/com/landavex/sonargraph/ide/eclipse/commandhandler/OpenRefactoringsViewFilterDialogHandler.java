/*
 * Opens the filter dialog for the refactorings view and, once the user confirms it, tells the
 * active refactorings view to apply the changed options. The command is always enabled, so execute
 * itself checks whether the active part really is that view.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.refactoringsview.RefactoringsView;
import com.landavex.sonargraph.ui.swt.refactoringsview.RefactoringsViewFilterDialog;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OpenRefactoringsViewFilterDialogHandler extends CommandHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(OpenRefactoringsViewFilterDialogHandler.class);

    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, @Named(IServiceConstants.ACTIVE_PART) MPart activePart)
    {
        // The dialog is given the shell and its title; execute reads nothing back from the dialog
        // and only tells the view to re-read its options.
        final RefactoringsViewFilterDialog dialog = new RefactoringsViewFilterDialog(shell, "Configure Contents...");
        if (dialog.open() == Window.OK)
        {
            // Confirming while another part is active cannot be applied here, so it is logged and
            // reported to the user as an error instead of being cast.
            if (activePart.getObject() instanceof RefactoringsView)
            {
                final RefactoringsView refactoringsView = (RefactoringsView) activePart.getObject();
                // The view re-reads its options itself after the dialog has changed them.
                refactoringsView.viewOptionsChanged();
            }
            else
            {
                LOGGER.error("Failed to set filter on Refactorings view");
                UserInterfaceAdapter.getInstance().error("Failed to set filter on Refactorings view",
                        "Refactorings view should be active part, but isn't");
            }
        }
    }

    @CanExecute
    public boolean canExecute()
    {
        // No plugin or system state is checked, unlike the handlers that open views.
        return true;
    }
}
