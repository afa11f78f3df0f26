/*
 * Command handler that finds the issues view behind the given part and asks it to open its filter;
 * the command is enabled whenever the base CommandHandler reports it as available.
 */
package com.landavex.sonargraph.ui.standalone.issuesview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class IssuesFilterHandler extends CommandHandler
{
    @Execute
    public void execute(final MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final IssuesView issuesView = RcpUtility.getWorkbenchView(part, IssuesView.class);
        // Parts that do not resolve to an issues view are ignored.
        if (issuesView != null)
        {
            issuesView.showFilterRequested();
        }
    }

    @CanExecute
    public boolean canExecute()
    {
        return isAvailable();
    }
}
