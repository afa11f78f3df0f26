package com.landavex.sonargraph.core.model.workspace;

import com.landavex.sonargraph.core.model.path.FilePath;

/**
 * All callbacks have default bodies that only assert non-null arguments, so an implementation
 * overrides just the events it handles. With assertions disabled, the defaults do nothing.
 */
public interface IFilePathListener
{
    /**
     * Called if a new file path is created. This method is called only after the file path is actually
     * added to the model.
     * @param module the module the file path belongs to.
     * @param filePath the created file path.
     */
    default void filePathCreated(IModule module, FilePath filePath)
    {
        assert module != null : "Parameter 'module' of method 'filePathCreated' must not be null";
        assert filePath != null : "Parameter 'filePath' of method 'filePathCreated' must not be null";
    }

    /**
     * Called if a file path is deleted.
     * @param module the module the file path belongs to.
     * @param filePath the deleted file path.
     */
    default void filePathDeleted(IModule module, FilePath filePath)
    {
        assert module != null : "Parameter 'module' of method 'filePathDeleted' must not be null";
        assert filePath != null : "Parameter 'filePath' of method 'filePathDeleted' must not be null";
    }

    /**
     * Called for each relevant file path (needs to be source code file path). 
     * @param module the module the file path belongs to.
     * @param filePath the filePath is present.
     */
    default void filePathPresent(IModule module, FilePath filePath)
    {
        assert module != null : "Parameter 'module' of method 'filePathPresent' must not be null";
        assert filePath != null : "Parameter 'filePath' of method 'filePathPresent' must not be null";
    }

    /**
     * Invoked to allow listeners to clear working storage.
     */
    default void filesCleared()
    {
    }
}
