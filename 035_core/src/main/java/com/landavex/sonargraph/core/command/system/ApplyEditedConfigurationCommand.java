/*
 * Applies an analyzer configuration that the user edited. A caller obtains an editable
 * configuration through getConfigurationForEdit, and the interaction returns the edited
 * configuration in ConfigurationData. The command hands it to the analyzer extension of the open
 * system and reports the outcome back to the interaction.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IAnalyzerExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class ApplyEditedConfigurationCommand extends SoftwareSystemBasedCommand<ApplyEditedConfigurationCommand.IInteraction>
{
    public interface IInteraction extends ICommandInteraction
    {
        boolean collect(ConfigurationData data);

        void processApplyResult(OperationResult result);
    }

    public final static class ConfigurationData implements ICommandInteractionData
    {
        private AnalyzerConfiguration m_configuration;

        public void setConfiguration(AnalyzerConfiguration configuration)
        {
            assert configuration != null : "Parameter 'configuration' of method 'setConfiguration' must not be null";
            m_configuration = configuration;
        }

        /**
         * Returns null if setConfiguration was never called.
         */
        AnalyzerConfiguration getConfiguration()
        {
            return m_configuration;
        }
    }

    public static AnalyzerConfiguration getConfigurationForEdit(ISoftwareSystemProvider provider, IAnalyzerId analyzerId)
    {
        assert provider != null : "Parameter 'provider' of method 'getConfigurationForEdit' must not be null";
        // Requires an open system, since the analyzer extension is looked up on it.
        assert provider.hasSoftwareSystem() : "No system available";
        assert analyzerId != null : "Parameter 'analyzerId' of method 'getConfigurationForEdit' must not be null";
        return provider.getSoftwareSystem().getExtension(IAnalyzerExtension.class).getConfigurationForEdit(analyzerId);
    }

    public ApplyEditedConfigurationCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.APPLY_EDITED_CONFIGURATION;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final ConfigurationData data = new ConfigurationData();
        // A false collect means cancel: nothing is applied and processApplyResult is not called.
        if (!getInteraction().collect(data))
        {
            return;
        }

        // The extension is looked up on the controller's current system at run time, not when the
        // command was built.
        OperationResult result = getController().getSoftwareSystem().getExtension(IAnalyzerExtension.class).applyEditedConfiguration(workerContext,
                data.getConfiguration());
        getInteraction().processApplyResult(result);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Combined with the identity check below, equality holds only for the same instance. Two
        // distinct commands are unequal even when super.equals accepts them, and the same instance
        // is unequal if super.equals rejects it.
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
}
