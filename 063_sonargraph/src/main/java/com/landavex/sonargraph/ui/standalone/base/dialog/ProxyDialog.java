/*
 * Dialog that edits proxy settings through a single proxy-settings composite and saves them only
 * when OK is pressed. The composite reports each edit through inputModified, which enables OK only
 * for valid, changed input. It also enables Restore Defaults only when a reset is possible.
 * applyData sets that same Restore Defaults state before delegating to the base. The composite is
 * built in fillDialogArea, so every method that touches it needs that step done first.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.ui.swt.base.IProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public final class ProxyDialog extends StandardDialog implements ProxySettingsComposite.IListener
{
    private ProxySettingsComposite m_proxySettingsComposite;
    private final IProxySettingsProvider m_proxySettingsProvider;

    public ProxyDialog(Shell parentShell, IProxySettingsProvider proxySettingsProvider)
    {
        // PRIMARY_MODAL blocks only the parent shell; SHELL_TRIM adds title, close, minimize,
        // maximize and resize.
        super(parentShell, "Proxy Settings", SWT.PRIMARY_MODAL | SWT.SHELL_TRIM);
        assert (proxySettingsProvider != null) : "Parameter 'proxySettingsProvider' of method 'ProxyDialog' must not be null";
        m_proxySettingsProvider = proxySettingsProvider;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    protected boolean useCalculatedSizeAsMinimumSize()
    {
        return true;
    }

    @Override
    protected final void fillDialogArea(Composite composite)
    {
        super.fillDialogArea(composite);
        // Passing this dialog as listener routes the composite's edits to inputModified.
        m_proxySettingsComposite = new ProxySettingsComposite(composite, this, m_proxySettingsProvider, false);
        // Filling and grabbing both ways lets the settings grow with the resizable shell.
        m_proxySettingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    }

    @Override
    protected final void createButtonsForButtonBar(Composite parent)
    {
        // Created before the base buttons, so it comes first in the bar; CLIENT_ID is the key
        // getButton later uses to find it.
        final Button button = createButton(parent, IDialogConstants.CLIENT_ID, "Restore Defaults", false);
        button.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent event)
            {
                m_proxySettingsComposite.resetToDefaults();
            }
        });
        super.createButtonsForButtonBar(parent);
    }

    @Override
    protected void applyData()
    {
        final Button restoreDefaultsButton = getButton(IDialogConstants.CLIENT_ID);
        // getButton returns null until the button bar exists, so this guards calls made before
        // then.
        if (restoreDefaultsButton != null)
        {
            restoreDefaultsButton.setEnabled(m_proxySettingsComposite.resetToDefaultsPossible());
        }
        super.applyData();
    }

    public boolean hasValidData()
    {
        // Validity is decided by the composite, which exists only after fillDialogArea.
        return m_proxySettingsComposite.hasValidData();
    }

    @Override
    protected void okPressed()
    {
        // Settings are stored before super.okPressed closes the dialog, while the composite's
        // widgets still exist.
        m_proxySettingsComposite.storeSettings();
        super.okPressed();
    }

    @Override
    public void inputModified(boolean inputIsValid, boolean settingsChanged)
    {
        final Button okButton = getButton(IDialogConstants.OK_ID);

        if (okButton != null)
        {
            // Both must hold: valid but unchanged input (true, false) leaves OK disabled, so
            // unchanged settings cannot be confirmed.
            okButton.setEnabled(inputIsValid && settingsChanged);
        }

        // Restore Defaults is re-evaluated on each edit, using the same check as applyData.
        final Button restoreDefaultsButton = getButton(IDialogConstants.CLIENT_ID);
        if (restoreDefaultsButton != null)
        {
            restoreDefaultsButton.setEnabled(m_proxySettingsComposite.resetToDefaultsPossible());
        }
    }
}
