/*
 * Keeps proxy host, port, user name and password in one Eclipse preference node, stored as strings
 * under the key constants. store writes all four values and saves the node, and getProxySettings
 * reads them back into a ProxySettings. configureProxySettings opens a ProxyDialog that receives
 * this provider and returns the dialog's open() result.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.ui.swt.base.IProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.widgets.Shell;

public final class StandaloneProxySettingsProvider implements IProxySettingsProvider
{
    /**
     * Name of the preference node; HOST, PORT, USER_NAME and PASSWORD are keys inside it.
     */
    public static final String PROXY_SETTINGS = "com.landavex.sonargraph.standalone.proxySettings";
    public static final String HOST = "HOST";
    public static final String PORT = "PORT";
    public static final String USER_NAME = "USERNAME";
    public static final String PASSWORD = "PASSWORD";

    @Override
    public ProxySettings getProxySettings(final boolean loadNullOrEmptyValues)
    {
        ProxySettings proxySettings = null;
        final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences(PROXY_SETTINGS);
        final String host = eclipsePreferences.get(HOST, null);
        // Unless the caller asks for null or empty values, a missing or empty host yields null
        // instead of settings. For example, with no stored host and false, the method returns
        // null; with true, it passes null host and port values to create.
        if (loadNullOrEmptyValues || (host != null && !host.isEmpty()))
        {
            proxySettings = ProxySettings.create(host, eclipsePreferences.get(PORT, null), eclipsePreferences.get(USER_NAME, null),
                    eclipsePreferences.get(PASSWORD, null));
        }
        return proxySettings;
    }

    @SuppressWarnings("nls")
    @Override
    public void store(final String host, final int port, final String username, final String password)
    {
        assert host != null : "Parameter 'host' of method 'store' must not be null";
        assert username != null : "Parameter 'username' of method 'store' must not be null";
        assert password != null : "Parameter 'password' of method 'store' must not be null";

        final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences(PROXY_SETTINGS);
        eclipsePreferences.put(HOST, host);
        // The port is stored as decimal text, so 8080 becomes "8080" and comes back as a string on
        // reading.
        eclipsePreferences.put(PORT, Integer.toString(port));
        eclipsePreferences.put(USER_NAME, username);
        eclipsePreferences.put(PASSWORD, password);

        // The node is saved once, after all four values are put.
        PreferencesUtility.save(eclipsePreferences);
    }

    public int configureProxySettings(final Shell shell)
    {
        final ProxyDialog proxyDialog = new ProxyDialog(shell, this);
        return proxyDialog.open();
    }
}
