/*
 * Creates a new Groovy script from a name, a base directory and content gathered through the
 * interaction, and keeps the created script on the command. Each run builds a fresh
 * CreateGroovyScriptData and lets the interaction fill it. If collect accepts, the Groovy
 * extension creates the script, and the full result goes to the interaction whether it succeeded
 * or not. On success the created script is stored. From then on isEnabled adds an error, so a
 * single instance is meant to create at most one script. getGroovyScript exposes that stored
 * script to callers after the run.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.ScriptContent;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Result;

public final class CreateGroovyScriptCommand extends SoftwareSystemBasedCommand<CreateGroovyScriptCommand.ICreateGroovyScriptInteraction>
{
    public interface ICreateGroovyScriptInteraction extends ICommandInteraction
    {
        boolean collect(CreateGroovyScriptData data);

        void processCreateGroovyScriptResult(OperationResult result);
    }

    /**
     * Every getter asserts that its field was set. The interaction's collect must therefore call
     * all three setters before returning true, or, with assertions enabled, internalRun stops at
     * the first missing value.
     */
    public static final class CreateGroovyScriptData implements ICommandInteractionData
    {
        private String m_name;
        private DirectoryPath m_baseDirectory;
        private ScriptContent m_scriptContent;

        public String getName()
        {
            assert m_name != null && m_name.length() > 0 : "'m_name' of method 'getName' must not be empty";
            return m_name;
        }

        public void setName(final String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
            m_name = name;
        }

        public DirectoryPath getBaseDirectory()
        {
            assert m_baseDirectory != null : "'m_baseDirectory' of method 'getBaseDirectory' must not be null";
            return m_baseDirectory;
        }

        public void setBaseDirectory(final DirectoryPath baseDirectory)
        {
            assert baseDirectory != null : "Parameter 'baseDirectory' of method 'setBaseDirectory' must not be null";
            m_baseDirectory = baseDirectory;
        }

        public void setScriptContent(final ScriptContent content)
        {
            assert content != null : "Parameter 'content' of method 'setContent' must not be null";
            m_scriptContent = content;
        }

        public ScriptContent getScriptContent()
        {
            assert m_scriptContent != null : "Parameter 'm_scriptContent' of method 'getScriptContent' must not be null";
            return m_scriptContent;
        }
    }

    /**
     * Null until a run succeeds. It is written only from a successful result's outcome.
     */
    private GroovyScript m_groovyScript;

    public CreateGroovyScriptCommand(final ISoftwareSystemProvider systemProvider, final ICreateGroovyScriptInteraction interaction)
    {
        super(systemProvider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.CREATE_GROOVY_SCRIPT;
    }

    @Override
    public Result isEnabled()
    {
        final Result enabled = super.isEnabled();
        // The error is added only on top of a successful base result; a base failure is returned
        // unchanged.
        if (enabled.isSuccess() && m_groovyScript != null)
        {
            enabled.addErrorMessage("Groovy script already created");
        }
        return enabled;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {

        final CreateGroovyScriptData data = new CreateGroovyScriptData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        // The getters are read in argument order: name, base directory, content. With assertions
        // enabled, a missing value stops the run before the extension is called.
        final OperationResultWithOutcome<GroovyScript> result = getController().getSoftwareSystem().getExtension(IGroovyExtension.class)
                .createScript(workerContext, data.getName(), data.getBaseDirectory(), data.getScriptContent());
        // The result is reported before the outcome is stored, so the interaction sees failures as
        // well as successes. On failure m_groovyScript stays null and the command stays enabled.
        getInteraction().processCreateGroovyScriptResult(result);
        if (result.isSuccess())
        {
            m_groovyScript = result.getOutcome();
        }
    }

    /**
     * Returns null until a run has succeeded, including after a run where collect declined.
     */
    public GroovyScript getGroovyScript()
    {
        return m_groovyScript;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

}
