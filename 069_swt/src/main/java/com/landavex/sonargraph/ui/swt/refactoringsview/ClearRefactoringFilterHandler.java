/*
 * Runs the clear-filter command for the refactorings view. It is enabled by the inherited
 * isAvailable check, finds the view from the invoking part and asks that view to clear its filter.
 */
package com.landavex.sonargraph.ui.swt.refactoringsview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class ClearRefactoringFilterHandler extends CommandHandler
{
    @Execute
    public void execute(final MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        // The lookup gives null when the part holds no refactorings view, and then the command
        // does nothing.
        final RefactoringsView refactoringsView = RcpUtility.getWorkbenchView(part, RefactoringsView.class);
        if (refactoringsView != null)
        {
            refactoringsView.clearFilter();
        }
    }

    @CanExecute
    public boolean canExecute()
    {
        return isAvailable();
    }

}
