/*
 * Runs a Groovy script with a chosen run configuration. The interaction fills a
 * RunGroovyScriptData with the script and its run configuration. When collect returns true, the
 * Groovy extension runs the script within the given worker context. The command cannot be undone
 * or queued, and it runs as a modal activity that can be cancelled.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.model.script.IRunConfiguration;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class RunGroovyScriptCommand extends SoftwareSystemBasedCommand<RunGroovyScriptCommand.IRunGroovyScriptInteraction>
{
    /**
     * Adds a run configuration to the script inherited from GroovyScriptData. Both getters assert
     * that their value was set, so collect must set both before it returns true.
     */
    public final static class RunGroovyScriptData extends GroovyScriptData
    {
        private IRunConfiguration m_runConfiguration;

        public void setRunConfiguration(IRunConfiguration runConfiguration)
        {
            assert runConfiguration != null : "Parameter 'runConfiguration' of method 'setRunConfiguration' must not be null";
            m_runConfiguration = runConfiguration;
        }

        public IRunConfiguration getRunConfiguration()
        {
            assert m_runConfiguration != null : "'m_runConfiguration' of method 'getRunConfiguration' must not be null";
            return m_runConfiguration;
        }
    }

    public interface IRunGroovyScriptInteraction extends ICommandInteraction
    {
        boolean collect(RunGroovyScriptData data);
    }

    public RunGroovyScriptCommand(ISoftwareSystemProvider controller, IRunGroovyScriptInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.RUN_GROOVY_SCRIPT;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected boolean canBeQueued()
    {
        // A run request is not put into the command queue.
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        // The run blocks other work as a modal activity, and the user can cancel it through the
        // worker context.
        return ActivityMode.MODAL_CANCELABLE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final RunGroovyScriptData runGroovyScriptData = new RunGroovyScriptData();
        // If collect returns false, no script is run.
        if (!getInteraction().collect(runGroovyScriptData))
        {
            return;
        }
        // Nothing from this call is passed back to the interaction, which has no result callback.
        getController().getSoftwareSystem().getExtension(IGroovyExtension.class).runScript(workerContext, runGroovyScriptData.getScript(),
                runGroovyScriptData.getRunConfiguration());
    }
}
