/*
 * Command handler that empties the console view's text and resets the buffer it currently shows.
 * canExecute enables the command only when the handler is available, the console part is found,
 * and the view reports that clearing is possible. execute repeats the same part-to-view lookup
 * without null checks and asserts that it succeeds.
 */
package com.landavex.sonargraph.ui.standalone.consoleview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class ClearConsoleHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute()
    {
        // Each failed step in the lookup falls through to false, so a missing or not-yet-created
        // console disables the command.
        if (isAvailable())
        {
            final MPart consoleViewPart = WorkbenchRegistry.getInstance().getPartService().findPart(ViewId.CONSOLE_VIEW.getId());
            if (consoleViewPart != null)
            {
                final ConsoleView consoleView = RcpUtility.getWorkbenchView(consoleViewPart, ConsoleView.class);
                if (consoleView != null)
                {
                    return consoleView.clearConsolePossible();
                }
            }
        }

        return false;
    }

    @Execute
    public void execute()
    {
        final MPart consoleViewPart = WorkbenchRegistry.getInstance().getPartService().findPart(ViewId.CONSOLE_VIEW.getId());
        assert consoleViewPart != null : "Parameter 'consoleViewPart' of method 'execute' must not be null";

        final ConsoleView consoleView = RcpUtility.getWorkbenchView(consoleViewPart, ConsoleView.class);
        assert consoleView != null : "Parameter 'consoleView' of method 'execute' must not be null";

        // Clearing resets the shown buffer as well, not only the widget text.
        consoleView.clearConsole();
    }
}
