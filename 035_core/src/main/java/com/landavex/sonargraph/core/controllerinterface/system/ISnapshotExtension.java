/*
 * Declares the snapshot operations of a snapshot provider: saving a snapshot to a file in a chosen
 * mode, loading one back as a SoftwareSystem, and attaching such a system, each run in a worker
 * context.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.element.ISnapshotProvider;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

public interface ISnapshotExtension extends ISnapshotProvider
{
    OperationResult saveSnapshot(IWorkerContext context, ISnapshotProcessor.Mode mode, TFile snapshotFile);

    /**
     * The loaded system is returned as the outcome carried by the result object, not as a direct
     * return value.
     */
    OperationResultWithOutcome<SoftwareSystem> loadSnapshot(IWorkerContext context, TFile snapshotPath);

    /**
     * Takes a SoftwareSystem of the same type that loadSnapshot returns as its outcome.
     */
    OperationResult attachSnapshot(IWorkerContext context, SoftwareSystem snapshot);
}
