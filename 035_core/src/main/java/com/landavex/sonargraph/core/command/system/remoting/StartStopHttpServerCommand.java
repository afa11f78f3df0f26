/*
 * Toggles the installation's HTTP server in one command. Each run looks up the remote selection
 * extension, stops the server if it is running and starts it otherwise, then passes the outcome of
 * that single operation to the interaction.
 */
package com.landavex.sonargraph.core.command.system.remoting;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.InstallationBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IRemoteSelectionExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;

public final class StartStopHttpServerCommand extends InstallationBasedCommand<ICommandInteractionWithResult>
{
    public StartStopHttpServerCommand(ISoftwareSystemProvider softwareSystemProvider, ICommandInteractionWithResult interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    /**
     * Adds no conditions of its own, so the command is enabled exactly when the base installation
     * command is.
     */
    @Override
    public Result isEnabled()
    {
        return super.isEnabled();
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.START_STOP_HTTP_SERVER;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        OperationResult result;

        final IRemoteSelectionExtension remoteSelectionExtension = getController().getInstallation()
                .getExtension(IRemoteSelectionExtension.class);

        // The branch follows the server's state at run time, so running the command twice starts
        // and then stops the server.
        if (remoteSelectionExtension.isServerRunning())
        {
            result = remoteSelectionExtension.stopServer();
        }
        else
        {
            result = remoteSelectionExtension.startServer();
        }
        // Reports the result of whichever of the two operations ran.
        getInteraction().processResult(result);
    }
}
