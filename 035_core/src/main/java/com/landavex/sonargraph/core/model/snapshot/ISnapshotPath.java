/*
 * Path entry in a snapshot, giving its name, its path string and its TrueZIP file.
 */
package com.landavex.sonargraph.core.model.snapshot;

import de.schlichtherle.truezip.file.TFile;

public interface ISnapshotPath
{
    String getName();

    String getPath();

    TFile getFile();
}
