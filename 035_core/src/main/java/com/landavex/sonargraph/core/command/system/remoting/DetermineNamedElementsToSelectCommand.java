/*
 * Asks the installation's remote selection extension which elements a waiting remote selection
 * request refers to, and hands the answer to the interaction. isEnabled first defers to the base
 * class, then adds an error when the extension reports no remote selection, so the command is only
 * offered with a request present. internalRun passes the worker context straight to
 * determineElementsToSelect and forwards the outcome, a pair of two lists, to handleSelection
 * without inspecting it.
 */
package com.landavex.sonargraph.core.command.system.remoting;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IRemoteSelectionExtension;
import com.landavex.sonargraph.core.model.remoting.SelectionData;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.List;

public final class DetermineNamedElementsToSelectCommand
        extends SoftwareSystemBasedCommand<DetermineNamedElementsToSelectCommand.IInteraction>
{
    public DetermineNamedElementsToSelectCommand(ISoftwareSystemProvider softwareSystemProvider, IInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DETERMINE_ELEMENTS_TO_SELECT;
    }

    @Override
    protected void internalRun(IWorkerContext sourceElementIds)
    {
        // The outcome pairs a list of SelectionData with a list of strings; how either list is
        // used, on success or failure, is left to handleSelection.
        OperationResultWithOutcome<StrictPair<List<SelectionData>, List<String>>> result = getController().getInstallation()
                .getExtension(IRemoteSelectionExtension.class).determineElementsToSelect(sourceElementIds);
        getInteraction().handleSelection(result);
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    public Result isEnabled()
    {
        final Result result = super.isEnabled();
        // A base failure is returned unchanged, so the extension is not queried when the command
        // is already disabled for other reasons.
        if (result.isFailure())
        {
            return result;
        }
        if (!getController().getInstallation().getExtension(IRemoteSelectionExtension.class).hasRemoteSelection())
        {
            // Appended to the Result obtained from the base class rather than to a new one, so any
            // base messages are kept alongside it.
            result.addErrorMessage("Missing remote selection request");
        }
        return result;
    }

    public interface IInteraction extends ICommandInteraction
    {
        void handleSelection(OperationResultWithOutcome<StrictPair<List<SelectionData>, List<String>>> result);
    }

}
