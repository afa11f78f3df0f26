/*
 * Obtains the data for a remote selection request from the installation's
 * RemoteSelectionController and passes it to the interaction. The outcome pairs a list of
 * SelectionData with a list of strings and is forwarded unchanged, success or failure.
 * createResult then checks the controller again: when an otherwise successful base result meets a
 * controller with no remote selection, an error message is added to it.
 */
package com.landavex.sonargraph.core.command.system.remoting;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Result;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.RemoteSelectionController;
import com.landavex.sonargraph.core.model.remoting.SelectionData;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.List;

public final class DetermineElementsToSelectCommand
        extends SoftwareSystemBasedCommand<DetermineElementsToSelectCommand.DetermineElementsInteraction>
{
    public interface DetermineElementsInteraction extends CommandInteraction
    {
        void handleResult(OperationResultWithOutcome<StrictPair<List<SelectionData>, List<String>>> elements);
    }

    public DetermineElementsToSelectCommand(final ISoftwareSystemProvider softwareSystemProvider, final DetermineElementsInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.DETERMINE_ELEMENTS_TO_SELECT;
    }

    @Override
    protected void runInContext(final IWorkerContext context)
    {
        // Taken from the installation rather than the software system, unlike the quality gate
        // commands.
        final RemoteSelectionController controller = getProvider().getInstallation().getExtension(RemoteSelectionController.class);
        final OperationResultWithOutcome<StrictPair<List<SelectionData>, List<String>>> elements = controller.getSelectionData(context);
        getInteraction().handleResult(elements);
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    public Result createResult()
    {
        final Result result = super.createResult();
        // A failed base result is returned as is, without the remote selection check.
        if (result.isFailure())
        {
            return result;
        }

        // Looked up again here because runInContext keeps no reference to the controller.
        final RemoteSelectionController controller = getProvider().getInstallation().getExtension(RemoteSelectionController.class);

        if (!controller.hasRemoteSelection())
        {
            result.addErrorMessage("Missing remote selection request");
        }
        return result;
    }
}
