/*
 * Redoes the next undone change of the open software system through its undo/redo extension. When
 * the extension supplies a confirmation message, the user is asked first. The enabled check builds
 * on the base check and adds an error when no redo is available. A static helper exposes the next
 * redo entry without needing a command instance.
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

public final class RedoCommand extends RestoreCommand
{
    public RedoCommand(ISoftwareSystemProvider provider, IRestoreInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.REDO;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        // A null message means no confirmation is needed; a non-null message must be accepted, or
        // the redo is skipped.
        final String confirmationMessage = getExtension().getConfirmationMessageForNextRestore(FileHistoryOperation.REDO);
        if (confirmationMessage != null)
        {
            if (!getInteraction().confirm(confirmationMessage))
            {
                return;
            }
        }
        final OperationResult result = getExtension().redo(workerContext);
        // The interaction receives the result whether the redo succeeded or failed.
        getInteraction().processRestoreResult(result);
    }

    /**
     * Returns null when no system is open; otherwise it asks the system's IUndoRedoExtension,
     * which is used without a null check.
     */
    public static IUndoRedoEntry getNextEntryForRedo(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getNextEntryForUndo' must not be null";

        if (provider.hasSoftwareSystem())
        {
            final IUndoRedoExtension undoRedoExtension = provider.getSoftwareSystem().getExtension(IUndoRedoExtension.class);
            return undoRedoExtension.getNextEntryForRedo();
        }

        return null;
    }

    @Override
    public Result isEnabled()
    {
        // The redo check runs only when the base check passed, so at most one extra error is added
        // to the same Result.
        final Result result = super.isEnabled();

        if (result.isSuccess())
        {
            if (!getExtension().isRedoAvailable())
            {
                result.addErrorMessage("Redo not available");
            }
        }

        return result;
    }
}
