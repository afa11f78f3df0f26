/*
 * An immutable holder that pairs an undo/redo provider with a global history entry and a saved
 * restore state, and exposes them through IRestoreData. The identifying path is not stored but
 * read from the entry on each call.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.history.GlobalHistory;
import com.landavex.sonargraph.core.model.transaction.IUndoRedoProvider;

final class UndoRedoData implements IRestoreData
{
    private final IUndoRedoProvider m_undoRedoProvider;
    private final GlobalHistory.Entry m_entry;
    private final RestoreStateDto m_stateDto;

    UndoRedoData(IUndoRedoProvider undoRedoProvider, GlobalHistory.Entry entry, RestoreStateDto stateDto)
    {
        assert undoRedoProvider != null : "Parameter 'undoRedoProvider' of method 'UndoRedoData' must not be null";
        assert entry != null : "Parameter 'entry' of method 'UndoRedoData' must not be null";
        assert stateDto != null : "Parameter 'stateDto' of method 'UndoRedoData' must not be null";
        m_undoRedoProvider = undoRedoProvider;
        m_entry = entry;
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
        return m_entry.getIdentifyingPath();
    }

    @Override
    public RestoreStateDto getStateDto()
    {
        return m_stateDto;
    }

    /**
     * Package-level access to the whole entry, beyond the path that IRestoreData exposes.
     */
    GlobalHistory.Entry getEntry()
    {
        return m_entry;
    }
}
