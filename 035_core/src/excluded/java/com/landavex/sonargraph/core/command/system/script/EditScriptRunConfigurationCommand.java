/*
 * Edits a file-based Groovy script run configuration and runs it through the software system's
 * GroovyScriptProvider extension. runInContext asks the interaction to fill an
 * EditScriptRunConfigurationData, then asks the extension whether the edit requires a save. Only
 * in that case is the user asked to confirm. It then passes the collected configuration, name,
 * description and parameters to runFileBasedConfiguration and hands the result back to the
 * interaction for display. If data collection returns false or the save is declined, nothing is
 * run and no result is shown.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.GroovyScriptProvider;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.RunConfigurationParameters;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class EditScriptRunConfigurationCommand
        extends SoftwareSystemBasedCommand<EditScriptRunConfigurationCommand.EditScriptRunConfigurationInteraction>
{
    /**
     * Holds the values the interaction collects. Name and description start as empty strings
     * rather than null, while runConfiguration and parameters stay null until their setters are
     * called.
     */
    public final class EditScriptRunConfigurationData implements CommandData
    {
        private String name = "";
        private String description = "";
        private FileBasedRunConfiguration runConfiguration;
        private RunConfigurationParameters parameters;

        public void setRunConfiguration(final FileBasedRunConfiguration runConfiguration)
        {
            assert runConfiguration != null : "Parameter 'runConfiguration' of method 'setRunConfiguration' must not be null";
            this.runConfiguration = runConfiguration;
        }

        FileBasedRunConfiguration getRunConfiguration()
        {
            return this.runConfiguration;
        }

        public void setName(final String name)
        {
            assert name != null : "Parameter 'name' of method 'setName' must not be null";
            this.name = name;
        }

        String getName()
        {
            return this.name;
        }

        public void setDescription(final String description)
        {
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
            this.description = description;
        }

        String getDescription()
        {
            return this.description;
        }

        public void setRunConfigurationParameters(final RunConfigurationParameters parameters)
        {
            assert parameters != null : "Parameter 'parameters' of method 'setRunConfigurationParameters' must not be null";
            this.parameters = parameters;
        }

        public RunConfigurationParameters getRunConfigurationParameters()
        {
            return this.parameters;
        }
    }

    public interface EditScriptRunConfigurationInteraction extends CommandInteraction
    {
        /**
         * Fills the given data object and returns true only when the command should proceed; a
         * false return aborts the whole run.
         */
        boolean collectData(EditScriptRunConfigurationData data);

        /**
         * Called only when the extension reports that the edit requires a save; returning true
         * lets the run go ahead.
         */
        boolean confirmSave();

        void showResult(OperationResult result);
    }

    public EditScriptRunConfigurationCommand(final ISoftwareSystemProvider provider, final EditScriptRunConfigurationInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.EDIT_GROOVY_SCRIPT_RUN_CONFIGURATION;
    }

    @Override
    protected void runInContext(final IWorkerContext workerContext)
    {
        final EditScriptRunConfigurationData data = new EditScriptRunConfigurationData();
        if (getInteraction().collectData(data) == true)
        {
            final GroovyScriptProvider groovyExtension = getProvider().getSoftwareSystem().getExtension(GroovyScriptProvider.class);
            // Asks the extension whether editing this configuration under the collected name
            // requires a save first, which decides whether the user is asked to confirm.
            final boolean requiresSave = groovyExtension.editRequiresSave(data.getRunConfiguration(), data.getName());
            // Because of short-circuit evaluation, confirmSave is invoked only when a save is
            // required. Declining it skips both runFileBasedConfiguration and showResult.
            if (!requiresSave || getInteraction().confirmSave())
            {
                final OperationResult result = groovyExtension.runFileBasedConfiguration(workerContext, data.getRunConfiguration(), data.getName(),
                        data.getDescription(), data.getRunConfigurationParameters());
                getInteraction().showResult(result);
            }
        }
    }
}
