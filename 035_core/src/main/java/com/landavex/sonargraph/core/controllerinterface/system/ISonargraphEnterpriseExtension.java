/*
 * Extends the enterprise provider contract with two downloads, one for a snapshot and one for a
 * report of a remote system. Each runs in a worker context, writes to a target file the caller
 * names and returns an operation result that carries a file.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.RemoteReportInfo;
import com.landavex.sonargraph.core.model.enterprise.RemoteSystemInfo;
import com.landavex.sonargraph.core.model.enterprise.SnapshotInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

public interface ISonargraphEnterpriseExtension extends ISonargraphEnterpriseProvider
{
    OperationResultWithOutcome<TFile> downloadSnapshot(IWorkerContext workerContext, RemoteSystemInfo systemInfo,
            SnapshotInfo snapshotInfo, TFile targetFile, IEnterpriseInfoProvider infoProvider);

    /**
     * Unlike downloadSnapshot, a report download also takes a local software system provider
     * alongside the remote system and report descriptions.
     */
    OperationResultWithOutcome<TFile> downloadReport(IWorkerContext workerContext, ISoftwareSystemProvider softwareSystem,
            RemoteSystemInfo systemInfo, RemoteReportInfo reportInfo, TFile targetFile, IEnterpriseInfoProvider infoProvider);
}
