/*
 * Updates an automated Groovy script. A run has the interaction fill UpdateData with the script. A
 * false collect ends the run; otherwise the Groovy extension's updateAutomatedScript is called
 * with that script. The command cannot be undone.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class UpdateAutomatedScriptCommand extends SoftwareSystemBasedCommand<UpdateAutomatedScriptCommand.IInteraction>
{
    /**
     * Holder for the single script that collect supplies.
     */
    public final static class UpdateData implements ICommandInteractionData
    {

        private GroovyScript m_script;

        /**
         * Unlike GroovyScriptData, this getter does not assert, so a script that collect never set
         * is passed on as null.
         */
        public GroovyScript getScript()
        {
            return m_script;
        }

        public void setScript(GroovyScript script)
        {
            assert script != null : "Parameter 'script' of method 'setScript' must not be null";
            m_script = script;
        }
    }

    public interface IInteraction extends ICommandInteraction
    {
        boolean collect(UpdateData data);
    }

    public UpdateAutomatedScriptCommand(ISoftwareSystemProvider controller, IInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.UPDATE_AUTOMATED_GROOVY_SCRIPT;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final UpdateData data = new UpdateData();
        // If collect returns false, the run stops before the system or its extension is read.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final SoftwareSystem system = getController().getSoftwareSystem();
        final IGroovyExtension extension = system.getExtension(IGroovyExtension.class);

        // The interaction gets no result back after this call.
        extension.updateAutomatedScript(data.getScript());
    }
}
