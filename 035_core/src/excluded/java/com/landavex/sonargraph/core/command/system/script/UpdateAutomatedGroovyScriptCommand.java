/*
 * Lets the interaction choose a Groovy script and passes it to closeGroovyScript on the software
 * system's GroovyScriptProvider extension. The interaction fills an
 * UpdateAutomatedGroovyScriptData. Only when collectData returns true is the extension looked up
 * and called. The command reports itself as not undoable.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.GroovyScriptProvider;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class UpdateAutomatedGroovyScriptCommand
        extends SoftwareSystemBasedCommand<UpdateAutomatedGroovyScriptCommand.UpdateAutomatedGroovyScriptInteraction>
{
    public static final class UpdateAutomatedGroovyScriptData implements CommandData
    {
        /**
         * Stays null until setScript is called, so collectData has to set it before returning
         * true.
         */
        private GroovyScript groovyScript;

        public GroovyScript getScript()
        {
            return this.groovyScript;
        }

        public void setScript(final GroovyScript script)
        {
            assert script != null : "Parameter 'script' of method 'setScript' must not be null";
            this.groovyScript = script;
        }
    }

    public interface UpdateAutomatedGroovyScriptInteraction extends CommandInteraction
    {
        boolean collectData(UpdateAutomatedGroovyScriptData data);
    }

    public UpdateAutomatedGroovyScriptCommand(final ISoftwareSystemProvider softwareSystemProvider,
            final UpdateAutomatedGroovyScriptInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.UPDATE_AUTOMATED_GROOVY_SCRIPT;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void runInContext(final IWorkerContext workerContext)
    {
        final UpdateAutomatedGroovyScriptData data = new UpdateAutomatedGroovyScriptData();
        // No result is reported back to the interaction here. It only supplies the script, and a
        // false return skips the extension call entirely.
        if (getInteraction().collectData(data) == true)
        {
            getProvider().getSoftwareSystem().getExtension(GroovyScriptProvider.class).closeGroovyScript(data.getScript());
        }
    }
}
