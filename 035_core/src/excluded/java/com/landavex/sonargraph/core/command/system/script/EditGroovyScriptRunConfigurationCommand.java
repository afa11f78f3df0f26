/*
 * Lets a user edit a file-based Groovy run configuration's name, description and parameters inside
 * a software-system transaction. execute asks the Interaction to fill an EditData, then asks the
 * system's GroovyScriptController whether the edit needs a save. If it does, the user must
 * confirm. The controller then applies the update, and the resulting OperationResult goes back to
 * the Interaction. The user can cancel at either prompt, and then nothing is changed and
 * handleResult is not called.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.command.system.CoreCommandId;
import com.landavex.sonargraph.core.command.system.SoftwareSystemTransactionalCommand;
import com.landavex.sonargraph.core.controllerinterface.system.GroovyScriptController;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.RunConfigurationParameters;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

public final class EditGroovyScriptRunConfigurationCommand extends SoftwareSystemTransactionalCommand
{
    public static final CoreCommandId commandId = CoreCommandId.EDIT_GROOVY_SCRIPT_RUN_CONFIGURATION;

    /**
     * Kept as the typed Interaction so execute can call requestData, confirmSave and handleResult;
     * the superclass receives the same object through its constructor.
     */
    private final Interaction interaction;

    /**
     * Callbacks are used in a fixed order: requestData first, confirmSave only when the controller
     * reports a save is needed, and handleResult only after an update was attempted.
     */
    public interface Interaction extends NavigationStateProvider
    {
        boolean requestData(EditData data);

        boolean confirmSave();

        void handleResult(OperationResult result);
    }

    /**
     * Collects the user's input for one edit. Name and description start as empty strings, while
     * the run configuration and parameters stay null until their setters are called. Every setter
     * asserts a non-null argument.
     */
    public final class EditData implements CommandData
    {
        private FileBasedRunConfiguration runConfiguration;
        private String name = "";
        private String description = "";
        private RunConfigurationParameters parameters;

        public EditData()
        {
        }

        public void setRunConfiguration(FileBasedRunConfiguration runConfiguration)
        {
            assert runConfiguration != null : "Parameter 'runConfiguration' of method 'setRunConfiguration' must not be null";
            this.runConfiguration = runConfiguration;
        }

        FileBasedRunConfiguration getRunConfiguration()
        {
            return runConfiguration;
        }

        public void setName(String name)
        {
            assert name != null : "Parameter 'name' of method 'setName' must not be null";
            this.name = name;
        }

        String getName()
        {
            return name;
        }

        public void setDescription(String description)
        {
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
            this.description = description;
        }

        String getDescription()
        {
            return description;
        }

        public void setParameters(RunConfigurationParameters parameters)
        {
            assert parameters != null : "Parameter 'parameters' of method 'setRunConfigurationParameters' must not be null";
            this.parameters = parameters;
        }

        public RunConfigurationParameters getParameters()
        {
            return parameters;
        }
    }

    public EditGroovyScriptRunConfigurationCommand(ISoftwareSystemProvider systemProvider, Interaction interaction)
    {
        super(interaction, systemProvider);
        this.interaction = interaction;
    }

    @Override
    public CommandId getId()
    {
        return commandId;
    }

    @Override
    protected void execute(IWorkerContext context)
    {
        // A fresh EditData is built on each execution, so no input carries over from a previous
        // run of the command.
        final EditData data = new EditData();
        final boolean ok = interaction.requestData(data);
        // A false return from requestData means the user cancelled, so the command ends before
        // touching the software system.
        if (!ok)
        {
            return;
        }

        final SoftwareSystem st = getSystemProvider().getSoftwareSystem();
        final GroovyScriptController scriptExtension = st.getExtension(GroovyScriptController.class);

        // The controller compares the chosen configuration with the new name to decide whether
        // saving is required. Only in that case does the user get a confirmation prompt, and
        // declining it aborts the edit.
        final boolean saveRequired = scriptExtension.editRequiresSave(data.getRunConfiguration(), data.getName());
        if (saveRequired)
        {
            if (!interaction.confirmSave())
            {
                return;
            }
        }

        // Reached only when both prompts passed. All four values come straight from the EditData
        // filled by requestData.
        final OperationResult result = scriptExtension.updateRunConfiguration(context, data.getRunConfiguration(), data.getName(), data.getDescription(),
                data.getParameters());
        interaction.handleResult(result);
    }
}
