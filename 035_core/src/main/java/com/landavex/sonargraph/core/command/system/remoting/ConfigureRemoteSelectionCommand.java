/*
 * Lets the user edit the remote selection configuration as a modal activity and passes the edited
 * configuration to the installation's remote selection extension. internalRun creates an empty
 * data holder and lets the interaction fill it through collect. Only if collect returns true does
 * it pass the modified configuration to updateConfiguration and route the outcome back to the
 * interaction's processResult. The command reaches the extension through the installation, as its
 * InstallationBasedCommand base provides, rather than through a software system.
 */
package com.landavex.sonargraph.core.command.system.remoting;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.InstallationBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IRemoteSelectionExtension;
import com.landavex.sonargraph.core.model.remoting.RemoteConfiguration;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class ConfigureRemoteSelectionCommand
        extends InstallationBasedCommand<ConfigureRemoteSelectionCommand.IInteraction>
{
    /**
     * Inner data holder that carries the edited configuration from the interaction back to the
     * command; its private constructor means only the enclosing command creates instances.
     */
    public final class RemoteSelectionConfigurationData implements ICommandInteractionData
    {
        /**
         * Null until the interaction calls setModifiedConfiguration during collect; the command
         * passes whatever is stored here to updateConfiguration.
         */
        private RemoteConfiguration m_modifiedConfiguration;

        private RemoteSelectionConfigurationData()
        {
        }

        public RemoteConfiguration getModifiedConfiguration()
        {
            return m_modifiedConfiguration;
        }

        public void setModifiedConfiguration(RemoteConfiguration modifiedConfiguration)
        {
            m_modifiedConfiguration = modifiedConfiguration;
        }
    }

    public interface IInteraction extends ICommandInteractionWithResult
    {
        boolean collect(RemoteSelectionConfigurationData data);
    }

    public ConfigureRemoteSelectionCommand(ISoftwareSystemProvider softwareSystemProvider, IInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CONFIGURE_REMOTE_SELECTION;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        final RemoteSelectionConfigurationData remoteData = new RemoteSelectionConfigurationData();
        // A false return skips both the update and processResult, so nothing is changed and no
        // result is reported.
        if (getInteraction().collect(remoteData))
        {
            OperationResult updateResult = getController().getInstallation().getExtension(IRemoteSelectionExtension.class)
                    .updateConfiguration(remoteData.getModifiedConfiguration());
            getInteraction().processResult(updateResult);
        }
    }
}
