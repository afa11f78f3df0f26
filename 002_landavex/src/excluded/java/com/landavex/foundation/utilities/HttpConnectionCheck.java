/*
 * Checks whether any URL in a list answers an HTTP HEAD request with status 200, optionally
 * through an HTTP proxy that may need a user name and password. The public canConnect tries the
 * URLs in order and stops on cancellation or the first success, reporting each attempt to the
 * logger and the worker context. Each attempt runs in a UrlConnectorThread, which the private
 * canConnect starts and then polls until a result is set or the timeout passes. Proxy credentials
 * go through the JVM-wide default Authenticator, so a static field records which attempt installed
 * it and only that attempt clears it.
 */
package com.landavex.foundation.utilities;

import com.landavex.foundation.activity.IWorkerContext;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.net.www.protocol.http.AuthCacheImpl;
import sun.net.www.protocol.http.AuthCacheValue;

/**
   checks a http url for reachability. It even works when behind a proxy that requires a username/password
 */
@SuppressWarnings({"restriction"})
public final class HttpConnectionCheck
{
    /** the logger */    
    private final static Logger LOGGER = LoggerFactory.getLogger(HttpConnectionCheck.class);
    // Milliseconds the polling loop sleeps between two reads of the connector thread's result.
    private final static int POLL_DELAY = 200;
    // Used as the connection's connect and read timeout, and passed by the public canConnect as
    // the polling limit.
    private final static int TIMEOUT = 3000;
   
    // Makes one connection attempt and publishes its outcome through fields that another thread
    // polls.
    static final class UrlConnectorThread extends Thread
    {
        private final String m_url;
        final ProxySettings m_proxySettings;
        /**
         * Volatile so the polling thread sees the write; it stays false on every failure path.
         */
        private volatile boolean m_successfullyConnected;
        /**
         * A non-null value means the attempt failed; while neither this nor the success flag is
         * set, the attempt is still running.
         */
        private volatile String m_failureInfo;
        private Authenticator m_authenticator;
        /**
         * Shared by all instances and guarded by the class lock; holds the authenticator that is
         * currently the JVM default, or null.
         */
        private static Authenticator s_installedAuthenticator;
       
        public UrlConnectorThread(String url, ProxySettings proxySettings)
        {
            assert url != null && url.length() > 0: "Parameter 'url' of method 'UrlConnectorThread' must not be empty";
            
            m_url = url;
            m_proxySettings = proxySettings;
        }
        
        @SuppressWarnings({"unused"})
        public void run()
        {
            // Swaps the process-wide auth cache for an empty one and clears the default
            // authenticator, so credentials from an earlier attempt are not reused.
            AuthCacheValue.setAuthCache(new AuthCacheImpl()); // no cache
            Authenticator.setDefault(null);

            Proxy proxy = null;
            if (m_proxySettings != null)
            {
                if (m_proxySettings.hasCredentials())
                {
                    m_authenticator = new Authenticator() {
                        @Override
                        public PasswordAuthentication getPasswordAuthentication ()
                        {
                            return new PasswordAuthentication(m_proxySettings.getUserName(), m_proxySettings.getPassword().toCharArray());
                        }
                    };
                    // Uses the same class lock as the static synchronized resetAuthenticator, so
                    // installing and resetting cannot interleave.
                    synchronized (UrlConnectorThread.class)
                    {
                        s_installedAuthenticator = m_authenticator;
                        Authenticator.setDefault(m_authenticator);
                    }
                }
                try
                {
                    // The proxy host is resolved here; if it is unknown, the failure text is set
                    // and the method returns before any connection is opened.
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress (InetAddress.getByName(m_proxySettings.getHost()), m_proxySettings.getPort()));
                }
                catch (UnknownHostException exception)
                {
                    m_failureInfo = "Proxy '" + m_proxySettings.getHost() + "' unknown.";
                    resetAuthenticator(m_authenticator);
                    return;
                }
            }
            
            HttpURLConnection httpUrlConnection = null;
            try
            {
                URL url = new URL(m_url);
                URLConnection urlConnection = proxy == null ? url.openConnection() : url.openConnection(proxy);
                assert urlConnection != null && urlConnection instanceof HttpURLConnection: "Unexpected class in method 'run': " + urlConnection;
                
                httpUrlConnection = (HttpURLConnection) urlConnection;
                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setAllowUserInteraction(false);
                // Redirects are not followed, so a 3xx answer is reported as a failure with its
                // code.
                httpUrlConnection.setInstanceFollowRedirects(false);
                
                httpUrlConnection.setRequestMethod("HEAD");
                httpUrlConnection.setConnectTimeout(TIMEOUT);
                httpUrlConnection.setReadTimeout(TIMEOUT);
                httpUrlConnection.connect();
                int responseCode = httpUrlConnection.getResponseCode();
                // Only 200 counts as success; a 301, for example, yields "HTTP response code:
                // 301.".
                if (responseCode == HttpURLConnection.HTTP_OK)
                {                  
                    m_successfullyConnected = true;
                }
                else
                {
                    m_successfullyConnected = false;
                    m_failureInfo = "HTTP response code: " + responseCode + ".";
                }
            }
            catch (final Throwable t)
            {
                // Any throwable becomes failure text, so the poller always receives a result; the
                // finally block still runs after this return.
                m_failureInfo = "Exception '" + t.getClass().getName() + "' with message '" + t.getLocalizedMessage() + "'.";
                return;
            }
            finally
            {
                // Runs on the success, failure and exception paths, so the connection is always
                // closed and the authenticator reset.
                if (httpUrlConnection != null)
                    httpUrlConnection.disconnect();
                // Resets the JVM-wide authenticator unless a later attempt has installed its own.
                resetAuthenticator(m_authenticator);
            }
        }

