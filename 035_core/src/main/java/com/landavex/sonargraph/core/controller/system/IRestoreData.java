/*
 * Bundles what restoring one file needs: the undo/redo provider, its identifying path and the
 * recorded restore state.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.transaction.IUndoRedoProvider;

public interface IRestoreData
{
    IUndoRedoProvider getUndoRedoProvider();

    String getIdentifyingPath();

    RestoreStateDto getStateDto();
}
