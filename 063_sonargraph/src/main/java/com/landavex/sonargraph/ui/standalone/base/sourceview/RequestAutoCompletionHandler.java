/*
 * Enables an auto-completion request when the part's view implements IViewWithAutoCompletion and
 * is active, ready and able to complete, and forwards the request to that view; the framework
 * calls canExecute to decide enablement and execute to perform it, and both apply the same four
 * checks.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class RequestAutoCompletionHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute(final MPart part)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";
        final IViewWithAutoCompletion view = RcpUtility.getWorkbenchView(part, IViewWithAutoCompletion.class);
        if (view != null && view.isActive() && view.isReady() && view.isAutoCompletionPossible())
        {
            return true;
        }
        return false;
    }

    @Execute
    public void execute(final MPart part)
    {
        final IViewWithAutoCompletion view = RcpUtility.getWorkbenchView(part, IViewWithAutoCompletion.class);
        // The enablement checks run again here, so the request reaches the view only if every
        // condition holds when the command is executed.
        if (view != null && view.isActive() && view.isReady() && view.isAutoCompletionPossible())
        {
            view.autoCompletionRequested();
        }
    }
}
