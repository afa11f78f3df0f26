/*
 * Turns off the baseline comparison of the current software system: the system's diff extension
 * deactivates the baseline, and whatever it returns is handed to the interaction.
 */
package com.landavex.sonargraph.core.command.system.diff;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISystemDiffExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class DetachFromBaselineCommand extends SoftwareSystemBasedCommand<ICommandInteractionWithResult>
{
    public DetachFromBaselineCommand(ISoftwareSystemProvider softwareSystemProvider, ICommandInteractionWithResult interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DEACTIVATE_BASELINE;
    }

    @Override
    protected boolean isUndoable()
    {
        // Returning false tells the base command that detaching cannot be undone.
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final ISystemDiffExtension extension = getSoftwareSystem().getExtension(ISystemDiffExtension.class);
        // The system must supply the diff extension. The value from deactivateBaseline goes
        // unchanged to the interaction's processResult, so the interaction alone decides how to
        // report it.
        getInteraction().processResult(extension.deactivateBaseline(workerContext));
    }
}
