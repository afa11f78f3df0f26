/*
 * Base for tool-item handlers that start or stop a remote-selection HTTP server through the
 * installation's IRemoteSelectionProvider extension. toggleServer runs a RemoteSelectionCommand
 * through UserInterfaceAdapter. When the command completes, it reports the listening port or the
 * failure and syncs the tool item's pressed state on the UI thread. canExecute refreshes the
 * pressed state and tooltip from the provider each time the framework asks. The isIde flag, fixed
 * by the subclass, only changes the wording of the success message.
 */
package com.landavex.sonargraph.ui.swt.commandhandler;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandCallback2;
import com.landavex.sonargraph.core.command.system.remoting.RemoteSelectionCommand;
import com.landavex.sonargraph.core.model.remote.IRemoteSelectionProvider;
import com.landavex.sonargraph.core.model.remote.RemoteConfiguration;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;

public abstract class StartStopHttpServerForRemoteSelectionHandler extends CommandHandler
{
    /**
     * When true, the message names Sonargraph as the sender of selection events; otherwise it
     * names IDEs.
     */
    private final boolean isIde;

    protected StartStopHttpServerForRemoteSelectionHandler(final boolean isIde)
    {
        this.isIde = isIde;
    }

    public void toggleServer(final MHandledToolItem toolItem)
    {
        // The provider is looked up before the command runs, so the callback can read the server
        // state after completion.
        final IRemoteSelectionProvider remoteSelectionProvider = WorkbenchRegistry.getInstance().getController().getInstallation()
                .getExtension(IRemoteSelectionProvider.class);
        final RemoteSelectionCommand command = new RemoteSelectionCommand(WorkbenchRegistry.getInstance().getController(), new CommandCallback2()
        {
            public void onCompleted(final OperationResult result)
            {
                // Server state is read once after completion, and the same value drives both the
                // message and the tool item.
                final boolean serverRunning = remoteSelectionProvider.isServerRunning();
                if (result.isSuccess())
                {
                    // A successful run that leaves the server stopped shows no message; only the
                    // tool item is updated.
                    if (serverRunning)
                    {
                        final OperationResultWithOutcome<RemoteConfiguration> configResult = remoteSelectionProvider.getConfiguration();
                        if (configResult.isSuccess())
                        {
                            UserInterfaceAdapter.getInstance().showInformation("Remote Selection",
                                    "Application is ready to receive selection events from " + (isIde ? "Sonargraph" : "IDEs") + " at port "
                                            + configResult.getOutcome().getServerPort());
                        }
                        else
                        {
                            UserInterfaceAdapter.getInstance().processOperationResult(configResult);
                        }
                    }
                }
                else
                {
                    UserInterfaceAdapter.getInstance().processOperationResult(result);
                }
                // Widget state is changed through runInUiThread. After a failure, the tool item
                // keeps its current pressed state.
                UserInterfaceAdapter.getInstance().runInUiThread(() -> {
                    if (result.isSuccess())
                    {
                        toolItem.setSelected(serverRunning);
                    }
                });
            }
        });
        UserInterfaceAdapter.getInstance().executeCommand(command);
    }

    @CanExecute
    public final boolean canExecute(@Optional
    final MToolItem toolItem)
    {
        // Without a tool item, or before the registry is initialized, the handler is disabled and
        // the registry is not queried.
        if (toolItem != null && WorkbenchRegistry.isInitialized())
        {
            final IRemoteSelectionProvider remoteSelectionProvider = WorkbenchRegistry.getInstance().getController().getInstallation()
                    .getExtension(IRemoteSelectionProvider.class);
            final boolean isRunning = remoteSelectionProvider.isServerRunning();
            final String tooltip = isRunning ? "Stop Listening to Selection Requests" : "Start Listening to Selection Requests";
            // Pressed state and tooltip are updated as a side effect of every enablement check.
            toolItem.setSelected(isRunning);
            toolItem.setTooltip(tooltip);
            return true;
        }
        return false;
    }
}
