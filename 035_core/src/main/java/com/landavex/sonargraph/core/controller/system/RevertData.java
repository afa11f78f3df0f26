/*
 * Carries what a revert of one modifiable file needs: the undo/redo provider, the file, its
 * history and the state to restore. It exposes the provider, the file's identifying path and the
 * state through IRestoreData, and the file and history through package-private getters.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.transaction.IUndoRedoProvider;

@SuppressWarnings("nls")
final class RevertData implements IRestoreData
{
    private final IUndoRedoProvider m_undoRedoProvider;
    private final IModifiableFile m_modifiableFile;
    private final ModifiableFileHistory m_history;
    private final RestoreStateDto m_stateDto;

    /**
     * All four arguments must be non-null; they are stored as given.
     */
    RevertData(final IUndoRedoProvider undoRedoProvider, final IModifiableFile modifiableFile, final ModifiableFileHistory history,
            final RestoreStateDto stateDto)
    {
        assert undoRedoProvider != null : "Parameter 'undoRedoProvider' of method 'UndoRedoData' must not be null";
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'RevertData' must not be null";
        assert history != null : "Parameter 'history' of method 'RevertData' must not be null";
        assert stateDto != null : "Parameter 'stateDto' of method 'UndoRedoData' must not be null";
        m_undoRedoProvider = undoRedoProvider;
        m_modifiableFile = modifiableFile;
        m_history = history;
        m_stateDto = stateDto;
    }

    @Override
    public IUndoRedoProvider getUndoRedoProvider()
    {
        return m_undoRedoProvider;
    }

    @Override
    public String getIdentifyingPath()
    {
        // The path is read from the file on each call rather than captured at construction, so it
        // follows later changes to the file.
        return m_modifiableFile.getIdentifyingPath();
    }

    @Override
    public RestoreStateDto getStateDto()
    {
        return m_stateDto;
    }

    IModifiableFile getModifiableFile()
    {
        return m_modifiableFile;
    }

    ModifiableFileHistory getHistory()
    {
        return m_history;
    }
}
