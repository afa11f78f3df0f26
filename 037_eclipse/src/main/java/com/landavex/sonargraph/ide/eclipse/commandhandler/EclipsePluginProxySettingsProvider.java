/*
 * Supplies proxy settings by reading Eclipse's own network configuration instead of keeping its
 * own. getProxySettings finds the platform proxy service through an OSGi service tracker on the
 * plug-in's bundle context. It asks that service which proxies apply to each configured host URI,
 * in list order, and converts the first non-SOCKS entry into a ProxySettings. Storing does
 * nothing, and configuring opens the platform's network preference page, so every change goes
 * through Eclipse's preferences.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.ide.eclipse.activator.SonargraphEclipsePluginActivator;
import com.landavex.sonargraph.ui.swt.base.IProxySettingsProvider;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.eclipse.core.net.proxy.IProxyData;
import org.eclipse.core.net.proxy.IProxyService;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.osgi.util.tracker.ServiceTracker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EclipsePluginProxySettingsProvider implements IProxySettingsProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EclipsePluginProxySettingsProvider.class);

    /**
     * Target URIs to resolve proxies for; the first host that yields a usable entry wins, so order
     * matters, and the constructor asserts the list is not empty.
     */
    private final List<String> m_hosts;

    public EclipsePluginProxySettingsProvider(final List<String> hosts)
    {
        assert hosts != null && hosts.size() > 0 : "Parameter 'hosts' of method 'EclipsePluginProxySettingsProvider' must not be empty";
        m_hosts = hosts;
    }

    @Override
    public ProxySettings getProxySettings(final boolean loadNullOrEmptyValues)
    {
        // A new tracker is created on each call; it is opened here and closed in the finally
        // block, even when a result is returned from inside the loop.
        final ServiceTracker<IProxyService, IProxyService> proxyTracker = new ServiceTracker<>(SonargraphEclipsePluginActivator.getBundleContext(),
                IProxyService.class.getName(), null);

        proxyTracker.open();
        try
        {
            final IProxyService proxyService = proxyTracker.getService();

            // If no proxy service is registered, or proxies are disabled, nothing is looked up and
            // the fallback at the end decides the result.
            if (proxyService != null && proxyService.isProxiesEnabled())
            {
                for (final String nextHost : m_hosts)
                {
                    // A malformed host string makes new URI throw URISyntaxException, which aborts
                    // the whole lookup, including any remaining hosts, and is only logged.
                    final IProxyData[] proxyDataForHost = proxyService.select(new URI(nextHost));

                    for (final IProxyData data : proxyDataForHost)
                    {
                        final ProxySettings configuredProxy = new ProxySettings();

                        // SOCKS entries are skipped, so if select returns [SOCKS, HTTP], the HTTP
                        // entry is the one used.
                        if (data.getType().equals(IProxyData.SOCKS_PROXY_TYPE))
                        {
                            continue;
                        }

                        //We return the first proxy data without checking if a connection is possible
                        if (data.getHost() != null)
                        {
                            configuredProxy.setHost(data.getHost());
                            configuredProxy.setPort(data.getPort());

                            if (data.getPassword() != null)
                            {
                                configuredProxy.setPassword(data.getPassword());
                            }

                            if (data.getUserId() != null)
                            {
                                configuredProxy.setUserName(data.getUserId());
                            }
                        }

                        // The settings are returned even when the entry has no host, in which case
                        // they stay empty; user name and password are copied only when present.
                        return configuredProxy;
                    }
                }
            }
        }
        catch (final URISyntaxException ex)
        {
            LOGGER.error("Failed to determine proxy settings for Sonargraph server", ex);
        }
        finally
        {
            proxyTracker.close();
        }

        // Reached when no usable proxy was found or the lookup failed: callers asking for non-null
        // values get an empty ProxySettings, and all others get null.
        if (loadNullOrEmptyValues)
        {
            return new ProxySettings();
        }

        return null;
    }

    /**
     * No-op because proxy values are read from the platform's configuration on every call.
     */
    @Override
    public void store(final String host, final int port, final String userName, final String password)
    {
        // Nothing to store
    }

    /**
     * Returns the return code of the dialog's open call, or Dialog.CANCEL when the network
     * preference dialog could not be created.
     */
    @Override
    public int configureProxySettings(final Shell shell)
    {
        assert shell != null : "Parameter 'shell' of method 'configureProxySettings' must not be null";

        final PreferenceDialog pref = PreferencesUtil.createPreferenceDialogOn(shell, "org.eclipse.ui.net.NetPreferences", null, null);

        if (pref != null)
        {
            return pref.open();
        }

        return Dialog.CANCEL;
    }
}
