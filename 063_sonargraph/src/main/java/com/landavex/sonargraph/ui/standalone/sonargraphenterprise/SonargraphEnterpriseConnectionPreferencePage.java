/*
 * Shows and edits the stored Sonargraph-Enterprise connection settings: server, port, client key
 * and proxy use. The constructor takes a connection validator from the installation's enterprise
 * extension, and createPageContents hands it to a connection widget whose change callback enables
 * or disables the page's own apply and cancel buttons. The widget is filled from the preference
 * provider. Applying saves the widget's connection back through that provider, and cancelling
 * resets the widget. The page also serves as its own settings delta, reporting the widget's
 * modified state.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.model.enterprise.IConnectionValidator;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.SonargraphEnterpriseConnection;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A preference page to configure the connection to Sonargraph-Enterprise.
 */
public final class SonargraphEnterpriseConnectionPreferencePage extends StandardPreferencePage implements ISettingsDelta
{
    private final SonargraphEnterprisePreferenceProvider m_prefProvider;
    /**
     * Looked up once at construction and shared with the widget, which uses it to judge whether
     * the entered data is valid.
     */
    private final IConnectionValidator m_connectionValidator;
    private SonargraphEnterpriseConnectionWidget m_connectionWidget;

    public SonargraphEnterpriseConnectionPreferencePage()
    {
        super("Sonargraph-Enterprise Connection Preferences");
        // The standard default and apply buttons are dropped because the page adds its own through
        // createButtonsPart.
        noDefaultAndApplyButton();

        m_prefProvider = new SonargraphEnterprisePreferenceProvider();
        final Installation installation = WorkbenchRegistry.getInstance().getProvider().getInstallation();
        final ISonargraphEnterpriseProvider enterpriseExtension = installation.getExtension(ISonargraphEnterpriseProvider.class);
        m_connectionValidator = enterpriseExtension.getConnectionValidator();
    }

    @Override
    public IDialogId getDialogId()
    {
        return CoreDialogId.SONARGRAPH_ENTERPRISE_CONNECTION_PAGE;
    }

    @Override
    protected Composite createPageContents(Composite parent)
    {
        final Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());

        m_connectionWidget = new SonargraphEnterpriseConnectionWidget(container, m_connectionValidator,
                new SonargraphEnterpriseConnectionWidget.ICallback()
                {
                    @Override
                    public void hasChanged(boolean isValid, boolean isModified)
                    {
                        handleButtons(isValid, isModified);
                    }
                });
        m_connectionWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // The buttons are created before init, so handleButtons, which dereferences them, can run
        // if the widget reports a change while it is being filled.
        createButtonsPart(container, false);
        m_connectionWidget.init(m_prefProvider.loadConnectionData());

        return container;
    }

    private void handleButtons(boolean isValid, boolean isModified)
    {
        // Apply needs both an edit and valid data; for example, a modified but invalid entry
        // leaves Apply disabled while Cancel stays enabled.
        getApplyButton().setEnabled(isModified && isValid);
        // Cancel reads the widget's current modified state through isModified() rather than the
        // parameter passed in.
        getCancelButton().setEnabled(isModified());
    }

    /**
     * Returns whether the widget holds data from which it can create a valid instance of {@link SonargraphEnterpriseConnection}.
     * @return <code>true</code> if valid, else <code>false</code>.
     */
    public boolean hasValidData()
    {
        return m_connectionWidget.isValid();
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        // Returning the page itself lets the base class learn through isModified whether there are
        // unsaved changes.
        return this;
    }

    @Override
    protected OperationResult getOperationResult()
    {
        return null;
    }

    @Override
    protected boolean okToLeavePageWithErrors()
    {
        // Always allows leaving the page, even while the entered connection is invalid.
        return true;
    }

    @Override
    protected void cancel()
    {
        // The buttons are updated from the widget's state as it is before the reset.
        handleButtons(m_connectionWidget.isValid(), m_connectionWidget.isModified());
        m_connectionWidget.reset();
    }

    @Override
    protected void internPerformOk()
    {
        final SonargraphEnterpriseConnection connection = m_connectionWidget.getSonargraphConnection();
        m_prefProvider.saveConnectionData(connection.getServer(), connection.getPort(), connection.getClientKey(),
                connection.useProxy());
        // Re-initializes the widget with the connection just saved, so later change detection
        // compares against the stored values.
        m_connectionWidget.init(connection);
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (!m_connectionWidget.isDisposed())
        {
            // Re-lays out the container on every visibility change, but only while the widget is
            // not disposed.
            m_connectionWidget.getParent().layout(true, true);

            if (visible)
            {
                // Proxy settings are refreshed only when the page is being shown.
                m_connectionWidget.updateProxySettings();
            }
        }
        super.setVisible(visible);
    }

    @Override
    public boolean isModified()
    {
        return m_connectionWidget.isModified();
    }

    /**
     * Discards the widget's edits without touching the button states, unlike cancel.
     */
    public void reset()
    {
        m_connectionWidget.reset();
    }
}
