/*
 * A request page that lists the reports of one remote system in a single timestamp column and
 * treats the selected report as the baseline. updateInfo must supply the system before execute,
 * since executeRequest asserts it and passes its id and name to listReports. Failed or empty loads
 * are shown as error dialogs, but the result is still returned so the base page can clear or fill
 * the table. setPageComplete ignores its argument and recomputes completeness from the selection.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.RemoteReportInfo;
import com.landavex.sonargraph.core.model.enterprise.RemoteSystemInfo;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("nls")
public final class RemoteReportWizardPage extends AbstractRequestRemoteInfoWizardPage<RemoteReportInfo>
{
    private static final IDialogId ID = CoreDialogId.REMOTE_REPORTS_PAGE;

    private RemoteSystemInfo m_remoteSystem;
    private RemoteReportInfo m_baseline;

    public RemoteReportWizardPage(ISonargraphEnterpriseProvider enterpriseExtension, ProxySettings proxySettings)
    {
        super(ID, enterpriseExtension, proxySettings);
    }

    @Override
    protected PropertyTableViewer<RemoteReportInfo> createPropertyTable(Composite parent)
    {
        PropertyTableViewer<RemoteReportInfo> remoteReportsTable = new PropertyTableViewer<>(parent,
                new RemoteReportInfoBeanPropertyAdapter(), "timestamp", true, PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        remoteReportsTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        // A single column bound to the timestamp property, 200 pixels wide.
        remoteReportsTable.addColumn("Timestamp", "timestamp", "timestamp", null, 200, PropertyTableViewer.ColumnType.TEXT);
        return remoteReportsTable;
    }

    @Override
    public void setPageComplete(boolean complete)
    {
        // Whatever flag the caller passes, the page is complete only when a report is selected,
        // and m_baseline keeps that report (or null).
        m_baseline = getSelection();
        super.setPageComplete(m_baseline != null);
    }

    /** 
     * @return true if the remote system has changed, otherwise false
     */
    public boolean updateInfo(final RemoteSystemInfo remoteSystem)
    {
        assert remoteSystem != null : "Parameter 'remoteSystem' of method 'updateInfo' must not be null";

        // Compared with equals against the previous system, so the first call returns true and
        // passing an equal system again returns false.
        boolean changed = !remoteSystem.equals(m_remoteSystem);
        m_remoteSystem = remoteSystem;
        return changed;
    }

    @Override
    protected OperationResultWithOutcome<List<RemoteReportInfo>> executeRequest(ISonargraphEnterpriseProvider enterpriseExtension,
            ISonargraphEnterpriseProvider.IEnterpriseInfoProvider infoProvider)
    {
        assert enterpriseExtension != null : "Parameter 'enterpriseExtension' of method 'executeRequest' must not be null";
        assert infoProvider != null : "Parameter 'infoProvider' of method 'executeRequest' must not be null";
        // The system must already have been set through updateInfo, because its id and name
        // address the report list.
        assert m_remoteSystem != null : "'m_remoteSystem' of method 'executeRequest' must not be null";

        OperationResultWithOutcome<List<RemoteReportInfo>> reportsResult = enterpriseExtension.listReports(m_remoteSystem.getId(),
                m_remoteSystem.getName(), infoProvider);

        // A null result or a null outcome counts as a failed load, which is kept apart from a
        // successful load that returned no reports.
        if (reportsResult == null || reportsResult.getOutcome() == null)
        {
            UserInterfaceAdapter.getInstance().error("Failed to Load Reports", "No reports could be loaded from Sonargraph-Enterprise server.");
        }
        else if (reportsResult.getOutcome().isEmpty())
        {
            UserInterfaceAdapter.getInstance().error("Failed to Load Reports", "There are no reports available on Sonargraph-Enterprise server.");
        }

        // The result is returned in both error cases, so the base execute decides whether the
        // table is emptied or shown.
        return reportsResult;
    }
}
