/*
 * Finds the first reachable server from a fixed list of candidate hosts and gives back an HTTP
 * client set up for the route that worked. The constructor stores the hosts, the test path and an
 * optional proxy. getAvailableHost probes each host in list order by appending the test path,
 * first through the proxy if one is set. It retries directly if allowed, then uses
 * createHttpClient to build a client for the winning route. The RESULT_ constants are response
 * codes made available to subclasses.
 */
package com.landavex.httpclient.connection;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.HttpConnectionCheck;
import com.landavex.foundation.utilities.ProxySettings;
import com.landavex.httpclient.model.HttpClientInfo;

import java.util.Collections;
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

public abstract class AbstractHostConnector
{
    /**
     * Subclasses compare server replies against these strings, so each value must match the
     * server's text exactly.
     */
    protected static final String RESULT_OK                         = "OK";
    protected static final String RESULT_SERVER_ERROR               = "SERVER_ERROR";
    protected static final String RESULT_INVALID_ACTIVATION_CODE    = "INVALID_ACTIVATION_CODE";
    protected static final String RESULT_VERSION_NOT_LICENSED       = "VERSION_NOT_LICENSED";
    protected static final String RESULT_WRONG_PRODUCT              = "WRONG_PRODUCT";
    protected static final String RESULT_WRONG_LOGIN                = "WRONG_LOGIN";
    protected static final String RESULT_LICENSE_EXPIRED            = "LICENSE_EXPIRED";
    protected static final String RESULT_NO_LICENSE_AVAILABLE       = "NO_LICENSE_AVAILABLE";

    /**
     * Connect timeout limits how long opening a socket may take; the socket timeout limits each
     * wait for data once connected, both in milliseconds.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int SO_TIMEOUT_MS = 10000;

    private final List<String> hosts;
    private final String testConnectionPath;
    private final ProxySettings proxySettings;

    /**
     * The checks below are Java assertions and only run with -ea. Without it an empty host list is
     * accepted, and getAvailableHost then simply returns null.
     */
    protected AbstractHostConnector(List<String> hosts, String testConnectionPath, ProxySettings proxySettings)
    {
        assert hosts != null && !hosts.isEmpty() : "Parameter 'hosts' of method 'request' must not be empty";
        assert testConnectionPath != null && testConnectionPath.length() > 0 : "Parameter 'testConnectionPath' of method 'HttpClientWrapper' must not be empty";
        assert proxySettings == null || proxySettings.isValid() : "'proxySettings' of method 'request' must be valid : " + proxySettings;

        this.hosts = hosts;
        this.testConnectionPath = testConnectionPath;
        this.proxySettings = proxySettings;
    }

    /**
     * The constructor's validity assertion can be disabled, so this check is repeated at run time;
     * a null or invalid proxy both yield false.
     */
    protected final boolean hasValidProxy()
    {
        if (proxySettings != null && proxySettings.isValid())
        {
            return true;
        }
        return false;
    }

    private HttpClient createHttpClient( ProxySettings proxySettings )
    {
        DefaultHttpClient client =  new DefaultHttpClient();
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion( params, HttpVersion.HTTP_1_1 );
        // With expect-continue off, a request body is sent straight away instead of waiting for a
        // 100 Continue reply first.
        HttpProtocolParams.setUseExpectContinue( params, false );
        HttpConnectionParams.setConnectionTimeout( params, CONNECT_TIMEOUT_MS );
        HttpConnectionParams.setSoTimeout( params, SO_TIMEOUT_MS );

        if ( proxySettings != null )
        {
            HttpHost proxy = new HttpHost( proxySettings.getHost(), proxySettings.getPort() );
            ConnRouteParams.setDefaultProxy( params, proxy );
            // Credentials are scoped to the proxy's host and port, so they are offered only when
            // that proxy asks for authentication.
            if (proxySettings.hasCredentials())
            {
                UsernamePasswordCredentials cred = new UsernamePasswordCredentials( proxySettings.getUserName(), proxySettings.getPassword() );
                client.getCredentialsProvider().setCredentials( new AuthScope( proxySettings.getHost(), proxySettings.getPort() ), cred );
            }
        }
        // The client's parameters are replaced as a whole, so everything set above, including the
        // proxy route, takes effect only through this call.
        client.setParams( params );
        return client;
    }

    protected final HttpClientInfo getAvailableHost( IWorkerContext workerContext, boolean tryDirectConnectionOnly )
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getAvailableHost' must not be null";
        assert hosts != null : "'hosts' must not be null";

        // A null proxy here means every probe in the first loop goes out directly.
        ProxySettings useProxySettings = tryDirectConnectionOnly ? null : proxySettings;
        String useHost = null;

        for (String nextHost : hosts)
        {
            if (HttpConnectionCheck.canConnect( workerContext, Collections.singletonList( nextHost + testConnectionPath ), useProxySettings ))
            {
                useHost = nextHost;
                break;
            }
        }

        // The direct retry runs only when the caller allowed a proxy, no host answered through it,
        // a proxy is configured, and its settings permit direct fallback. Example: hosts A and B
        // both fail through the proxy, then B answers directly, so B is chosen with no proxy.
        if (!tryDirectConnectionOnly && useHost == null && proxySettings != null && proxySettings.tryDirectConnection())
        {
            // try with direct connection
            useProxySettings = null;
            for (String nextHost : hosts)
            {
                if (HttpConnectionCheck.canConnect( workerContext, Collections.singletonList( nextHost + testConnectionPath ), useProxySettings ))
                {
                    useHost = nextHost;
                    break;
                }
            }
        }

        if (useHost != null)
        {
            // The returned info records the proxy that actually worked, null for a direct route,
            // so later requests reuse the same route. Null is returned when no host answered on
            // either pass.
            return new HttpClientInfo( createHttpClient( useProxySettings ), useHost, useProxySettings );
        }
        return null;
    }
}
