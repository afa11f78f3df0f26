/*
 * Lets a caller fetch an editable analyzer configuration and later apply an edited one to the
 * current software system. The static getConfigurationForEdit reads from the system's
 * AnalyzerConfigurationController extension. execute asks the ConfigurationInteraction to fill a
 * fresh ConfigurationData and, if it agrees, hands that configuration to the same controller's
 * applyConfiguration. The resulting OperationResult then goes to showResult. The interaction given
 * to the constructor is kept here and also passed to the superclass, which uses it for navigation
 * state and priority.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.controllerinterface.system.AnalyzerConfigurationController;
import com.landavex.sonargraph.core.model.analysis.Configuration;
import com.landavex.sonargraph.core.model.analysis.IAnalyzerId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class RequestConfigurationForEditCommand extends SoftwareSystemTransactionalCommand
{
    private final ConfigurationInteraction interaction;

    public static final class ConfigurationData implements CommandData
    {
        /**
         * Stays null until setConfiguration is called, because the class has no constructor that
         * sets it.
         */
        private Configuration configuration;

        public void setConfiguration(Configuration configuration)
        {
            assert configuration != null : "Parameter 'configuration' of method 'setConfiguration' must not be null";

            this.configuration = configuration;
        }

        /**
         * Package-private, so only code in this package reads the collected configuration back.
         */
        Configuration getConfiguration()
        {
            return configuration;
        }
    }

    public interface ConfigurationInteraction extends CommandInteraction
    {
        /**
         * Returning false cancels the run: execute then neither applies anything nor calls
         * showResult.
         */
        boolean collectConfigurationData(ConfigurationData data);

        void showResult(OperationResult result);
    }

    /**
     * The asserts hold only with assertions enabled; without them a provider with no system fails
     * at getSoftwareSystem or later.
     */
    public static Configuration getConfigurationForEdit(ISoftwareSystemProvider provider, IAnalyzerId analyzerId)
    {
        assert provider != null : "Parameter 'provider' of method 'getConfigurationForEdit' must not be null";
        assert provider.hasSoftwareSystem() : "No system available";
        assert analyzerId != null : "Parameter 'analyzerId' of method 'getConfigurationForEdit' must not be null";

        return provider.getSoftwareSystem().getExtension(AnalyzerConfigurationController.class).getConfigurationForEdit(analyzerId);
    }

    public RequestConfigurationForEditCommand(ISoftwareSystemProvider provider, ConfigurationInteraction interaction)
    {
        super(interaction, provider);
        assert interaction != null : "Parameter 'interaction' of method 'RequestConfigurationForEditCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public final CommandId getId()
    {
        return CoreCommandId.APPLY_EDITED_CONFIGURATION;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        // A new holder per run, so a configuration from an earlier execution is never reused.
        final ConfigurationData data = new ConfigurationData();
        final boolean proceed = interaction.collectConfigurationData(data);
        if (!proceed)
        {
            return;
        }

        // If the interaction returned true without calling setConfiguration, the configuration
        // passed here is null.
        final OperationResult result = getSystemProvider().getSoftwareSystem().getExtension(AnalyzerConfigurationController.class)
                .applyConfiguration(workerContext, data.getConfiguration());
        interaction.showResult(result);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Combined with the identity check below, this yields true only when obj is this same
        // instance and the superclass also agrees.
        if (!super.equals(obj))
        {
            return false;
        }

        if (this == obj)
        {
            return true;
        }

        return false;

    }

    /**
     * Consistent with equals, since equal commands are the same object and therefore share the
     * superclass hash.
     */
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

}
