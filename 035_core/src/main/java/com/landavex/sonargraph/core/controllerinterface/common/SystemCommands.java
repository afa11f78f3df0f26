package com.landavex.sonargraph.core.controllerinterface.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.INavigationState;

/**
 * openSystem returns an id tied to the disk system cache, while loadSystem bypasses that cache and
 * reports its outcome as an OperationResult instead.
 */
public interface SystemCommands
{
    /**
     * Open a system in the controller and return the the id of the opened system ( used int the disk system cache )
     */
    long openSystem(String systemPath, boolean forceOpen, INavigationState navigationState, boolean isReadOnly);

    /**
     * Load a system in the controller without adding it to the disk system cache
     */
    OperationResult loadSystem(String systemPath);

    /**
     * Close the currently open system if there is one
     */
    void closeSystem();
}
