/*
 * Splits building a software system from a snapshot file into two calls: an initialize step that
 * also receives the modules whose source directories changed, and a finish step.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

public interface ISoftwareSystemFromSnapshotCreator
{
    void initializeFromSnapshot(SoftwareSystem softwareSystem, TFile snapshotFile, Set<String> modulesWithChangedSourceDirs,
            OperationResult result);

    void finishInitializationFromSnapshot(SoftwareSystem softwareSystem);
}
