/*
 * Clears the current software system through the controller and passes the OperationResult to the
 * interaction, without asking for confirmation. isEnabled adds a clearable check on top of the
 * base checks. The command reports that it invalidates the parser model and cannot be undone.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;

public final class ClearSoftwareSystemCommand extends SoftwareSystemBasedCommand<ClearSoftwareSystemCommand.IClearSoftwareSystemInteraction>
{
    public interface IClearSoftwareSystemInteraction extends ICommandInteraction
    {
        void processClearSoftwareSystemResult(OperationResult result);
    }

    public ClearSoftwareSystemCommand(ISoftwareSystemProvider provider, IClearSoftwareSystemInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.CLEAR_SOFTWARE_SYSTEM;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public boolean invalidatesParserModel()
    {
        return true;
    }

    @Override
    public Result isEnabled()
    {
        final Result enabled = super.isEnabled();
        if (enabled.isSuccess())
        {
            // This check runs only when the base checks passed. For example, a system that is not
            // clearable but otherwise enabled gets one error, "Software system not clearable",
            // added to the result from the base class.
            if (!getController().getSoftwareSystem().isClearable())
            {
                enabled.addErrorMessage("Software system not clearable");
            }
        }
        return enabled;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        // The clear result goes to the interaction whether it succeeded or failed.
        final OperationResult result = getController().clear(workerContext);
        getInteraction().processClearSoftwareSystemResult(result);
    }
}
