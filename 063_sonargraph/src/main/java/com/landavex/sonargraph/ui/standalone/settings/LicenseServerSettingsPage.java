/*
 * Hosts a license server editor in a standalone preference page that also serves as its own
 * settings delta. The composite reports each edit through inputModified. That method records
 * whether the settings changed and sets the Apply and Cancel buttons to match. isModified exposes
 * the same flag to the base class through getDelta. OK stores the composite's settings, and
 * Cancel, reset and defaults are handed to the composite. createPageContents must run before
 * setVisible, reset or OK, since each of them uses the composite it creates.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.license.LicenseServerComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public final class LicenseServerSettingsPage extends StandardPreferencePage implements ISettingsDelta, LicenseServerComposite.IListener
{
    private static final String TITLE = "License Server";

    private LicenseServerComposite m_licenseServerComposite;
    private boolean m_modified;

    public LicenseServerSettingsPage()
    {
        super();
        noDefaultAndApplyButton();
    }

    @Override
    public String getTitle()
    {
        return TITLE;
    }

    @Override
    public IDialogId getDialogId()
    {
        return CoreDialogId.LICENSE_SERVER_SETTINGS_PAGE;
    }

    @Override
    protected Composite createPageContents(final Composite parent)
    {
        // The page registers itself here as the composite's listener before createButtonsPart
        // below has made any buttons.
        m_licenseServerComposite = new LicenseServerComposite(parent, CommandRegistry.getInstance().getLicenseHandler(), this);
        m_licenseServerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        createButtonsPart(parent, true);

        // The buttons start from whatever m_modified holds at this point, which is false unless
        // the listener has already reported a change.
        getApplyButton().setEnabled(m_modified);
        getCancelButton().setEnabled(m_modified);

        return m_licenseServerComposite;
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        return this;
    }

    @Override
    protected void internPerformOk()
    {
        m_licenseServerComposite.storeSettings();
    }

    @Override
    protected final void performDefaults()
    {
        m_licenseServerComposite.resetToDefaults();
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

    /**
     * Re-layouts the parent of the composite (if not disposed) before the page visibility changes.
     */
    @Override
    public void setVisible(final boolean visible)
    {
        if (!m_licenseServerComposite.isDisposed())
        {
            m_licenseServerComposite.getParent().layout(true, true);
        }

        super.setVisible(visible);
    }

    @Override
    public boolean isModified()
    {
        return m_modified;
    }

    public void reset()
    {
        m_licenseServerComposite.reset();
    }

    @Override
    public void dispose()
    {
        // noop
    }

    public void inputModified(final boolean inputIsValid, final boolean settingsChanged)
    {
        // Apply needs both a change and valid input, while Cancel only needs a change. For
        // example, inputIsValid false with settingsChanged true leaves Apply disabled and Cancel
        // enabled.
        m_modified = settingsChanged;

        // Skips the button update while the buttons do not exist yet.
        if (getApplyButton() != null)
        {
            getApplyButton().setEnabled(m_modified && inputIsValid);
            getCancelButton().setEnabled(m_modified);
        }
    }
}
