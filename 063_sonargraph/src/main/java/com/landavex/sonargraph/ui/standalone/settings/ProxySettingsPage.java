/*
 * Wraps a proxy settings editor in a standalone preference page that also serves as the settings
 * delta returned by getDelta. Edits arrive through inputModified, which stores the changed flag
 * read by isModified and enables Apply and Cancel to match. OK writes the values through
 * storeSettings, while defaults, cancel and reset are forwarded to the composite. Each of these,
 * like setVisible, needs createPageContents to have run first.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.dialog.ProxySettingsComposite;
import com.landavex.sonargraph.ui.standalone.base.dialog.StandaloneProxySettingsProvider;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public final class ProxySettingsPage extends StandardPreferencePage implements ISettingsDelta, ProxySettingsComposite.IListener
{
    private ProxySettingsComposite m_proxySettingsComposite;
    private boolean m_modified;

    public ProxySettingsPage()
    {
        super();
        noDefaultAndApplyButton();
    }

    @Override
    public String getTitle()
    {
        return "Proxy";
    }

    @Override
    public IDialogId getDialogId()
    {
        return CoreDialogId.PROXY_SETTINGS_PAGE;
    }

    @Override
    protected Composite createPageContents(final Composite parent)
    {
        // The page acts as the composite's listener from construction onward, before
        // createButtonsPart below creates the buttons.
        m_proxySettingsComposite = new ProxySettingsComposite(parent, this, new StandaloneProxySettingsProvider(), true);
        m_proxySettingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        createButtonsPart(parent, true);

        // The initial button state mirrors m_modified, which is false unless a change was reported
        // during construction.
        getApplyButton().setEnabled(m_modified);
        getCancelButton().setEnabled(m_modified);

        return m_proxySettingsComposite;
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        return this;
    }

    @Override
    protected void internPerformOk()
    {
        m_proxySettingsComposite.storeSettings();
    }

    @Override
    protected final void performDefaults()
    {
        m_proxySettingsComposite.resetToDefaults();
    }

    /**
     * Re-layouts the parent of the composite (if not disposed) before the page visibility changes.
     */
    @Override
    public void setVisible(final boolean visible)
    {
        if (!m_proxySettingsComposite.isDisposed())
        {
            // layout(true, true) flushes the cached sizes of all descendants, so the composite is
            // laid out afresh before the visibility change.
            m_proxySettingsComposite.getParent().layout(true, true);
        }

        super.setVisible(visible);
    }

    @Override
    protected OperationResult getOperationResult()
    {
        return null;
    }

    @Override
    protected void cancel()
    {
        reset();
    }

    @Override
    public boolean isModified()
    {
        return m_modified;
    }

    public void reset()
    {
        m_proxySettingsComposite.reset();
    }

    @Override
    public void dispose()
    {
        // noop
    }

    @Override
    public void inputModified(final boolean inputIsValid, final boolean settingsChanged)
    {
        // For example, inputIsValid false with settingsChanged true disables Apply but keeps
        // Cancel enabled, so an invalid change can be discarded but not applied. The null check
        // below skips the update until the buttons exist.
        m_modified = settingsChanged;

        if (getApplyButton() != null)
        {
            getApplyButton().setEnabled(m_modified && inputIsValid);
            getCancelButton().setEnabled(m_modified);
        }
    }

}
