/*
 * Declares exports from an enterprise source into a target directory, each run under a worker
 * context and returning an OperationResultWithOutcome whose outcome is a TFile. Both operations
 * take the remote system description and an IEnterpriseInfoProvider.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.RemoteReportInfo;
import com.landavex.sonargraph.core.model.enterprise.RemoteSystemInfo;
import com.landavex.sonargraph.core.model.enterprise.SnapshotInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import de.schlichtherle.truezip.file.TFile;

public interface EnterpriseExportController extends ISonargraphEnterpriseProvider
{
    /**
     * Exports the snapshot described by snapshotInfo for the given remote system.
     */
    OperationResultWithOutcome<TFile> exportSnapshot(IWorkerContext workerContext, RemoteSystemInfo remoteSystemInfo, SnapshotInfo snapshotInfo,
            TFile targetDirectory, IEnterpriseInfoProvider infoProvider);

    /**
     * Unlike exportSnapshot, this works from a RemoteReportInfo and also needs the software system
     * provider.
     */
    OperationResultWithOutcome<TFile> exportRemoteReport(IWorkerContext workerContext, ISoftwareSystemProvider softwareSystemProvider,
            RemoteSystemInfo remoteSystemInfo,
            RemoteReportInfo remoteReportInfo, TFile targetDirectory, IEnterpriseInfoProvider infoProvider);
}
