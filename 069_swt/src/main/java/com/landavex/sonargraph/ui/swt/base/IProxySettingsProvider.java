/*
 * Declares reading proxy settings, storing host, port, user name and password, and configuring
 * them interactively from a shell.
 */
package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.foundation.utilities.ProxySettings;

import org.eclipse.swt.widgets.Shell;

public interface IProxySettingsProvider
{
    ProxySettings getProxySettings(boolean late);

    void store(String host, int port, String userName, String password);

    int configureProxySettings(Shell shell);
}
