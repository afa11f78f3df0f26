/*
 * Read-only view of an undo/redo entry: the command name, plus the identifying path and class of
 * the file it affects.
 */
package com.landavex.sonargraph.core.model.history;

import com.landavex.sonargraph.core.model.path.IModifiableFile;

public interface IUndoRedoEntry
{
    public String getCommandName();

    public String getIdentifyingPath();

    public Class<? extends IModifiableFile> getClazz();
}
