/*
 * Base for classes that talk to a list of hosts over HTTP, optionally through a proxy, with the
 * host list and proxy settings fixed at construction. getAvailableHost asks HttpConnectionCheck to
 * probe a test-connection path on the hosts and returns the reachable host with the proxy settings
 * that worked. createHttpClient builds a client from such proxy settings with scaled timeouts.
 * isNetworkPathAvailable is a plain TCP probe that tries the proxy first, then each host, and
 * stops at the first path found.
 */
package com.landavex.sonargraph.httpclient.controller;

import com.landavex.sonargraph.foundation.utilities.HttpConnectionCheck;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.httpclient.model.HttpClientInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HttpClientWrapper
{
    private static final Logger LOGGER = LoggerFactory.getLogger(HttpClientWrapper.class);

    static protected final String OK_RESPONSE = "OK";
    /**
     * Base values in milliseconds; createHttpClient multiplies them by its timeoutMultiplier.
     */
    private static final int CONNECTION_TIMEOUT = 7000; // [ms]
    /**
     * Used unscaled for each TCP probe in hasNetworkPathTo.
     */
    private static final int NETWORK_PATH_PROBE_TIMEOUT = 3000; // [ms]
    private static final int SOCKET_TIMEOUT = 10000; // [ms]

    private final List<String> m_hosts;
    private final ProxySettings m_proxySettings;

    protected HttpClientWrapper(List<String> hosts, ProxySettings proxySettings)
    {
        // Checked only when assertions are enabled; otherwise an empty list or invalid settings
        // are stored as given.
        assert hosts != null && !hosts.isEmpty() : "Parameter 'hosts' of method 'request' must not be empty";
        assert proxySettings == null || proxySettings.isValid() : "'proxySettings' of method 'request' must be valid : " + proxySettings;

        m_hosts = hosts;
        m_proxySettings = proxySettings;
    }

    /**
     * The probe counts a host as good when the test path answers with "OK" followed by a newline.
     */
    protected Pair<String, ProxySettings> getHostAndProxySettings()
    {
        return HttpConnectionCheck.getReachableHostWithProxySettings(m_hosts, "/license_contracts/test_connection", OK_RESPONSE + "\n",
                m_proxySettings);
    }

    /**
     * A timeoutMultiplier of 2 gives a 14000 ms connect timeout and a 20000 ms socket timeout; 0
     * gives 0 for both, which HttpClient treats as no timeout.
     */
    public static HttpClient createHttpClient(ProxySettings proxySettings, int timeoutMultiplier)
    {
        final DefaultHttpClient httpClient = new DefaultHttpClient();

        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Without this, a request with a body would first wait for a 100 Continue reply from the
        // server.
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpConnectionParams.setConnectionTimeout(params, timeoutMultiplier * CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, timeoutMultiplier * SOCKET_TIMEOUT);

        if (proxySettings != null)
        {
            final HttpHost proxyHttpHost = new HttpHost(proxySettings.getHost(), proxySettings.getPort());
            ConnRouteParams.setDefaultProxy(params, proxyHttpHost);
            if (proxySettings.hasCredentials())
            {
                UsernamePasswordCredentials cred = new UsernamePasswordCredentials(proxySettings.getUserName(), proxySettings.getPassword());
                // Credentials are scoped to the proxy's host and port, so they are offered only to
                // the proxy.
                httpClient.getCredentialsProvider().setCredentials(new AuthScope(proxySettings.getHost(), proxySettings.getPort()), cred);
            }
        }
        // Replaces the client's default params, so every setting the client needs must be in this
        // object.
        httpClient.setParams(params);

        return httpClient;
    }

    protected final HttpClientInfo getAvailableHost()
    {
        final Pair<String, ProxySettings> hostAndProxySettings = getHostAndProxySettings();
        assert hostAndProxySettings != null : "'hostAndProxySettings' of method 'getAvailableHost' must not be null";

        final String host = hostAndProxySettings.getFirst();
        // A null host means no host passed the probe, and the caller gets null instead of an
        // HttpClientInfo.
        if (host != null)
        {
            assert host.length() > 0 : "'host' of method 'getAvailableHost' must not be empty";
            final ProxySettings proxySettings = hostAndProxySettings.getSecond();
            return new HttpClientInfo(host, proxySettings);
        }

        return null;
    }

    /**
     * Checks whether a network path exists to the proxy or to any of the configured hosts.
     */
    protected boolean isNetworkPathAvailable()
    {
        return isNetworkPathAvailable(m_hosts, m_proxySettings);
    }

    /**
     * Static variant of {@link #isNetworkPathAvailable()} that operates on the
     * raw host configuration.
     */
    protected static boolean isNetworkPathAvailable(List<String> hosts, ProxySettings proxySettings)
    {
        assert hosts != null : "Parameter 'hosts' of method 'isNetworkPathAvailable' must not be null";

        // A reachable proxy is enough, so the hosts themselves are not probed in that case.
        if (proxySettings != null && hasNetworkPathTo(proxySettings.getHost(), proxySettings.getPort()))
        {
            return true;
        }

        for (String host : hosts)
        {
            URI uri;
            try
            {
                uri = new URI(host);
            }
            catch (Exception e)
            {
                LOGGER.debug("Cannot parse host '{}', assuming a network path to it", host);
                // An unparseable entry is counted as reachable rather than blocking the check.
                return true;
            }
            final String hostName = uri.getHost();
            // A bare name such as "myhost" has no scheme, parses as a path and yields no host, so
            // it is also counted as reachable.
            if (hostName == null)
            {
                return true;
            }
            final int port = uri.getPort() != -1 ? uri.getPort() : "http".equalsIgnoreCase(uri.getScheme()) ? 80 : 443;
            if (hasNetworkPathTo(hostName, port))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean hasNetworkPathTo(String host, int port)
    {
        final InetAddress address;
        try
        {
            // A name that cannot be resolved returns false here, so the caller moves on to the
            // next host.
            address = InetAddress.getByName(host);
        }
        catch (UnknownHostException e)
        {
            LOGGER.debug("Cannot resolve '{}': {}", host, e.getMessage());
            return false;
        }

        try (final Socket socket = new Socket())
        {
            // Success within 3000 ms means the path exists; the socket is closed on leaving the
            // try block.
            socket.connect(new InetSocketAddress(address, port), NETWORK_PATH_PROBE_TIMEOUT);
            return true;
        }
        catch (ConnectException e)
        {
            // a refused connection is still treated as an available path
            return true;
        }
        catch (IOException e)
        {
            // Timeouts and other I/O errors count as no path.
            LOGGER.debug("No network path to '{}:{}': {}", host, port, e.getMessage());
            return false;
        }
    }
}
