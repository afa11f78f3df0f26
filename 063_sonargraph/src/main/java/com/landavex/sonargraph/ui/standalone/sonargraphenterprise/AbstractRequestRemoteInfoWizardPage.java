/*
 * Lets the user fetch a list of enterprise info items from a server and pick one of them.
 * createContent builds a server URL label, a Request/Cancel button, a read-only progress log and a
 * subclass-supplied table inside a vertical sash. setConnection may be called before or after that
 * and keeps the URL label in step. execute gets an info provider bound to the connection, the
 * proxy settings and a shared connection consumer, runs the subclass's executeRequest and shows
 * the outcome in the table. The consumer writes progress messages to the log and reads a cancel
 * flag that the button sets, and the page counts as complete once a row is selected.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseInfo;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.SonargraphEnterpriseConnection;
import com.landavex.sonargraph.foundation.utilities.HttpConnectionConsumer;
import com.landavex.sonargraph.foundation.utilities.HttpConnectionResult;
import com.landavex.sonargraph.foundation.utilities.IConnectionConsumer;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("nls")
public abstract class AbstractRequestRemoteInfoWizardPage<T extends ISonargraphEnterpriseInfo> extends StandardWizardPage
{
    private static final String REQUEST = "Request";

    private final ISonargraphEnterpriseProvider m_enterpriseExtension;
    private final ProxySettings m_proxySettings;
    /**
     * Set by the button in Cancel mode and read by the consumer; it is cleared when a result is
     * consumed and again after each execute.
     */
    private final AtomicBoolean m_hasBeenCancelled = new AtomicBoolean(false);

    private Label m_serverUrl;
    private Button m_request;
    /**
     * Stays null until setConnection is called; execute hands it to createInfoProvider as it
     * stands.
     */
    private SonargraphEnterpriseConnection m_connection;

    private Text m_connectionInfo;
    /**
     * Built once in the constructor and reused for every request, so its cancel state must be
     * reset between requests.
     */
    private final IConnectionConsumer m_connectionConsumer;
    private PropertyTableViewer<T> m_propertyTableViewer;

    public AbstractRequestRemoteInfoWizardPage(IDialogId dialogId, ISonargraphEnterpriseProvider enterpriseExtension,
            ProxySettings proxySettings)
    {
        super(dialogId.getStandardName(), dialogId.getPresentationName());

        assert enterpriseExtension != null : "Parameter 'enterpriseExtension' of method 'SelectSnapshotFromServerWizardPage' must not be null";
        assert proxySettings != null : "Parameter 'proxySettings' of method 'SelectSnapshotFromServerWizardPage' must not be null";

        m_enterpriseExtension = enterpriseExtension;
        m_proxySettings = proxySettings;
        m_connectionConsumer = new HttpConnectionConsumer()
        {
            @Override
            public boolean hasBeenCanceled()
            {
                // Reports true after the user pressed Cancel and until the flag is reset.
                return m_hasBeenCancelled.get();
            }

            @Override
            public void working(String message)
            {
                super.working(message);
                // The append goes through the adapter's asynchronous display call instead of
                // touching the text widget directly from the caller.
                UserInterfaceAdapter.getInstance().displayUiElementAsync(() -> m_connectionInfo.append(message + "\n"));
            }

            @Override
            public void consumeResult(HttpConnectionResult result, String uri, String content)
            {
                super.consumeResult(result, uri, content);
                // Clears the cancel flag once a result arrives, so the next execute passes its
                // "not cancelled" assertion.
                m_hasBeenCancelled.set(false);
            }
        };
    }

    public final T getSelection()
    {
        List<T> selected = m_propertyTableViewer.getSelected();
        // Only the first selected row counts, and an empty selection gives null, which makes
        // isPageComplete false; the viewer exists only after createContent.
        return selected.size() > 0 ? selected.get(0) : null;
    }

    protected final void setSelection(final T elementToSelect)
    {
        assert elementToSelect != null : "Parameter 'elementToSelect' of method 'setSelection' must not be null";
        m_propertyTableViewer.select(Arrays.asList(elementToSelect));
    }

    protected final Collection<? extends T> getData()
    {
        return m_propertyTableViewer.getInputData();
    }

    /** 
     * @return true if information has changed for connection, otherwise false
     */
    public final boolean setConnection(final SonargraphEnterpriseConnection connection)
    {
        assert connection != null : "Parameter 'connection' of method 'setConnection' must not be null";

        // On the first call m_connection is null, so under the usual equals contract changed is
        // true.
        boolean changed = !connection.equals(m_connection);
        m_connection = connection;
        assert m_connection.getServerUrl() != null : "Missing serverUrl in connection " + m_connection;
        // Before createContent the label does not exist yet; createContent shows the stored
        // connection's URL later.
        if (m_serverUrl != null)
        {
            m_serverUrl.setText(m_connection.getServerUrl());
        }
        return changed;
    }

    @Override
    public boolean isPageComplete()
    {
        if (getSelection() != null)
        {
            return true;
        }
        return false;
    }

    @Override
    protected final void createContent(Composite parent)
    {
        Label urlLabel = new Label(parent, SWT.NONE);
        urlLabel.setText("Server Url: ");
        urlLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

        m_serverUrl = new Label(parent, SWT.NONE);
        m_serverUrl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        m_request = new Button(parent, SWT.PUSH);
        m_request.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // The button text doubles as state: "Request" starts a request, while any other
                // text (the "Cancel" set by execute) means a request is running and a press
                // cancels it.
                if (m_request.getText().equals(REQUEST))
                {
                    execute();
                }
                else
                {
                    // Raising the flag lets the consumer see the cancellation; resetting the text
                    // puts the button back into Request mode.
                    m_hasBeenCancelled.set(true);
                    m_request.setText(REQUEST);
                }
            }
        });
        m_request.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false));
        m_request.setText(REQUEST);

        SashForm sashForm = new SashForm(parent, SWT.VERTICAL);
        // Spans all three columns, matching getNumberOfColumns.
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        m_connectionInfo = new Text(sashForm, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        m_connectionInfo.setEditable(false);
        m_connectionInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        m_propertyTableViewer = createPropertyTable(sashForm);
        m_propertyTableViewer.getTable().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Completeness is re-evaluated on every selection change, so the wizard buttons
                // follow the current row.
                setPageComplete(isPageComplete());
            }
        });

        // Shows a connection that was set before the widgets existed.
        if (m_connection != null)
        {
            m_serverUrl.setText(m_connection.getServerUrl());
        }
        // Gives the progress log 30% of the sash height and the table 70%.
        sashForm.setWeights(new int[] { 30, 70 });
        // The hook runs last, so widgets added by a subclass are placed after the sash in the
        // three-column grid.
        createAdditionalWidgets(parent);
    }

    protected void createAdditionalWidgets(Composite parent)
    {
        // No-op by default; subclasses override it to add widgets.
        assert parent != null : "Parameter 'parent' of method 'createAdditionalWidgets' must not be null";
    }

    @Override
    protected final int getNumberOfColumns()
    {
        return 3;
    }

    protected abstract PropertyTableViewer<T> createPropertyTable(Composite parent);

    protected abstract OperationResultWithOutcome<List<T>> executeRequest(ISonargraphEnterpriseProvider enterpriseExtension,
            ISonargraphEnterpriseProvider.IEnterpriseInfoProvider infoProvider);

    public void execute()
    {
        clear();

        m_request.setText("Cancel");
        // The flag must be clear at the start; consumeResult and the reset after the request
        // ensure this.
        assert m_connectionConsumer.hasBeenCanceled() == false : "Consumer already cancelled!";
        ISonargraphEnterpriseProvider.IEnterpriseInfoProvider infoProvider = m_enterpriseExtension.createInfoProvider(m_connection,
                m_proxySettings, m_connectionConsumer);

        // executeRequest runs on the calling thread and returns only when the request ends, after
        // the button has already switched to "Cancel".
        OperationResultWithOutcome<List<T>> result = executeRequest(m_enterpriseExtension, infoProvider);

        // Reset whatever the outcome, so a cancel pressed during this run does not mark the next
        // request as cancelled.
        m_hasBeenCancelled.set(false);
        m_request.setText(REQUEST);

        // A null result or outcome empties the table; an empty list shows an empty table with
        // nothing selected, so the page stays incomplete.
        if (result != null && result.getOutcome() != null)
        {
            m_propertyTableViewer.showData(result.getOutcome());
            if (result.getOutcome().size() > 0)
            {
                // With three results, for example, row 0 is selected and the page becomes complete
                // without further user action.
                m_propertyTableViewer.getTable().select(0);
                setPageComplete(isPageComplete());
            }
        }
        else
        {
            m_propertyTableViewer.showData(null);
        }
    }

    protected void clear()
    {
        // Empties the table and the log before a new request fills them.
        m_propertyTableViewer.showData(null);
        m_connectionInfo.setText("");
    }

    public void disableEscapeKeyListener()
    {
        // Done by hiding the viewer's text filter.
        m_propertyTableViewer.hideTextFilter();
    }
}
