/*
 * Declares the file history contract: undo and redo with their availability checks and current
 * entries, history size, per-file change counts, operation descriptions and reverting a list of
 * files.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.foundation.common.history.FileHistoryOperation;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.history.IUndoRedoEntry;
import com.landavex.sonargraph.core.model.path.IModifiableFile;

import java.util.List;

public interface FileHistoryController extends IExtension
{
    /**
     * Redo, undo and revertFiles run under a worker context and report through an OperationResult;
     * the can-checks and entry getters take no context.
     */
    OperationResult redo(IWorkerContext workerContext);

    OperationResult undo(IWorkerContext workerContext);

    boolean canRedo();

    boolean canUndo();

    boolean isFileHistoryEnabled();

    IUndoRedoEntry getUndoEntry();

    IUndoRedoEntry getRedoEntry();

    int getHistorySize();

    int countFileChanges(IModifiableFile file);

    String getOperationDescription(FileHistoryOperation operation);

    OperationResult revertFiles(IWorkerContext workerContext, List<IModifiableFile> filesToRevert);
}
