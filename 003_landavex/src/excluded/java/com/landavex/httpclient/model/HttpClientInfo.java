/*
 * Immutable holder for the result of a host probe: the configured HTTP client, the host it
 * reached, and the proxy settings used.
 */
package com.landavex.httpclient.model;

import com.landavex.foundation.utilities.ProxySettings;

import org.apache.http.client.HttpClient;

public final class HttpClientInfo
{
    private final HttpClient m_httpClient;
    private final String m_host;
    private final ProxySettings m_proxySettings;

    public HttpClientInfo( HttpClient httpClient, String host, ProxySettings proxySettings )
    {
        assert httpClient != null : "Parameter 'httpClient' of method 'HttpClientInfo' must not be null";
        assert host != null && host.length() > 0 : "Parameter 'host' of method 'HttpClientInfo' must not be empty";

        m_httpClient = httpClient;
        m_host = host;
        // A null proxy value means the host was reached directly.
        m_proxySettings = proxySettings;
    }

    public HttpClient getHttpClient()
    {
        return m_httpClient;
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
