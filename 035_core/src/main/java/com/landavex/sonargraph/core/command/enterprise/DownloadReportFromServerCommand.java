/*
 * Downloads a report from an enterprise server. The interaction supplies the target file and the
 * remote details, and the enterprise extension of the controller's installation performs the
 * transfer. The outcome is then reported back through the same interaction.
 */
package com.landavex.sonargraph.core.command.enterprise;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ISonargraphEnterpriseExtension;
import com.landavex.sonargraph.core.model.enterprise.RemoteReportInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

public class DownloadReportFromServerCommand extends AbstractDownloadFromServerCommand<RemoteReportInfo>
{
    public DownloadReportFromServerCommand(ISoftwareSystemProvider provider, IInteraction<RemoteReportInfo> interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DOWNLOAD_REPORT;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // A fresh, empty holder is created for each run, so no values carry over from an earlier
        // run.
        final CommandInteractionData<RemoteReportInfo> data = new CommandInteractionData<RemoteReportInfo>();
        // When collect returns false, the run returns early: nothing is downloaded and
        // processResult is not called.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final ISonargraphEnterpriseExtension extension = getController().getInstallation().getExtension(ISonargraphEnterpriseExtension.class);
        // Unlike the snapshot download, the report download also passes the controller to the
        // extension, as its second argument.
        final OperationResultWithOutcome<TFile> result = extension.downloadReport(workerContext, getController(), data.getRemoteSystem(), data.getRemoteInfo(), data.getTargetFile(), data.getInfoProvider());
        getInteraction().processResult(result);
    }
}
