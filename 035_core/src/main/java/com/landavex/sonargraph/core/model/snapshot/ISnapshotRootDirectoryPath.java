/*
 * Snapshot path type for root directories; it adds no members of its own.
 */
package com.landavex.sonargraph.core.model.snapshot;

public interface ISnapshotRootDirectoryPath extends ISnapshotPath
{

}
