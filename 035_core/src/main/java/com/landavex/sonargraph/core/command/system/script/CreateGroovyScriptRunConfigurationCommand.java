/*
 * Creates a run configuration for a Groovy script from a script, name, description and parameters
 * gathered through the interaction. Each run builds a fresh CreateRunConfigurationData with
 * default values and lets the interaction fill it. Only if collect returns true are its values
 * passed to the Groovy extension's createRunConfiguration. The resulting operation result is then
 * handed to processCreationResult. When collect returns false, nothing is created and nothing is
 * reported.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.RunConfigurationParameters;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class CreateGroovyScriptRunConfigurationCommand
        extends SoftwareSystemBasedCommand<CreateGroovyScriptRunConfigurationCommand.ICreateRunConfigurationInteraction>
{
    public interface ICreateRunConfigurationInteraction extends ICommandInteraction
    {
        boolean collect(CreateRunConfigurationData data);

        void processCreationResult(OperationResult result);
    }

    public static final class CreateRunConfigurationData implements ICommandInteractionData
    {
        /**
         * Starts null and has no default value. setScript rejects null only when assertions are
         * enabled, and getScript returns whatever was set.
         */
        private GroovyScript m_script;
        /**
         * Name and description start as empty strings rather than null. Their setters accept any
         * value, null included, without a check.
         */
        private String m_name = "";
        private String m_description = "";
        /**
         * Each data instance gets its own parameters object, so every run starts from default
         * parameters. The getter returns that live object, so it can be filled in place. The
         * setter replaces it entirely without a null check.
         */
        private RunConfigurationParameters m_parameters = new RunConfigurationParameters();

        public void setScript(final GroovyScript script)
        {
            assert script != null : "Parameter 'script' of method 'setScript' must not be null";
            m_script = script;
        }

        public GroovyScript getScript()
        {
            return m_script;
        }

        public void setName(final String name)
        {
            m_name = name;
        }

        /**
         * The name and description getters are package-private and are read by internalRun. The
         * script and parameter accessors are public.
         */
        String getName()
        {
            return m_name;
        }

        public void setDescription(final String description)
        {
            m_description = description;
        }

        String getDescription()
        {
            return m_description;
        }

        public RunConfigurationParameters getRunConfigurationParameters()
        {
            return m_parameters;
        }

        public void setRunConfigurationParameters(final RunConfigurationParameters parameters)
        {
            m_parameters = parameters;
        }
    }

    public CreateGroovyScriptRunConfigurationCommand(final ISoftwareSystemProvider systemProvider, final ICreateRunConfigurationInteraction interaction)
    {
        super(systemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_GROOVY_SCRIPT_RUN_CONFIGURATION;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final CreateRunConfigurationData data = new CreateRunConfigurationData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        final OperationResult result = getController().getSoftwareSystem().getExtension(IGroovyExtension.class).createRunConfiguration(workerContext, data.getScript(), data.getName(),
                data.getDescription(), data.getRunConfigurationParameters());
        // The result is passed on whether it reports success or failure. The command keeps nothing
        // from it.
        getInteraction().processCreationResult(result);
    }
}
