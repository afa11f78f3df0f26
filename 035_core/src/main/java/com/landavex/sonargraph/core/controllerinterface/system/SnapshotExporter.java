/*
 * Extension that names a snapshot and writes one to a destination file in a given generation mode.
 * The worker context is passed along, and the outcome comes back as an OperationResult.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import de.schlichtherle.truezip.file.TFile;

public interface SnapshotExporter extends IExtension
{
    String getSnapshotName();

    OperationResult createSnapshot(final IWorkerContext context, ISnapshotProcessor.Mode generationMode, TFile destinationFile);
}
