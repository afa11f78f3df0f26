/*
 * Downloads a report of a remote system from a server as a command: the interaction fills a fresh
 * DownloadData, and only if it agrees does the installation's EnterpriseExportController export
 * the report to a TFile, whose outcome goes back to the interaction.
 */
package com.landavex.sonargraph.core.command.enterprise;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.EnterpriseExportController;
import com.landavex.sonargraph.core.model.enterprise.RemoteReportInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import de.schlichtherle.truezip.file.TFile;

public class DownloadReportCommand extends AbstractDownloadFromServerCommand<RemoteReportInfo>
{
    public DownloadReportCommand(final ISoftwareSystemProvider provider, final DownloadInteraction<RemoteReportInfo> interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getCommandId()
    {
        return CoreCommandId.DOWNLOAD_REPORT;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // A new DownloadData is made on each run, so values from an earlier run never carry over;
        // the interaction fills it in prepareData.
        final DownloadData<RemoteReportInfo> data = new DownloadData<>();
        // A false return, for example a cancelled prompt, ends the run with no export and no
        // handleResult call.
        if (getInteraction().prepareData(data))
        {
            final EnterpriseExportController extension = getProvider().getInstallation().getExtension(EnterpriseExportController.class);
            final OperationResultWithOutcome<TFile> result = extension.exportRemoteReport(workerContext, getProvider(),
                    data.getRemoteSystem(), data.getSnapshot(), data.getSnapshotDirectory(), data.getInfoProvider());
            getInteraction().handleResult(result);
        }
    }
}
