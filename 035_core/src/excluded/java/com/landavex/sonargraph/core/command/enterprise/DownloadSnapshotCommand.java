/*
 * Downloads a snapshot of a remote system as a command, in the same two steps as the report
 * download. The interaction fills a DownloadData, and if it returns true the installation's
 * EnterpriseExportController exports the snapshot to a TFile and the outcome is handed back
 * through handleResult. A static helper also asks the enterprise extension for the file name a
 * snapshot gets in a given directory.
 */
package com.landavex.sonargraph.core.command.enterprise;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.EnterpriseExportController;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.SnapshotInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import de.schlichtherle.truezip.file.TFile;

public class DownloadSnapshotCommand extends AbstractDownloadFromServerCommand<SnapshotInfo>
{
    public DownloadSnapshotCommand(final ISoftwareSystemProvider provider, final DownloadInteraction<SnapshotInfo> interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getCommandId()
    {
        return CoreCommandId.DOWNLOAD_SNAPSHOT;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final DownloadData<SnapshotInfo> data = new DownloadData<>();
        if (getInteraction().prepareData(data))
        {
            final EnterpriseExportController extension = getProvider().getInstallation().getExtension(EnterpriseExportController.class);

            // Unlike the report export, this call is not given the software system provider; it
            // works only from the remote system, snapshot, target directory and info provider
            // gathered by the interaction.
            final OperationResultWithOutcome<TFile> result = extension.exportSnapshot(workerContext, data.getRemoteSystem(), data.getSnapshot(),
                    data.getSnapshotDirectory(), data.getInfoProvider());
            getInteraction().handleResult(result);
        }
    }

    /**
     * Delegates naming to ISonargraphEnterpriseProvider. The candidate must be non-empty, which
     * only the assertions check, and the returned name is whatever the extension derives from it.
     */
    public static String getSnapshotFileName(final ISoftwareSystemProvider provider, final TFile snapshotDirectory,
            final String fileNameCandidate)
    {
        assert provider != null : "Parameter 'provider' of method 'getSnapshotFileName' must not be null";
        assert snapshotDirectory != null : "Parameter 'snapshotDirectory' of method 'getSnapshotFileName' must not be null";
        assert fileNameCandidate != null && fileNameCandidate.length() > 0 : "Parameter 'fileNameCandidate' of method 'getSnapshotFileName' must not be empty";

        final ISonargraphEnterpriseProvider extension = provider.getInstallation().getExtension(ISonargraphEnterpriseProvider.class);
        return extension.getSnapshotFileName(provider, snapshotDirectory, fileNameCandidate);
    }
}
