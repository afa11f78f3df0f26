/*
 * Adds undo, redo and revert of recorded transactions to the extension contract. The availability
 * checks and the next-entry getters let a caller see what an undo or redo would act on before
 * invoking it. Revert works on a list of modifiable files, and getHistorySize reports the history
 * length of each file.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.foundation.common.history.FileHistoryOperation;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.history.IUndoRedoEntry;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.List;

public interface IUndoRedoExtension extends IExtension
{

    OperationResult undo(IWorkerContext workerContext);

    OperationResult redo(IWorkerContext workerContext);

    boolean isUndoAvailable();

    boolean isRedoAvailable();

    boolean isRevertAvailable();

    IUndoRedoEntry getNextEntryForUndo();

    IUndoRedoEntry getNextEntryForRedo();

    int getNumberOfRestorableTransactions();

    int getHistorySize(IModifiableFile file);

    /**
     * The FileHistoryOperation argument selects which kind of restore the returned confirmation
     * message describes.
     */
    String getConfirmationMessageForNextRestore(FileHistoryOperation operation);

    OperationResult revert(IWorkerContext workerContext, List<IModifiableFile> modifiedFiles);
}
