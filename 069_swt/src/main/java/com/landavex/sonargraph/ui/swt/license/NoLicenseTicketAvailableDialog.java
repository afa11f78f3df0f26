/*
 * Modal dialog without a parent shell that shows a message and a button to manage the license. The
 * button opens a LicenseDialog sharing this dialog's license handler, connection mode, dialog id
 * and proxy settings. When that dialog closes, the OK button's enabled state is set from whether
 * the handler now holds a valid license.
 */
package com.landavex.sonargraph.ui.swt.license;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.ui.swt.base.IProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Tells the user that no license ticket could be obtained. The license dialog can be opened from
 * here; OK is only enabled once the license handler holds a valid license, so any other way out
 * returns CANCEL.
 */
public final class NoLicenseTicketAvailableDialog extends StandardDialog
{
    private final String m_message;
    private final SonargraphLicenseHandler m_licenseHandler;
    private final ConnectionMode m_connectionMode;
    private final IDialogId m_dialogId;
    private final IProxySettingsProvider m_proxySettingsProvider;

    public NoLicenseTicketAvailableDialog(final String message, final SonargraphLicenseHandler licenseHandler, final ConnectionMode connectionMode,
            final IDialogId dialogId, final IProxySettingsProvider proxySettingsProvider)
    {
        // A null parent with APPLICATION_MODAL blocks input to every window of the application
        // while the dialog is open.
        super(null, "No License Ticket Available", SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'NoLicenseTicketAvailableDialog' must not be empty";
        assert licenseHandler != null : "Parameter 'licenseHandler' of method 'NoLicenseTicketAvailableDialog' must not be null";
        assert connectionMode != null : "Parameter 'connectionMode' of method 'NoLicenseTicketAvailableDialog' must not be null";
        assert dialogId != null : "Parameter 'dialogId' of method 'NoLicenseTicketAvailableDialog' must not be null";
        assert proxySettingsProvider != null : "Parameter 'proxySettingsProvider' of method 'NoLicenseTicketAvailableDialog' must not be null";

        m_message = message;
        m_licenseHandler = licenseHandler;
        m_connectionMode = connectionMode;
        // The same id is returned by getDialogId and passed on to the LicenseDialog.
        m_dialogId = dialogId;
        m_proxySettingsProvider = proxySettingsProvider;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return m_dialogId;
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        final Label messageLabel = new Label(composite, SWT.WRAP);
        // The label takes spare space in both directions and wraps, so a long message is laid out
        // over several lines.
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        messageLabel.setText(m_message);

        final Button manageLicense = new Button(composite, SWT.PUSH);
        manageLicense.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        manageLicense.setText("Manage License...");
        manageLicense.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                final LicenseDialog licenseDialog = new LicenseDialog(getShell(), m_licenseHandler, null, m_connectionMode, m_dialogId,
                        m_proxySettingsProvider);
                // The return code of open() is not used; only the handler's license state
                // afterwards counts.
                licenseDialog.open();
                // Checked again after each return from the license dialog, so a license that
                // became invalid there disables OK again.
                getButton(OK).setEnabled(m_licenseHandler.hasValidLicense());
            }
        });
    }
}
