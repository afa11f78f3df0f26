/*
 * Downloads a snapshot from an enterprise server. It follows the same flow as the report download:
 * collect fills the data, the enterprise extension performs the download, and processResult
 * receives the outcome. A static helper also lets the installation's ISonargraphEnterpriseProvider
 * extension choose a snapshot file name inside a directory.
 */
package com.landavex.sonargraph.core.command.enterprise;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ISonargraphEnterpriseExtension;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.SnapshotInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

public class DownloadSnapshotFromServerCommand extends AbstractDownloadFromServerCommand<SnapshotInfo>
{
    public DownloadSnapshotFromServerCommand(ISoftwareSystemProvider provider, IInteraction<SnapshotInfo> interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DOWNLOAD_SNAPSHOT;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final CommandInteractionData<SnapshotInfo> data = new CommandInteractionData<SnapshotInfo>();
        // When collect returns false, the run returns before any download and processResult is not
        // called.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final ISonargraphEnterpriseExtension extension =  getController().getInstallation().getExtension(ISonargraphEnterpriseExtension.class);
        // Unlike the report download, no controller is passed here. The extension receives only
        // the worker context and the four values that collect set.
        final OperationResultWithOutcome<TFile> result = extension.downloadSnapshot(workerContext, data.getRemoteSystem(), data.getRemoteInfo(), data.getTargetFile(), data.getInfoProvider());
        getInteraction().processResult(result);
    }
    
    /**
     * A static helper that uses no command state. It asks the ISonargraphEnterpriseProvider
     * extension of the provider's installation to turn the non-empty candidate name into the
     * snapshot file name to use inside snapshotDirectory, and returns that name unchanged.
     */
    public static String getSnapshotFileName(ISoftwareSystemProvider provider, TFile snapshotDirectory, String fileNameCandidate)
    {
        assert provider != null : "Parameter 'provider' of method 'getSnapshotFileName' must not be null";
        assert snapshotDirectory != null : "Parameter 'snapshotDirectory' of method 'getSnapshotFileName' must not be null";
        assert fileNameCandidate != null && fileNameCandidate.length() > 0 : "Parameter 'fileNameCandidate' of method 'getSnapshotFileName' must not be empty";
        
        final ISonargraphEnterpriseProvider extension =  provider.getInstallation().getExtension(ISonargraphEnterpriseProvider.class);
        return extension.getSnapshotFileName(provider, snapshotDirectory, fileNameCandidate);
    }
}
