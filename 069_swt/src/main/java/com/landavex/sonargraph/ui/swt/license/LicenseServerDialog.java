/*
 * Modal dialog that hosts the license server settings composite and adds a Restore Defaults button
 * before the standard buttons. As the composite's listener it enables OK only when the URL is
 * valid and differs from the stored settings, and keeps Restore Defaults enabled only while the
 * current settings differ from the defaults. OK stores the settings before the dialog closes;
 * configureLicenseServerHost opens the dialog and, on OK, returns the settings reloaded from
 * preferences.
 */
package com.landavex.sonargraph.ui.swt.license;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.license.model.LicenseServerHost;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public final class LicenseServerDialog extends StandardDialog implements LicenseServerComposite.IListener
{
    private LicenseServerComposite m_licenseServerComposite;
    private final SonargraphLicenseHandler m_licenseHandler;

    private LicenseServerDialog(Shell parentShell, SonargraphLicenseHandler licenseHandler)
    {
        // Primary modal blocks input to the parent shell while open.
        super(parentShell, LicenseServerComposite.TITLE, SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);
        assert licenseHandler != null : "Parameter 'licenseHandler' of method 'LicenseServerDialog' must not be null";
        m_licenseHandler = licenseHandler;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    @Override
    protected final void fillDialogArea(Composite composite)
    {
        super.fillDialogArea(composite);
        // The dialog registers itself as the composite's listener.
        m_licenseServerComposite = new LicenseServerComposite(composite, m_licenseHandler, this);
        m_licenseServerComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
    }

    @Override
    protected final void createButtonsForButtonBar(Composite parent)
    {
        // CLIENT_ID lets applyData and inputModified find this button later; creating it before
        // the standard buttons puts it first in the bar.
        final Button button = createButton(parent, IDialogConstants.CLIENT_ID, "Restore Defaults", false);
        button.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_licenseServerComposite.resetToDefaults();
            }
        });

        super.createButtonsForButtonBar(parent);
    }

    @Override
    protected void applyData()
    {
        // getButton returns null for a button not yet created, hence the check.
        final Button restoreDefaultsButton = getButton(IDialogConstants.CLIENT_ID);
        if (restoreDefaultsButton != null)
        {
            restoreDefaultsButton.setEnabled(m_licenseServerComposite.resetToDefaultsPossible());
        }
        super.applyData();
    }

    @Override
    public boolean hasValidData()
    {

        return m_licenseServerComposite.hasValidData();
    }

    @Override
    protected void okPressed()
    {
        // Stored before super closes the dialog, while the composite still exists.
        m_licenseServerComposite.storeSettings();
        super.okPressed();
    }

    @Override
    public void inputModified(boolean dataIsValid, boolean hasModifications)
    {
        final Button okButton = getButton(IDialogConstants.OK_ID);
        if (okButton != null)
        {
            // Example: a valid URL that equals the stored settings leaves OK disabled.
            okButton.setEnabled(dataIsValid && hasModifications);
        }

        final Button restoreDefaultsButton = getButton(IDialogConstants.CLIENT_ID);
        if (restoreDefaultsButton != null)
        {
            restoreDefaultsButton.setEnabled(m_licenseServerComposite.resetToDefaultsPossible());
        }
    }

    public static LicenseServerHost configureLicenseServerHost(Shell shell, SonargraphLicenseHandler licenseHandler)
    {
        final LicenseServerDialog dialog = new LicenseServerDialog(shell, licenseHandler);
        if (dialog.open() == Window.OK)
        {
            // Reloaded with true, so OK always yields a non-null host; cancel returns null.
            return LicenseServerComposite.createLicenseServerSettings(true);
        }
        return null;
    }
}
