/*
 * Opens the refactorings filter dialog on the active shell. When the user confirms with OK, it
 * tells the refactorings view found from the part that its view options changed.
 */
package com.landavex.sonargraph.ui.swt.refactoringsview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public final class ShowRefactoringsViewFilterDialogHandler extends CommandHandler
{
    @Execute
    public void execute(final MPart part, @Active final Shell shell)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert shell != null : "Parameter 'shell' of method 'execute' must not be null";

        final RefactoringsViewFilterDialog dialog = new RefactoringsViewFilterDialog(shell, "Refactorings Filter");
        if (dialog.open() == Window.OK)
        {
            // The view is looked up only after OK, so cancelling does no work on the view.
            final RefactoringsView view = RcpUtility.getWorkbenchView(part, RefactoringsView.class);
            view.viewOptionsChanged();
        }
    }

    /**
     * Always enabled, unlike the clear handler, which defers to isAvailable.
     */
    @CanExecute
    public boolean canExecute(final MPart part)
    {
        assert part != null : "Parameter 'part' of method 'enclosing_method' must not be null";
        return true;
    }
}
