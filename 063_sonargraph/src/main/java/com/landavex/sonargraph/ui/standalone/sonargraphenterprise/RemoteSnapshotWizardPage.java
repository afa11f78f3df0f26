/*
 * Lists the snapshots that a Sonargraph-Enterprise server holds for the page's remote system and
 * derives a local file name for the one the user picks. The base page supplies the remote system,
 * the proxy settings and the target directory. executeRequest fetches the list through the
 * enterprise provider and shows an error dialog when nothing comes back. createPropertyTable
 * builds the table whose rows are SnapshotInfo objects read through
 * SnapshotInfoBeanPropertyAdapter. updateFileName turns the current selection into the name passed
 * to setFileName.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.command.enterprise.DownloadSnapshotFromServerCommand;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.SnapshotInfo;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.ColumnType;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

final class RemoteSnapshotWizardPage extends AbstractDownloadWizardPage<SnapshotInfo>
{
    private static final IDialogId ID = CoreDialogId.REMOTE_SNAPSHOTS_PAGE;
    /**
     * Selection last read by updateFileName.
     */
    private SnapshotInfo m_snapshot;

    public RemoteSnapshotWizardPage(ISonargraphEnterpriseProvider enterpriseExtension, ProxySettings proxySettings, TFile snapshotDirectory)
    {
        // The last argument is the caption text handed to the base page for the target directory.
        super(ID, enterpriseExtension, proxySettings, snapshotDirectory, "Snapshot Directory:");
    }

    @Override
    protected PropertyTableViewer<SnapshotInfo> createPropertyTable(Composite parent)
    {
        // Rows are read through SnapshotInfoBeanPropertyAdapter, whose getTimestamp backs the
        // "timestamp" property named here and in the column below.
        PropertyTableViewer<SnapshotInfo> remoteSnapshotsTable = new PropertyTableViewer<SnapshotInfo>(parent,
                new SnapshotInfoBeanPropertyAdapter(), "timestamp", true, PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        // The table fills both directions and spans three columns of the parent grid.
        remoteSnapshotsTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        // The timestamp is the only column, 200 pixels wide.
        remoteSnapshotsTable.addColumn("Timestamp", "timestamp", "timestamp", null, 200, ColumnType.TEXT);
        return remoteSnapshotsTable;
    }

    @Override
    protected void updateFileName()
    {
        m_snapshot = getSelection();
        // The server timestamp is parsed as ISO 8601 with milliseconds and a zone suffix, then
        // reformatted into a form usable inside a file name.
        final Date dateTime = Iso8601DateFormat.parseDataAndTime(m_snapshot.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSX"); //$NON-NLS-1$
        final String timestamp = Iso8601DateFormat.formatDateAndTimeForFileName(dateTime);
        // For a system named "Core", the candidate is "Core_", then the formatted timestamp, then
        // the default snapshot extension.
        final String fileNameCandidate = getRemoteSystem().getName() + "_" + timestamp
                + CoreFileType.SNAPSHOT.getDefaultExtension(); //$NON-NLS-1$
        // With no directory chosen the candidate is used as is. Otherwise the download command
        // derives the actual name from the provider, the directory and the candidate.
        if (getDirectory() != null)
        {
            final String actualFileName = DownloadSnapshotFromServerCommand.getSnapshotFileName(WorkbenchRegistry.getInstance()
                    .getProvider(), getDirectory(), fileNameCandidate);
            setFileName(actualFileName);
        }
        else
        {
            setFileName(fileNameCandidate);
        }
    }

    @Override
    protected OperationResultWithOutcome<List<SnapshotInfo>> executeRequest(ISonargraphEnterpriseProvider enterpriseExtension,
            ISonargraphEnterpriseProvider.IEnterpriseInfoProvider infoProvider)
    {
        // Both arguments are required. The remote system comes from the base page.
        assert enterpriseExtension != null : "Parameter 'enterpriseExtension' of method 'executeRequest' must not be null";
        assert infoProvider != null : "Parameter 'infoProvider' of method 'executeRequest' must not be null";

        final OperationResultWithOutcome<List<SnapshotInfo>> snapshotsResult = enterpriseExtension.listSnapshots(getRemoteSystem()
                .getId(), getRemoteSystem().getName(), infoProvider);
        // A null result and a result with a null outcome are both reported as a load failure.
        if (snapshotsResult == null || snapshotsResult.getOutcome() == null)
        {
            UserInterfaceAdapter.getInstance().error("Failed to Load Snapshots",
                    "No snapshots could be loaded from Sonargraph-Enterprise server.");
        }
        else if (snapshotsResult.getOutcome().isEmpty())
        {
            // An empty list gets its own message, separate from a failed load.
            UserInterfaceAdapter.getInstance().error("Failed to Load Snapshots",
                    "There are no snapshots available on Sonargraph-Enterprise server.");
        }
        // The result is returned in every case, including null or empty, so the caller must check
        // it again.
        return snapshotsResult;
    }
}
