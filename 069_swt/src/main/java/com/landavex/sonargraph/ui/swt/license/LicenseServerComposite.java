/*
 * Edits the license server URL and whether the server is used, loading both from an Eclipse
 * preference node and writing them back. Two LicenseServerHost objects are kept: the initial one
 * (as last loaded or stored) and the current one (being edited). Each URL change or checkbox
 * toggle updates the current object and tells the listener whether the URL is valid and whether
 * current differs from initial by equals. storeSettings persists current, makes a copy of it the
 * new initial and hands it to the license handler; reset and resetToDefaults replace current and
 * refresh the widgets. Test Connection checks the current URL on a background thread.
 */
package com.landavex.sonargraph.ui.swt.license;

import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.HttpConnectionCheck;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.license.model.LicenseServerHost;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public final class LicenseServerComposite extends Composite
{
    public static final String TITLE = "License Server Settings";

    private static final String TEST_CONNECTION = "Test Connection";

    /**
     * Name of the preference node holding all keys below.
     */
    private static final String LICENSE_SERVER_SETTINGS = "com.landavex.sonargraph.ui.swt.licenseServerSettings"; //$NON-NLS-1$

    /**
     * HOST and PORT are only read as a fallback; storeSettings writes just URL and ACTIVE.
     */
    private final static String HOST = "HOST"; //$NON-NLS-1$
    private static final String PORT = "PORT";
    private static final String URL = "URL";
    private static final String ACTIVE = "ACTIVE";

    public interface IListener
    {
        /**
         * @param dataIsValid Indicates if data can be saved.
         * @param hasModifications Indicates if the settings differ from the stored ones.
         */
        void inputModified(boolean dataIsValid, boolean hasModifications);
    }

    private final IListener m_listener;
    private final ValidatingTextWidget m_url;
    private final Button m_testConnection;
    private final Button m_useLicenseServer;
    /**
     * Compared with m_currentServerSettings by equals to decide whether there are unsaved
     * modifications.
     */
    private LicenseServerHost m_initialServerSettings;
    private LicenseServerHost m_currentServerSettings;
    private final SonargraphLicenseHandler m_licenseHandler;

    /**
     * With loadNullOrEmptyValues true a host object is always returned, possibly with a null or
     * empty URL; with false, null is returned when neither a non-empty URL nor a non-empty host is
     * stored.
     */
    public static LicenseServerHost createLicenseServerSettings(boolean loadNullOrEmptyValues)
    {
        LicenseServerHost licenseHost = null;

        IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences(LicenseServerComposite.LICENSE_SERVER_SETTINGS);
        String url = eclipsePreferences.get(URL, null);
        boolean active = eclipsePreferences.getBoolean(ACTIVE, false);
        // A stored empty URL is accepted only when loadNullOrEmptyValues is true; otherwise it
        // falls through to the host and port keys.
        if (url != null && (loadNullOrEmptyValues || url.length() > 0))
        {
            licenseHost = new LicenseServerHost(url, active);
        }
        else
        {
            //Falls back to the separate host and port keys and builds the url from them
            String host = eclipsePreferences.get(HOST, null);
            if (loadNullOrEmptyValues || (host != null && !host.isEmpty()))
            {
                if (host != null && !host.isEmpty())
                {
                    int port = Integer.valueOf(eclipsePreferences.get(PORT, "8080"));
                    licenseHost = new LicenseServerHost(String.format("http://%s:%d", host, port), active);
                }
                else
                {
                    // Reached only when loadNullOrEmptyValues is true and the host is null or
                    // empty, so the URL becomes that null or empty value.
                    licenseHost = new LicenseServerHost(host, active);
                }
            }
        }
        return licenseHost;
    }

    public LicenseServerComposite(Composite parent, SonargraphLicenseHandler licenseHandler, IListener listener)
    {
        super(parent, SWT.NONE);
        assert listener != null : "Parameter 'listener' of method 'ProxySettingsComposite' must not be null";
        assert licenseHandler != null : "Parameter 'licenseHandler' of method 'LicenseServerComposite' must not be null";

        // Loading with true never yields null, so copy can be called directly.
        m_initialServerSettings = createLicenseServerSettings(true);
        // A separate copy, so edits leave the initial settings untouched for the equals
        // comparison.
        m_currentServerSettings = m_initialServerSettings.copy();
        m_licenseHandler = licenseHandler;

        setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));

        final Label textLabel = new Label(this, SWT.RIGHT);
        textLabel.setText("Url: ");
        textLabel.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));

        m_url = new ValidatingTextWidget(this, new ITextValidator()
        {

            @Override
            public ValidationResult isValid(final String initialInput, final String newInput)
            {
                assert newInput != null : "Parameter 'newInput' of method 'isValid' must not be null";
                // The flag is true only when the new input differs from the initial one.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

                // isValidUrl returns null for a valid URL and an error message otherwise.
                final String error = HttpConnectionCheck.isValidUrl(newInput);
                if (error != null)
                {
                    result.addError(error);
                }
                return result;
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {

            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                // Every text reported by the widget becomes the current URL, followed by
                // re-enabling and listener notification.
                m_currentServerSettings.setUrl(input);
                notifyAboutModification();
            }
        });

        m_url.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));

        m_testConnection = new Button(this, SWT.PUSH);
        m_testConnection.setText(TEST_CONNECTION);
        // Spans both grid columns.
        m_testConnection.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 2, 1));
        m_testConnection.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_testConnection.setText("Checking...");
                m_testConnection.setEnabled(false);
                // The connection check runs off the UI thread so the dialog stays responsive; the
                // result is posted back to the UI thread of this composite, which also exists while
                // the licence dialogs open before the workbench.
                final Display display = getDisplay();
                final Thread checkingThread = new Thread(() -> {
                    // Uses the URL at the moment the thread runs, together with the handler's
                    // proxy settings.
                    final boolean canConnect = SonargraphLicenseHandler.canConnectToLicenseServer(m_currentServerSettings.getUrl(), m_licenseHandler.getProxySettings());
                    // syncExec runs the update on the UI thread, where SWT widgets must be
                    // touched; the dispose check covers the dialog closing while the check ran.
                    display.syncExec(() -> {
                        if (!m_testConnection.isDisposed())
                        {
                            if (canConnect)
                            {
                                m_testConnection.setText(TEST_CONNECTION + " (Success)");
                            }
                            else
                            {
                                m_testConnection.setText(TEST_CONNECTION + " (Failure)");
                            }
                            m_testConnection.setEnabled(true);
                        }
                    });
                });
                checkingThread.start();
            }
        });

        m_useLicenseServer = new Button(this, SWT.CHECK);
        m_useLicenseServer.setText("Use license server");
        m_useLicenseServer.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, false, false, 2, 1));
        m_useLicenseServer.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Only the active flag changes; the URL is unchanged, so widget enablement stays
                // as it is.
                m_currentServerSettings.setActive(m_useLicenseServer.getSelection());
                m_listener.inputModified(hasValidData(), !m_initialServerSettings.equals(m_currentServerSettings));
            }
        });
        m_listener = listener;
        // Fills the widgets from the loaded settings.
        applyCurrentSettingsToWidgets();
    }

    public boolean hasValidData()
    {
        // Valid exactly when isValidUrl reports no error message.
        if (HttpConnectionCheck.isValidUrl(m_currentServerSettings.getUrl()) == null)
        {
            return true;
        }
        return false;
    }

    private void notifyAboutModification()
    {
        final boolean hasValidData = hasValidData();
        // Clears any Success or Failure suffix, since that result applied to the previous URL.
        m_testConnection.setText(TEST_CONNECTION);
        m_testConnection.setEnabled(hasValidData);
        // Testing and enabling the server stay disabled while the URL is invalid.
        m_useLicenseServer.setEnabled(hasValidData);
        m_listener.inputModified(hasValidData, !m_initialServerSettings.equals(m_currentServerSettings));
    }

    private void applyCurrentSettingsToWidgets()
    {
        m_url.setText(m_currentServerSettings.getUrl());
        m_testConnection.setText(TEST_CONNECTION);
        final boolean hasValidData = hasValidData();
        m_testConnection.setEnabled(hasValidData);
        m_useLicenseServer.setSelection(m_currentServerSettings.isActive());
        m_useLicenseServer.setEnabled(hasValidData);
    }

    public void storeSettings()
    {
        final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences(LICENSE_SERVER_SETTINGS);

        // Written as URL and ACTIVE, so the next load takes the URL branch instead of the HOST and
        // PORT fallback whenever a URL is present.
        eclipsePreferences.put(URL, m_currentServerSettings.getUrl());
        eclipsePreferences.putBoolean(ACTIVE, m_currentServerSettings.isActive());

        PreferencesUtility.save(eclipsePreferences);

        // Later edits are now compared with what was just stored.
        m_initialServerSettings = m_currentServerSettings.copy();
        // Passes the current settings to the license handler so they take effect.
        m_licenseHandler.setLicenseServer(m_currentServerSettings);
        m_url.setText(m_currentServerSettings.getUrl());
    }

    public boolean resetToDefaultsPossible()
    {
        // Defaults are no URL and inactive; reset is possible whenever current differs from that.
        return !m_currentServerSettings.equals(new LicenseServerHost(null, false));
    }

    public void resetToDefaults()
    {
        // Only current is replaced; initial stays as stored, so the modification check still
        // compares with the stored values.
        m_currentServerSettings = new LicenseServerHost(null, false);
        applyCurrentSettingsToWidgets();
    }

    public void reset()
    {
        // Discards all edits since the last load or store.
        m_currentServerSettings = m_initialServerSettings.copy();
        applyCurrentSettingsToWidgets();
    }
}
