/*
 * Clears the issue filter of the issues view shown in the given part when the command runs, and is
 * enabled only while the inherited availability check passes.
 */
package com.landavex.sonargraph.ui.standalone.issuesview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class ClearIssueFilterHandler extends CommandHandler
{
    public static final String COMMAND_HANDLER_ID = "com.landavex.sonargraph.standalone.command.clearIssueFilter";

    @Execute
    public void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        // A null result means the part holds no IssuesView; the command then does nothing.
        final IssuesView issuesView = RcpUtility.getWorkbenchView(part, IssuesView.class);
        if (issuesView != null)
        {
            issuesView.resetIssueFilter();
        }
    }

    @CanExecute
    public boolean canExecute()
    {
        // Enablement depends only on the inherited availability check.
        return isAvailable();
    }
}
