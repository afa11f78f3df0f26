/*
 * Immutable holder pairing a modifiable file with its history and the state to restore. It exposes
 * the undo/redo provider and restore state through HistoryRestoreProvider, and uses the file's
 * identifying path as its label. Package-private getters hand the file and history to other code
 * in this package.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.transaction.IUndoRedoProvider;

final class FileRevertData implements HistoryRestoreProvider
{
    private final IUndoRedoProvider undoRedoProvider;
    private final IModifiableFile modifiableFile;
    private final ModifiableFileHistory history;
    private final RestoreStateDto stateDto;

    /**
     * All four arguments are required, but the asserts only run when assertions are enabled.
     * Otherwise a null is stored as is and surfaces later, for example in getLabel.
     */
    FileRevertData(final IUndoRedoProvider undoRedoProvider, final IModifiableFile modifiableFile, final ModifiableFileHistory history, final RestoreStateDto stateDto)
    {
        assert undoRedoProvider != null : "Parameter 'undoRedoProvider' of method 'UndoRedoData' must not be null";
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'RevertData' must not be null";
        assert history != null : "Parameter 'history' of method 'RevertData' must not be null";
        assert stateDto != null : "Parameter 'stateDto' of method 'UndoRedoData' must not be null";

        this.undoRedoProvider = undoRedoProvider;
        this.modifiableFile = modifiableFile;
        this.history = history;
        this.stateDto = stateDto;
    }

    @Override
    public IUndoRedoProvider getUndoRedoProvider()
    {
        return undoRedoProvider;
    }

    @Override
    public String getLabel()
    {
        return modifiableFile.getIdentifyingPath();
    }

    @Override
    public RestoreStateDto getRestoreState()
    {
        return stateDto;
    }

    IModifiableFile getModifiableFile()
    {
        return modifiableFile;
    }

    ModifiableFileHistory getHistory()
    {
        return history;
    }

}
