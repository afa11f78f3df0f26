/*
 * Gives access to the source file paths and root directory paths held by a snapshot component.
 */
package com.landavex.sonargraph.core.model.snapshot;

import java.util.List;

public interface ISnapshotComponentContainer
{
    public List<? extends ISnapshotSourceFilePath> getSourceFiles();

    public List<? extends ISnapshotRootDirectoryPath> getRootDirectoryPaths();
}
