/*
 * Declares snapshot handling on top of ISnapshotProvider: creating a snapshot file in a given
 * processor mode, loading one back as a SoftwareSystem, and saving a system.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.element.ISnapshotProvider;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import de.schlichtherle.truezip.file.TFile;

public interface SnapshotController extends ISnapshotProvider
{
    OperationResult createSnapshot(final IWorkerContext context, final ISnapshotProcessor.Mode mode, final TFile snapshotFile);

    /**
     * The loaded system comes back as the result's outcome.
     */
    OperationResultWithOutcome<SoftwareSystem> loadSnapshot(final IWorkerContext context, final TFile snapshotFile);

    /**
     * Takes the system to save but no file argument, unlike the other two methods.
     */
    OperationResult saveSnapshot(final IWorkerContext context, final SoftwareSystem systemToSave);
}
