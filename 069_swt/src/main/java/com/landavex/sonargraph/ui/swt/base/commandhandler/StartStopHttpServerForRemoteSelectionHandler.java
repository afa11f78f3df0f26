/*
 * Drives a tool item that starts or stops the installation's HTTP server for remote selection
 * requests. performCanExecute keeps the item's selected state and tooltip in step with whether the
 * server is running. performExecute runs a StartStopHttpServerCommand through the
 * UserInterfaceAdapter, whose result goes back to the adapter for processing.
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.remoting.StartStopHttpServerCommand;
import com.landavex.sonargraph.core.model.remoting.IRemoteSelectionProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;

public abstract class StartStopHttpServerForRemoteSelectionHandler extends CommandHandler
{
    protected StartStopHttpServerForRemoteSelectionHandler()
    {
    }

    protected final boolean performCanExecute(MToolItem toolItem)
    {
        // Without a running workbench there is no registry provider to query, so the item is
        // disabled before any lookup.
        if (WorkbenchRegistry.isRunning() == false)
        {
            return false;
        }

        // A null tool item skips the display update but still reports the command as executable.
        // Otherwise the checked state mirrors the server, so a running server shows a pressed item
        // with a stop tooltip.
        if (toolItem != null)
        {
            final IRemoteSelectionProvider provider = WorkbenchRegistry.getInstance().getProvider()
                    .getInstallation().getExtension(IRemoteSelectionProvider.class);

            final boolean isRunning = provider.isServerRunning();
            final String tooltip = isRunning ? "Stop Listening to Selection Requests" : "Start Listening to Selection Requests";
            toolItem.setSelected(isRunning);
            toolItem.setTooltip(tooltip);
        }
        return true;
    }

    protected final void performExecute()
    {
        final StartStopHttpServerCommand command = new StartStopHttpServerCommand(WorkbenchRegistry.getInstance().getProvider(),
                new ICommandInteractionWithResult()
                {
                    @Override
                    public void processResult(OperationResult result)
                    {
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                });

        UserInterfaceAdapter.getInstance().run(command);
    }

}
