/*
 * Undoes the next undo entry of the software system, building on RestoreCommand, which supplies
 * the interaction and the extension used here. internalRun first asks the extension for a
 * confirmation message for the next undo; when one exists, the user must confirm before anything
 * runs. The undo then runs with the worker context, and its result is handed to
 * processRestoreResult.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IUndoRedoExtension;
import com.landavex.sonargraph.core.foundation.common.history.FileHistoryOperation;
import com.landavex.sonargraph.core.model.history.IUndoRedoEntry;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;

public final class UndoCommand extends RestoreCommand
{
    public UndoCommand(ISoftwareSystemProvider model, IRestoreInteraction interaction)
    {
        super(model, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.UNDO;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final String message = getExtension().getConfirmationMessageForNextRestore(FileHistoryOperation.UNDO);

        // A null message means no confirmation is needed. A declined confirmation returns before
        // undo is called, so nothing is changed or reported.
        if (message != null && !getInteraction().confirm(message))
        {
            return;
        }

        final OperationResult operationResult = getExtension().undo(workerContext);

        getInteraction().processRestoreResult(operationResult);
    }

    /**
     * Returns null when the provider has no software system, so callers can query this without an
     * open system.
     */
    public static IUndoRedoEntry getNextEntryForUndo(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getNextEntryForUndo' must not be null";
        if (provider.hasSoftwareSystem())
        {
            final IUndoRedoExtension undoRedoExtension = provider.getSoftwareSystem().getExtension(IUndoRedoExtension.class);
            return undoRedoExtension.getNextEntryForUndo();
        }
        return null;
    }

    @Override
    public Result isEnabled()
    {
        final Result result = super.isEnabled();
        // The undo check is made only when the base checks passed, so at most one extra message is
        // added here.
        if (result.isSuccess() && !getExtension().isUndoAvailable())
        {
            result.addErrorMessage("Undo not available");
        }
        return result;
    }
}
