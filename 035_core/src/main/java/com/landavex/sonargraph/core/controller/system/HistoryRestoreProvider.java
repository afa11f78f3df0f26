/*
 * Exposes an undo/redo provider, a text label and a restore-state DTO through parameterless
 * getters.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.transaction.IUndoRedoProvider;

public interface HistoryRestoreProvider
{
    IUndoRedoProvider getUndoRedoProvider();

    String getLabel();

    RestoreStateDto getRestoreState();
}
