/*
 * A one-column wizard page that hosts a SonargraphEnterpriseConnectionWidget for editing
 * connection data. createContent builds the widget with the given validator, initialises it from
 * the connection passed to the constructor, and registers a callback that sets page completeness
 * from the widget's validity. isPageComplete and getConnectionData both read the widget, so both
 * need createContent to have run first.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.model.enterprise.IConnectionValidator;
import com.landavex.sonargraph.core.model.enterprise.SonargraphEnterpriseConnection;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public final class ConnectionWizardPage extends StandardWizardPage
{
    private static final IDialogId ID = CoreDialogId.SONARGRAPH_ENTERPRISE_CONNECTION_PAGE;

    private SonargraphEnterpriseConnectionWidget m_connectionWidget;
    private final IConnectionValidator m_connectionValidator;
    private final SonargraphEnterpriseConnection m_connectionData;

    public ConnectionWizardPage(final IConnectionValidator validator, final SonargraphEnterpriseConnection connectionData)
    {
        super(ID.getStandardName(), ID.getPresentationName());
        assert validator != null : "Parameter 'validator' of method 'ConnectionWizardPage' must not be null";
        assert connectionData != null : "Parameter 'connectionData' of method 'ConnectionWizardPage' must not be null";
        m_connectionValidator = validator;
        m_connectionData = connectionData;
    }

    @Override
    protected void createContent(final Composite parent)
    {
        m_connectionWidget = new SonargraphEnterpriseConnectionWidget(parent, m_connectionValidator,
                new SonargraphEnterpriseConnectionWidget.ICallback()
                {
                    @Override
                    public void hasChanged(final boolean isValid, final boolean isModified)
                    {
                        // Only validity counts; whether the user modified any field is ignored.
                        setPageComplete(isValid);
                    }
                });
        m_connectionWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        m_connectionWidget.init(m_connectionData);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return ID;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    @Override
    public boolean isPageComplete()
    {
        return m_connectionWidget.isValid();
    }

    /**
     * Returns the widget's current connection, which reflects the user's edits rather than
     * necessarily the m_connectionData given to the constructor.
     */
    public SonargraphEnterpriseConnection getConnectionData()
    {
        return m_connectionWidget.getSonargraphConnection();
    }
}
