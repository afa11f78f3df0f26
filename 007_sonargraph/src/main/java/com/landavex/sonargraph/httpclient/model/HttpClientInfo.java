/*
 * Holds a non-empty host string together with proxy settings, so that both can be passed as one
 * immutable value.
 */
package com.landavex.sonargraph.httpclient.model;

import com.landavex.sonargraph.foundation.utilities.ProxySettings;

public final class HttpClientInfo
{
    private final String m_host;
    private final ProxySettings m_proxySettings;

    public HttpClientInfo(final String host, final ProxySettings proxySettings)
    {
        // This check runs only when assertions are enabled. Proxy settings are never checked, so
        // null is accepted.
        assert host != null && host.length() > 0 : "Parameter 'host' of method 'HttpClientInfo' must not be empty";

        m_host = host;
        m_proxySettings = proxySettings;
    }

    public String getHost()
    {
        return m_host;
    }

    public ProxySettings getProxySettings()
    {
        return m_proxySettings;
    }
}
