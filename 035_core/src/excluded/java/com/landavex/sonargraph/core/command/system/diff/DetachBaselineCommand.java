/*
 * Calls the diff controller's createBaseline for the current software system and forwards its
 * result to a generic result interaction, without asking for any input beforehand.
 */
package com.landavex.sonargraph.core.command.system.diff;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandResultInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.SystemDiffController;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class DetachBaselineCommand extends SoftwareSystemBasedCommand<CommandResultInteraction>
{

    public DetachBaselineCommand(ISoftwareSystemProvider softwareSystemProvider, CommandResultInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.DETACH_BASELINE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        // No parameters are gathered and the command is not undoable, so the controller call is
        // made directly in the worker context.
        final SystemDiffController systemDiffController = getSoftwareSystem2().getExtension(SystemDiffController.class);

        getInteraction().reportResult(systemDiffController.createBaseline(workerContext));

    }
}