        /**
         * Clears the default only if the given authenticator is still the installed one, leaving
         * one installed by a newer attempt in place; a null argument clears it only when nothing
         * is installed.
         */
        private static synchronized void resetAuthenticator(Authenticator authenticator)
        {
            if (s_installedAuthenticator == authenticator)
            {
                s_installedAuthenticator = null;
                Authenticator.setDefault(null);
            }
        }
        
        boolean successfullyConnected()
        {
            return m_successfullyConnected;
        }

        boolean hasFailureInfo()
        {
            return m_failureInfo != null;
        }
        
        /**
         * Callers test hasFailureInfo first.
         */
        String getFailureInfo()
        {
            assert m_failureInfo != null: "Parameter 'm_failureInfo' of method 'getFailureIndo' must not be null";
            return m_failureInfo;
        }
        
    }
    
    
    private HttpConnectionCheck()
    {
        super();
    }
    
    // Returns null on success, otherwise a failure text. With a timeout of 3000 and a poll delay
    // of 200, the result is checked when timer is 0, 200, …, 3000, which is 16 checks and about
    // 3200 ms of sleep. An interrupted sleep is ignored, but the timer still advances.
    private static String canConnect(final String url, final int timeout, final ProxySettings proxySettings)
    {
        assert url != null && url.length() > 0: "Parameter 'host' of method 'getSocket' must not be empty";
        assert timeout > 0: "'timeout' must be greater then 0";
        
        final UrlConnectorThread urlConnectorThread = new UrlConnectorThread(url, proxySettings);
        urlConnectorThread.start();
        int timer = 0;
        do 
        {
            if (urlConnectorThread.successfullyConnected())
                return null;
            if (urlConnectorThread.hasFailureInfo())
                return urlConnectorThread.getFailureInfo();
            
            try
            {
                Thread.sleep(POLL_DELAY);
            }
            catch (final InterruptedException exception)
            {
                // just ignored
            }
            timer += POLL_DELAY;
        }
        while (timer <= timeout);
        // Returns the timeout message right after the interrupt request, without waiting for the
        // thread to end.
        urlConnectorThread.interrupt();
        return "Timeout (" + timeout + " ms) exceeded.";
    }
    
    /** 
       calls all urls via http and returns true if any of them could be accessed
     */
    public static boolean canConnect(final IWorkerContext workerContext, final List<String> urls, final ProxySettings proxySettings)
    { 
        assert workerContext != null: "Parameter 'workerContext' of method 'canConnect' must not be null";
        assert urls != null && !urls.isEmpty(): "Parameter 'urls' of method 'canConnect' must not be empty";

        // Each URL gets its own thread and the full TIMEOUT, so n unreachable URLs can take about
        // n times 3.2 seconds.
        for (final String nextUrl : urls)
        {
            // The scheme check is case-insensitive and applies only when assertions are enabled.
            assert nextUrl.toLowerCase().startsWith("https://") || nextUrl.toLowerCase().startsWith("http://"): "Only http/https supported: " + nextUrl; 

            // Cancellation is checked only between URLs, so an attempt already running finishes or
            // times out first.
            if (workerContext.hasBeenCanceled())
                return false;
            
            String msg = "Trying to connect to '" + nextUrl + "'" + (proxySettings != null ? " via proxy " + proxySettings.toString() : "") + ".";
            LOGGER.info(msg);
            workerContext.working(msg, true);
            final String failure = HttpConnectionCheck.canConnect(nextUrl, TIMEOUT, proxySettings);
            if (failure == null)
            {
                msg = "Successfully connected to '" + nextUrl + "'" + (proxySettings != null ? " via proxy " + proxySettings.toString() : "") + ".";
                LOGGER.info(msg);
                workerContext.working(msg, true);
                return true;
            }
            msg = "Unable to connect to '" + nextUrl + "'" + (proxySettings != null ? " via proxy " + proxySettings.toString() : "") + ". " + failure;
            LOGGER.info(msg);
            workerContext.working(msg, true);
        }
        // Reached only when every URL failed.
        return false;
    }
}
