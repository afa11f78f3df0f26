/*
 * Provides an UndoRedoExtension that does nothing. Registration, result reporting and transaction
 * recording are ignored. Undo and redo are reported as impossible, and the queries return null,
 * false or zero. The file operations return an OperationResult that carries only a fixed message.
 * isEnabled returns false, so callers can check it before they rely on any value returned here.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.foundation.common.history.FileHistoryOperation;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;
import com.landavex.sonargraph.core.model.history.GlobalHistory;
import com.landavex.sonargraph.core.model.path.BufferedTextEditModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.transaction.IUndoRedoProvider;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;

import java.util.List;

public final class DisabledUndoRedoExtension extends UndoRedoExtension
{
    @Override
    void registerProvider(IUndoRedoProvider<?> provider)
    {
        // Do nothing on purpose
    }

    @Override
    void reportResult(OperationResult result)
    {
        // Do nothing on purpose
    }

    /**
     * Returns null instead of an OperationResult, so any caller that reaches this method has to
     * handle null.
     */
    @Override
    public OperationResult undo()
    {
        // Do nothing on purpose
        return null;
    }

    @Override
    public OperationResult redo()
    {
        // Do nothing on purpose
        return null;
    }

    /**
     * A caller that checks this before calling undo never reaches undo, which returns null.
     */
    @Override
    public boolean canUndo()
    {
        return false;
    }

    @Override
    public boolean canRedo()
    {
        return false;
    }

    @Override
    public GlobalHistory.Entry getUndoEntry()
    {
        return null;
    }

    @Override
    public GlobalHistory.Entry getRedoEntry()
    {
        return null;
    }

    @Override
    public int getEntryCount()
    {
        return 0;
    }

    /**
     * Returns 0 for every file, including null, because the argument is never read.
     */
    @Override
    public int indexOf(IModifiableFile file)
    {
        return 0;
    }

    @Override
    public String describe(FileHistoryOperation operation)
    {
        return null;
    }

    /**
     * Unlike undo and redo, this returns a non-null result whose only content is its message.
     */
    @Override
    OperationResult deleteUndoRedoFiles()
    {
        return new OperationResult("Disabled undo/redo extension has nothing to be deleted");
    }

    @Override
    void recordTransaction(TransactionContext context, OperationResult result)
    {
        //Do nothing on purpose
    }

    @Override
    public IUndoRedoProvider<?> getProvider(Class<? extends IModifiableFile> clazz)
    {
        return null;
    }

    /**
     * With assertions enabled, a null or empty list fails here. Otherwise the list is ignored, and
     * the same fixed result is returned whatever it holds.
     */
    @Override
    public OperationResult recordFiles(IWorkerContext workerContext, List<IModifiableFile> files)
    {
        assert files != null && !files.isEmpty() : "Parameter 'file' of method 'revert' must not be null or empty";
        return new OperationResult("Disabled undo/redo extension does not revert anything");
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }

    /**
     * The buffered file is not touched, so none of its edits is applied through this extension.
     */
    @Override
    OperationResult performTextEdit(BufferedTextEditModifiableFile file)
    {
        return new OperationResult("Disabled undo/redo extension does not do anything");
    }

    @Override
    public ModifiableFileHistory.FileHistoryEntry getHistoryEntry(String fileId)
    {
        return null;
    }
}
