/*
 * Extension contract for saving a snapshot, cancelling a save, and waiting for saving to complete.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.element.IExtension;

public interface ISnapshotController extends IExtension
{
    boolean cancelSaveSnapshot();

    void saveSnapshot();

    void waitForSaveToComplete();
}
