/*
 * Lets the user set the number of C++ parser daemons and their stack size, then stores these
 * values in the installation's parser configuration. The interaction first fills an
 * InteractionData; if it reports success, the command passes the values to the parser
 * configuration extension. The interaction sees the outcome only when storing fails.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.InstallationBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.ICPlusPlusParserConfigurationExtension;

public final class ConfigureParserDaemonsCommand
    extends InstallationBasedCommand<ConfigureParserDaemonsCommand.IInteraction>
{
    public interface IInteraction
        extends ICommandInteraction
    {
        boolean collect(InteractionData data);

        void processResult(OperationResult result);
    }

    /**
     * This is an inner, non-static class, so each instance needs an enclosing command instance.
     * Its getters are private, so only the enclosing command can read the collected values; the
     * interaction can only set them.
     */
    public final class InteractionData
        implements ICommandInteractionData
    {
        /**
         * Both fields stay 0 if collect does not set them. Zero values are then passed on
         * unchanged to configureParser.
         */
        private int m_numberOfDaemons;
        private int m_daemonStackSize;

        private final int getNumberOfDaemons()
        {
            return m_numberOfDaemons;
        }

        public final void setNumberOfDaemons(int numberOfDaemons)
        {
            m_numberOfDaemons = numberOfDaemons;
        }

        private final int getDaemonStackSize()
        {
            return m_daemonStackSize;
        }

        public final void setDaemonStackSize(int daemonStackSize)
        {
            m_daemonStackSize = daemonStackSize;
        }
    }

    public ConfigureParserDaemonsCommand(ISoftwareSystemProvider softwareSystemProvider, IInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.CONFIGURE_PARSER_DAEMONS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final InteractionData data = new InteractionData();
        // When collect returns false, the command returns without touching the configuration and
        // without calling processResult.
        if (getInteraction().collect(data))
        {
            final OperationResult result = new OperationResult("Storing parser daemon configuration");
            final ICPlusPlusParserConfigurationExtension parserConfig = getInstallation().getExtension(
                    ICPlusPlusParserConfigurationExtension.class);
            parserConfig.configureParser(result, data.getNumberOfDaemons(), data.getDaemonStackSize(), true);
            // processResult is called only on failure, so a successful store gives the interaction
            // no callback.
            if (result.isFailure())
            {
                getInteraction().processResult(result);
            }
        }
    }
}
