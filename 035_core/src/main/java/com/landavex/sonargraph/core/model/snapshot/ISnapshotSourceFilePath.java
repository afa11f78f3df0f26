/*
 * Snapshot path of a source file that also reports the root directory path it belongs to.
 */
package com.landavex.sonargraph.core.model.snapshot;

public interface ISnapshotSourceFilePath extends ISnapshotPath
{
    ISnapshotRootDirectoryPath getRootDirectoryPath();
}
