/*
 * Deactivates the system's current baseline in a single step with no user input. internalRun calls
 * the diff extension's deactivateBaseline and hands its result to the interaction's processResult.
 * Unlike every other baseline command in this package, it reports itself as undoable.
 */
package com.landavex.sonargraph.core.command.system.diff;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISystemDiffExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class DeactivateBaselineCommand extends SoftwareSystemBasedCommand<ICommandInteractionWithResult>
{

    public DeactivateBaselineCommand(final ISoftwareSystemProvider provider, final ICommandInteractionWithResult interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DEACTIVATE_BASELINE;
    }

    @Override
    protected boolean isUndoable()
    {
        // True here, while the other commands in this package return false.
        return true;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // There is no collect step and no way to cancel, so processResult is called on every run
        // that reaches this line.
        getInteraction().processResult(getSoftwareSystem().getExtension(ISystemDiffExtension.class).deactivateBaseline(workerContext));
    }
}
