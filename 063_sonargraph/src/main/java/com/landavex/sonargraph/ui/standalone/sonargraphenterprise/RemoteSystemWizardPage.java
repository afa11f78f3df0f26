/*
 * A request page that lists Sonargraph-Enterprise systems in name, description, last-updated and
 * id columns. executeRequest calls listSystems and reports a failed load or an empty list in an
 * error dialog, while still returning the result. After the base execute fills the table, execute
 * looks for a row whose id equals the id of the system currently open through the system provider,
 * and selects it. The system provider passed to the constructor is used only for this
 * preselection.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.RemoteSystemInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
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
public final class RemoteSystemWizardPage extends AbstractRequestRemoteInfoWizardPage<RemoteSystemInfo>
{
    private static final IDialogId ID = CoreDialogId.REMOTE_SYSTEMS_PAGE;

    private final ISoftwareSystemProvider m_systemProvider;

    public RemoteSystemWizardPage(ISoftwareSystemProvider systemProvider, ISonargraphEnterpriseProvider enterpriseExtension,
            ProxySettings proxySettings)
    {
        super(ID, enterpriseExtension, proxySettings);
        assert systemProvider != null : "Parameter 'systemProvider' of method 'SystemFromServerWizardPage' must not be null";
        m_systemProvider = systemProvider;

    }

    @Override
    protected IDialogId getDialogId()
    {
        return ID;
    }

    @Override
    protected PropertyTableViewer<RemoteSystemInfo> createPropertyTable(Composite parent)
    {
        PropertyTableViewer<RemoteSystemInfo> remoteSystemsTable = new PropertyTableViewer<>(parent,
                new RemoteSystemInfoBeanPropertyAdapter(), "name", true, PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        remoteSystemsTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        // The widths are 200, 300, 200 and 100 pixels, each column bound to the property of the
        // same name.
        remoteSystemsTable.addColumn("Name", "name", "name", null, 200, PropertyTableViewer.ColumnType.TEXT);
        remoteSystemsTable.addColumn("Description", "description", "description", null, 300, PropertyTableViewer.ColumnType.TEXT);
        remoteSystemsTable.addColumn("Last Updated", "lastUpdated", "lastUpdated", null, 200, PropertyTableViewer.ColumnType.TEXT);
        remoteSystemsTable.addColumn("Id", "id", "id", null, 100, PropertyTableViewer.ColumnType.TEXT);
        return remoteSystemsTable;
    }

    @Override
    protected OperationResultWithOutcome<List<RemoteSystemInfo>> executeRequest(ISonargraphEnterpriseProvider enterpriseExtension,
            ISonargraphEnterpriseProvider.IEnterpriseInfoProvider infoProvider)
    {
        // Unlike the report request, listing systems needs no id or name, only the info provider.
        OperationResultWithOutcome<List<RemoteSystemInfo>> systemsResult = enterpriseExtension.listSystems(infoProvider);

        if (systemsResult == null || systemsResult.getOutcome() == null)
        {
            // Covers a null result as well as a null outcome; an empty list gets its own message
            // below.
            UserInterfaceAdapter.getInstance().error("Failed to Load Systems", "No systems could be loaded from Sonargraph-Enterprise server.");
        }
        else if (systemsResult.getOutcome().isEmpty())
        {
            UserInterfaceAdapter.getInstance().error("Failed to Load Systems", "There are no systems available on Sonargraph-Enterprise server.");
        }

        return systemsResult;
    }

    @Override
    public void execute()
    {
        // The base execute runs first, so the table is already filled and row 0 is selected before
        // the current system is looked up.
        super.execute();

        // Without an open software system the base page keeps its default selection of the first
        // row.
        if (m_systemProvider.hasSoftwareSystem())
        {
            SoftwareSystem currentSystem = m_systemProvider.getSoftwareSystem();
            // The RemoteSystemInfo is built only to carry the current system's id; the other
            // fields are never compared.
            RemoteSystemInfo currentInfo = new RemoteSystemInfo(currentSystem.getId(), currentSystem.getName(), currentSystem.getId(), "");
            // The loop does not stop at the first match, so setSelection is called for every row
            // whose id matches.
            for (RemoteSystemInfo next : getData())
            {
                if (next.getId().equals(currentInfo.getId()))
                {
                    setSelection(next);
                }
            }
        }
    }
}
