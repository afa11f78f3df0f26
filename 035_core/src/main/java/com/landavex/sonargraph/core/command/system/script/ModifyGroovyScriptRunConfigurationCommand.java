/*
 * Changes a file-based run configuration of a Groovy script: its name, description and parameters.
 * A run fills a ModifyGroovyScriptRunConfigurationData through collect. It then asks the Groovy
 * extension whether the edit of that run configuration under the new name needs a save, and if so
 * asks the interaction to confirm. A false collect or a declined save ends the run with no change.
 * Otherwise the extension applies all values and the result goes to processModificationResult.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.RunConfigurationParameters;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class ModifyGroovyScriptRunConfigurationCommand
        extends SoftwareSystemBasedCommand<ModifyGroovyScriptRunConfigurationCommand.IModifyGroovyScriptRunConfigurationInteraction>
{
    /**
     * Created by internalRun and filled through the public setters. The getters for run
     * configuration, name and description are package-private, so only code in this package reads
     * them back.
     */
    public final class ModifyGroovyScriptRunConfigurationData implements ICommandInteractionData
    {
        private FileBasedRunConfiguration m_runConfiguration;
        /**
         * Name and description start as empty strings, so a value that collect leaves unset
         * reaches the extension as "". The run configuration and parameters start as null.
         */
        private String m_name = "";
        private String m_description = "";
        private RunConfigurationParameters m_runConfigurationParameters;

        public void setRunConfiguration(FileBasedRunConfiguration runConfiguration)
        {
            // The setters reject null, which keeps name and description non-null from start to
            // finish.
            assert runConfiguration != null : "Parameter 'runConfiguration' of method 'setRunConfiguration' must not be null";
            m_runConfiguration = runConfiguration;

        }

        FileBasedRunConfiguration getRunConfiguration()
        {
            return m_runConfiguration;
        }

        public void setName(String name)
        {
            assert name != null : "Parameter 'name' of method 'setName' must not be null";
            m_name = name;
        }

        String getName()
        {
            return m_name;
        }

        public void setDescription(String description)
        {
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
            m_description = description;
        }

        String getDescription()
        {
            return m_description;
        }

        public void setRunConfigurationParameters(RunConfigurationParameters parameters)
        {
            assert parameters != null : "Parameter 'parameters' of method 'setRunConfigurationParameters' must not be null";
            m_runConfigurationParameters = parameters;
        }

        public RunConfigurationParameters getRunConfigurationParameters()
        {
            return m_runConfigurationParameters;
        }
    }

    public static interface IModifyGroovyScriptRunConfigurationInteraction extends ICommandInteraction
    {
        boolean collect(ModifyGroovyScriptRunConfigurationData data);

        boolean confirmSaveOnEdit();

        void processModificationResult(OperationResult result);
    }

    public ModifyGroovyScriptRunConfigurationCommand(ISoftwareSystemProvider controller, IModifyGroovyScriptRunConfigurationInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_GROOVY_SCRIPT_RUN_CONFIGURATION;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // Each run gets a fresh holder, so values never carry over between runs.
        final ModifyGroovyScriptRunConfigurationData modifyData = new ModifyGroovyScriptRunConfigurationData();
        // If collect returns false, the run stops and processModificationResult is not called.
        if (!getInteraction().collect(modifyData))
        {
            return;
        }

        final SoftwareSystem softwareSystem = getController().getSoftwareSystem();
        final IGroovyExtension scriptExtension = softwareSystem.getExtension(IGroovyExtension.class);
        // Only the run configuration and the new name go into this check. Description and
        // parameters do not affect whether a save is asked for.
        final boolean scriptChanged = scriptExtension.editRequiresSave(modifyData.getRunConfiguration(), modifyData.getName());
        if (scriptChanged)
        {
            // If the user declines, the run ends with the run configuration unchanged.
            if (!getInteraction().confirmSaveOnEdit())
            {
                return;
            }
        }

        // The extension receives the run configuration, name, description and parameters in this
        // order.
        final OperationResult result = scriptExtension.modifyRunConfiguration(workerContext, modifyData.getRunConfiguration(), modifyData.getName(),
                modifyData.getDescription(), modifyData.getRunConfigurationParameters());
        // The result is handed back only after the modification has been attempted.
        getInteraction().processModificationResult(result);
    }
}
