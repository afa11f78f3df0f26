/*
 * Compiles a Groovy script chosen through the interaction, using the Groovy extension of the
 * current system. Each run asks the interaction to fill a fresh GroovyScriptData; a false answer
 * ends the run without compiling. The command runs in modal activity mode, is never undoable, and
 * reports nothing back to the interaction after compiling.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class CompileGroovyScriptCommand extends SoftwareSystemBasedCommand<CompileGroovyScriptCommand.ICompileGroovyScriptInteraction>
{
    /**
     * Unlike the sibling script commands, this interaction has only the collect callback and no
     * result callback.
     */
    public interface ICompileGroovyScriptInteraction extends ICommandInteraction
    {
        boolean collect(GroovyScriptData data);
    }

    public CompileGroovyScriptCommand(final ISoftwareSystemProvider systemProvider, final ICompileGroovyScriptInteraction interaction)
    {
        super(systemProvider, interaction);
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.COMPILE_GROOVY_SCRIPT;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final GroovyScriptData data = new GroovyScriptData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        // Reached only when collect returned true. The script that collect stored is compiled as
        // it is, and the call's outcome is not kept by the command.
        getSoftwareSystem().getExtension(IGroovyExtension.class).compileScript(workerContext, data.getScript());
    }
}
