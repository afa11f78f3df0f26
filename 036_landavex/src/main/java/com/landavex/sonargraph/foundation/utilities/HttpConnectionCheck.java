/*
 * Checks whether HTTP or HTTPS URLs can be reached and fetches their bodies or saves them to
 * files, either directly or through a proxy that may need credentials. The central multi-URL check
 * sends one GET per URL on its own daemon thread. Each outcome goes into a bounded queue, and the
 * caller's IConnectionConsumer gets a single verdict that prefers https successes. The host lookup
 * and content helpers build on that check and, after a failure through a proxy, retry without it.
 * Each public call builds its own pooled client and closes it before returning.
 */
package com.landavex.sonargraph.foundation.utilities;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.hc.client5.http.auth.AuthScope;
import org.apache.hc.client5.http.auth.UsernamePasswordCredentials;
import org.apache.hc.client5.http.fluent.Request;
import org.apache.hc.client5.http.impl.auth.BasicCredentialsProvider;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.core5.concurrent.BasicFuture;
import org.apache.hc.core5.concurrent.FutureCallback;
import org.apache.hc.core5.http.ClassicHttpResponse;
import org.apache.hc.core5.http.HttpException;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.http.io.HttpClientResponseHandler;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.util.TimeValue;
import org.apache.hc.core5.util.Timeout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only static members. The only long-lived state is the constants, so calls share no connections
 * or results.
 */
public final class HttpConnectionCheck
{
    private static final Logger LOGGER = LoggerFactory.getLogger(HttpConnectionCheck.class);

    private static final String HTTPS = "https://";
    private static final String HTTP = "http://";

    /**
     * Milliseconds each queue poll waits before the consumer's cancel flag is checked again, so a
     * cancel is noticed within about this long.
     */
    private static final int POLL_DELAY = 250;
    private static final int CONNECT_TIMEOUT_MS = 7000;
    /**
     * Used as the response timeout of each request and as the total time budget of the multi-URL
     * wait, counted from the start of the whole check.
     */
    private static final int REQUEST_TIMEOUT_MS = 7000;

    private HttpConnectionCheck()
    {
    }

    /**
     * Immutable outcome of one request: the verdict, the response body or the failure message, and
     * the URL it came from.
     */
    private final static class ResultData
    {
        private final String m_uri;
        private final HttpConnectionResult m_result;
        private final String m_content;

        /**
         * Arguments come in the order result, content, uri, which differs from the order of the
         * fields.
         */
        public ResultData(HttpConnectionResult result, String content, String uri)
        {
            m_result = result;
            m_content = content;
            m_uri = uri;
        }

        public String getUri()
        {
            return m_uri;
        }

        public HttpConnectionResult getResult()
        {
            return m_result;
        }

        public String getContent()
        {
            return m_content;
        }
    }

    /**
     * Builds a fluent GET with a fixed connect timeout and the given response timeout. A null
     * proxy leaves the request direct.
     */
    private static Request createHttpRequest(String url, HttpHost proxy, Map<String, String> requestHeaders, int timeoutMillis)
    {
        assert url != null && url.length() > 0 : "Parameter 'url' of method 'createHttpRequest' must not be empty";
        assert requestHeaders != null : "Parameter 'requestHeaders' of method 'createHttpRequest' must not be null";
        assert timeoutMillis > 0 : "Parameter 'timeoutMillis' of method 'createHttpRequest' must be positive";

        var request = Request.get(url)
                .viaProxy(proxy)
                .connectTimeout(Timeout.ofMilliseconds(CONNECT_TIMEOUT_MS))
                .responseTimeout(Timeout.ofMilliseconds(timeoutMillis));

        // Each header is copied one by one. An empty map such as NO_HEADERS adds nothing.
        for (String key : requestHeaders.keySet())
        {
            request.addHeader(key, requestHeaders.get(key));
        }
        return request;
    }

    /**
     * Synchronous check of one URL. With no expected text, only status 200 or 202 counts as
     * success. Otherwise the whole body must equal expectedResponse exactly, whatever the status.
     */
    public static boolean canConnect(String url, String expectedResponse, ProxySettings proxySettings)
    {
        assert url != null && !url.isEmpty() : "Parameter 'url' of method 'canConnect' must not be empty";
        // try-with-resources closes the client on every path, including the early returns.
        try (var client = createHttpClient(proxySettings))
        {
            var proxy = getProxyHttpHost(proxySettings);
            var request = createHttpRequest(url, proxy, NO_HEADERS, REQUEST_TIMEOUT_MS);
            var response = request.execute(client);
            if (expectedResponse == null)
            {
                var code = response.returnResponse().getCode();
                if (code == 200 || code == 202)
                {
                    LOGGER.debug("successfully connected to {} via proxy {}", url, proxySettings);
                    return true;
                }
            }
            else
            {
                var content = response.returnContent().asString();
                if (expectedResponse.equals(content))
                {
                    LOGGER.debug("successfully connected to {} via proxy {}, got expected result", url, proxySettings);
                    return true;
                }
                LOGGER.warn("Expected response: '{}', actual response: '{}'", expectedResponse, content);
            }
        }
        catch (Throwable t)
        {
            LOGGER.warn("Unable to connect to {}: {}", url, t.getMessage());
        }
        return false;
    }

    /**
     * Null proxy settings give a null host, which callers pass to viaProxy to mean a direct
     * connection.
     */
    private static HttpHost getProxyHttpHost(ProxySettings proxySettings)
    {
        return proxySettings != null ? new HttpHost(proxySettings.getHost(), proxySettings.getPort()) : null;
    }

    /**
     * Convenience wrapper around the consumer-based check. It is true only when the combined
     * verdict is SUCCESS, so CANCELED, TIMEOUT and FAILURE all give false.
     */
    public static boolean canConnect(List<String> urls, String expectedResponse, ProxySettings proxySettings)
    {
        var consumer = new HttpConnectionConsumer();
        canConnect(consumer, urls, NO_HEADERS, expectedResponse, proxySettings);
        if (HttpConnectionResult.SUCCESS == consumer.getResult())
        {
            return true;
        }
        return false;
    }

    /**
     * Starts all requests in parallel, then waits for one queued result per started request. Each
     * return path after the requests start ends with exactly one consumeResult call: CANCELED,
     * TIMEOUT, the best success, the last failure, or a generic FAILURE.
     */
    public static void canConnect(IConnectionConsumer consumer, List<String> urls, Map<String, String> requestHeaders, String expectedResponse,
            ProxySettings proxySettings)
    {
        assert consumer != null : "Parameter 'consumer' of method 'canConnect' must not be null";
        assert urls != null && !urls.isEmpty() : "Parameter 'urls' of method 'canConnect' must not be empty";
        assert requestHeaders != null : "Parameter 'requestHeaders' of method 'canConnect' must not be null";
        long start = System.currentTimeMillis();
        var n = urls.size();
        // Created before the try, so the finally block below can close it once the waiting ends.
        var client = createHttpClient(proxySettings);
        // The capacity equals the URL count, and each started request enqueues at most one result,
        // so put does not wait for space.
        var results = new ArrayBlockingQueue<ResultData>(n);
        var futures = new ArrayList<Future<ResultData>>(n);
        try
        {
            for (var url : urls)
            {
                consumer.working("Checking URL " + url);
                Request request;
                try
                {
                    request = createHttpRequest(url, getProxyHttpHost(proxySettings), requestHeaders, REQUEST_TIMEOUT_MS);
                }
                catch (Throwable e)
                {
                    LOGGER.warn("Unable to connect to {}: {}", url, e.getMessage());
                    continue;
                }

                // Runs on the request's worker thread. It reports progress to the consumer and
                // hands the outcome to the waiting loop through the queue.
                var callback = new FutureCallback<ResultData>()
                {
                    @Override
                    public void completed(ResultData res)
                    {
                        LOGGER.debug("=======> completed: {}", res.getResult());
                        if (res.getResult() == HttpConnectionResult.SUCCESS)
                        {
                            consumer.working("Successfully connected to '" + url + "'" + ((proxySettings != null) ? " via proxy " + proxySettings.toString() : "") + ".");
                        }
                        else
                        {
                            String message = "Unable to connect to '" + url + "'" + ((proxySettings != null) ? " via proxy " + proxySettings.toString() : "") + ".";
                            consumer.working(message);
                            LOGGER.warn(message);
                        }
                        try
                        {
                            results.put(res);
                        }
                        catch (InterruptedException e)
                        {
                            LOGGER.warn("Couldn't put result into queue due to interruption");
                        }
                    }

                    @Override
                    public void failed(Exception err)
                    {
                        var message = err.getMessage();
                        LOGGER.debug("=======> failed: {}", message);
                        consumer.working(message);
                        try
                        {
                            results.put(new ResultData(HttpConnectionResult.FAILURE, message, url));
                        }
                        catch (InterruptedException e)
                        {
                            LOGGER.warn("Couldn't put result into queue due to interruption");
                        }
                    }

                    @Override
                    public void cancelled()
                    {
                        LOGGER.debug("=======> cancelled: {}", url);
                    }
                };
                // Maps a response to a verdict with the same rules as the single-URL check: status
                // 200 or 202 with no expected text, or an exact body match otherwise.
                HttpClientResponseHandler<ResultData> handler = new HttpClientResponseHandler<>()
                {
                    @Override
                    public ResultData handleResponse(ClassicHttpResponse response) throws HttpException, IOException
                    {
                        LOGGER.debug("Handling response from {}", url);
                        var responseCode = response.getCode();
                        // The body is read before the status is checked, so a failure result still
                        // carries the body, and that body can become the reported content.
                        var body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
                        LOGGER.debug("response body: {}", body);
                        if (expectedResponse == null)
                        {
                            if (responseCode == 200 || responseCode == 202)
                            {
                                return new ResultData(HttpConnectionResult.SUCCESS, body, url);
                            }
                        }
                        else
                        {
                            if (expectedResponse.equals(body))
                            {
                                return new ResultData(HttpConnectionResult.SUCCESS, body, url);
                            }
                            LOGGER.warn("Expected response: '{}', actual response: '{}'", expectedResponse, body);
                        }
                        return new ResultData(HttpConnectionResult.FAILURE, body, url);
                    }
                };
                // executeAsync returns at once. The callback fires on the worker thread when the
                // request finishes.
                var future = executeAsync(client, request, handler, callback);
                futures.add(future);
            }

            // bestResult keeps the chosen success, and lastFailedResult keeps the most recent
            // non-success, which is reported only if no success arrives.
            ResultData lastFailedResult = null;
            ResultData bestResult = null;
            // Waits for one queued result per started request. Results arrive in completion order,
            // so index i does not identify the URL.
            for (var i = 0; i < futures.size(); i++)
            {
                try
                {
                    consumer.working("Waiting for url #" + i);

                    var r = (ResultData) null;
                    var timedOut = false;
                    // Polls in POLL_DELAY steps until a result arrives or the shared budget runs
                    // out. This keeps cancellation responsive while waiting.
                    do
                    {
                        r = results.poll(POLL_DELAY, TimeUnit.MILLISECONDS);
                        // Checked after every poll, even one that returned a result. A cancel seen
                        // at that moment drops that result and reports CANCELED with the elapsed
                        // time.
                        if (consumer.hasBeenCanceled())
                        {
                            consumer.working("Canceled");
                            consumer.consumeResult(HttpConnectionResult.CANCELED, null, "Canceled after " + (System.currentTimeMillis() - start) + " ms");
                            return;
                        }

                        if (r != null)
                        {
                            consumer.working(r.getResult() + " from url #" + i + ": " + r.getUri());
                            if (HttpConnectionResult.SUCCESS.equals(r.getResult()))
                            {
                                if (bestResult == null)
                                {
                                    bestResult = r;
                                }
                                else
                                {
                                    if (r.getUri().startsWith("https:"))
                                    {
                                        bestResult = r;
                                    }
                                }
                            }
                            else
                            {
                                lastFailedResult = r;
                            }
                        }
                        // The budget is measured from the start of the whole call, not from this
                        // iteration. If the first result takes 5000 ms, the next result has only
                        // about 2000 ms left before TIMEOUT is reported.
                        timedOut = (System.currentTimeMillis() - start) > REQUEST_TIMEOUT_MS;
                    }
                    while (r == null && !timedOut);

                    if (timedOut)
                    {
                        consumer.working("Timeout");
                        consumer.consumeResult(HttpConnectionResult.TIMEOUT, null, "Timeout after " + (System.currentTimeMillis() - start) + " ms");
                        return;
                    }
                }
                catch (InterruptedException e)
                {
                    consumer.working("... got InterruptedException");
                }
            }

            // A success beats any failure. Without a success, the last failure's verdict, URL and
            // body are reported.
            if (bestResult != null)
            {
                consumer.consumeResult(HttpConnectionResult.SUCCESS, bestResult.getUri(), bestResult.getContent());
            }
            else if (lastFailedResult != null)
            {
                consumer.consumeResult(lastFailedResult.getResult(), lastFailedResult.getUri(), lastFailedResult.getContent());
            }
            else
            {
                consumer.consumeResult(HttpConnectionResult.FAILURE, null, "Couldn't connect to any of the urls");
            }
        }
        finally
        {
            // Runs on every exit, including cancel and timeout returns. Futures that are still
            // pending are marked cancelled before the client is closed.
            LOGGER.debug("Cancelling completable futures");
            for (var cf : futures)
            {
                if (!cf.isDone())
                {
                    LOGGER.debug("Cancelling completable future " + cf);
                    cf.cancel(true);
                }
            }
            close(client);
        }
    }

    /**
     * Returns the reachable host with the proxy settings that worked. That is the given proxy
     * first, then null for a direct connection, or a pair of two nulls when neither works.
     */
    public static Pair<String, ProxySettings> getReachableHostWithProxySettings(List<String> hosts, String path, String expectedResponse,
            ProxySettings proxySettings)
    {
        assert hosts != null && !hosts.isEmpty() : "Parameter 'hosts' of method 'getReachableHostWithProxySettings' must not be empty";
        assert path != null : "Parameter 'path' of method 'getReachableHostWithProxySettings' must not be null";

        var host = HttpConnectionCheck.canConnectToHost(hosts, path, expectedResponse, proxySettings);
        if (host != null)
        {
            return new Pair<>(host, proxySettings);
        }
        // The direct retry is skipped when there is no proxy, and also when trace logging is
        // enabled.
        if (proxySettings != null && !LOGGER.isTraceEnabled())
        {
            LOGGER.debug("Failure to determine reachable host with proxy (" + proxySettings + ") trying without proxy...");
            var directHost = HttpConnectionCheck.canConnectToHost(hosts, path, expectedResponse, null);
            if (directHost != null)
            {
                LOGGER.debug("Successfully connected without proxy to: {}", directHost);
                return new Pair<>(directHost, null);
            }
        }
        return new Pair<>(null, null);
    }

    /**
     * Uses a default consumer that logs progress at debug level. Returns an empty string rather
     * than null on failure.
     */
    public static String getContent(String url, ProxySettings proxySettings)
    {
        assert url != null && url.length() > 0 : "Parameter 'url' of method 'getContent' must not be empty";
        return internGetContent(url, NO_HEADERS, proxySettings, null);
    }

    /**
     * Like the shorter overload, but with caller headers and the caller's consumer, which receives
     * every progress message and the final verdict.
     */
    public static String getContent(String url, Map<String, String> requestHeaders, ProxySettings proxySettings, IConnectionConsumer connectionConsumer)
    {
        assert url != null && url.length() > 0 : "Parameter 'url' of method 'getContent' must not be empty";
        assert requestHeaders != null : "Parameter 'requestHeaders' of method 'getContent' must not be null";
        assert connectionConsumer != null : "Parameter 'connectionConsumer' of method 'getContent' must not be null";

        return internGetContent(url, requestHeaders, proxySettings, connectionConsumer);
    }

    /**
     * Downloads the body into targetFile and returns it, or returns null after logging on any
     * failure. The HTTP status is not checked here.
     */
    public static TFile getFileContent(String url, Map<String, String> requestHeaders, ProxySettings proxySettings, TFile targetFile)
    {
        assert url != null && url.length() > 0 : "Parameter 'url' of method 'getFileContent' must not be empty";
        assert requestHeaders != null : "Parameter 'requestHeaders' of method 'getFileContent' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'getFileContent' must not be null";
        try (var client = createHttpClient(proxySettings))
        {
            // mkdir(true) is the TrueZIP recursive variant, so missing ancestor directories are
            // created as well.
            if (!targetFile.getParentFile().exists())
            {
                targetFile.getParentFile().mkdir(true);
            }
            var request = createHttpRequest(url, getProxyHttpHost(proxySettings), requestHeaders, REQUEST_TIMEOUT_MS);
            var response = request.execute(client);
            response.saveContent(targetFile);
            return targetFile;
        }
        catch (Throwable e)
        {
            LOGGER.warn("Unable to get file from {}: {}", url, e.getMessage());
        }
        return null;
    }

    /**
     * Returns the scheme, host and port form of the winning URL, as given by
     * URIUtility.getProtocolHostAndPort, or null when no host answers as expected.
     */
    private static String canConnectToHost(List<String> hosts, String path, String expectedResponse, ProxySettings proxySettings)
    {
        assert hosts != null && hosts.size() > 0 : "Parameter 'hosts' of method 'canConnectToHost' must not be empty";
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'canConnectToHost' must not be empty";
        var urls = new ArrayList<String>(hosts.size());
        for (var nextHost : hosts)
        {
            urls.add(nextHost + path);
        }
        var consumer = new HttpConnectionConsumer();
        canConnect(consumer, urls, NO_HEADERS, expectedResponse, proxySettings);
        if (consumer.getResult() == HttpConnectionResult.SUCCESS)
        {
            assert consumer.getURI() != null : "Consumer URI must be set when result is SUCCESS";
            try
            {
                var uri = new URI(consumer.getURI());
                return URIUtility.getProtocolHostAndPort(uri);
            }
            catch (URISyntaxException e)
            {
                LOGGER.warn("Cannot get URI from Url {}", consumer.getURI());
            }
        }

        return null;
    }

    /**
     * Fetches a single URL with no expected text, so success means status 200 or 202, and the
     * consumer's content holds the body.
     */
    private static String internGetContent(String url, Map<String, String> requestHeaders, ProxySettings proxySettings, IConnectionConsumer connectionConsumer)
    {
        assert url != null && url.length() > 0 : "Parameter 'url' of method 'getContent' must not be empty";
        assert requestHeaders != null : "Parameter 'requestHeaders' of method 'internGetContent' must not be null";

        // Without a caller consumer, a fresh HttpConnectionConsumer is used that also writes each
        // progress message to the debug log.
        IConnectionConsumer theConnectionConsumer = (connectionConsumer != null) ? connectionConsumer : new HttpConnectionConsumer()
        {
            @Override
            public void working(String message)
            {
                super.working(message);
                LOGGER.debug(message);
            }
        };

        HttpConnectionCheck.canConnect(theConnectionConsumer, Collections.singletonList(url), requestHeaders, null, proxySettings);
        // The direct retry reuses the same consumer, so the result and content read afterwards
        // come from whichever attempt ran last. It is skipped when trace logging is on.
        if (theConnectionConsumer.getContent() == null && proxySettings != null && !LOGGER.isTraceEnabled())
        {
            LOGGER.debug("Failure to retrieve content with proxy (" + proxySettings + ") trying without proxy...");
            HttpConnectionCheck.canConnect(theConnectionConsumer, Collections.singletonList(url), requestHeaders, null, null);
            if (theConnectionConsumer.getContent() != null)
            {
                LOGGER.debug("Successfully retrieved content without proxy");
            }
        }

        // Content is returned only on SUCCESS. Any other verdict yields an empty string, even if
        // the consumer holds content.
        return (HttpConnectionResult.SUCCESS == theConnectionConsumer.getResult()) ? theConnectionConsumer.getContent() : "";
    }

    /*
     * returns null if ok, error message otherwise
     */
    public static String isValidUrl(String url)
    {
        if (url == null || url.isEmpty())
        {
            return "URL must not be empty";
        }

        String hostOrIP;
        if (url.startsWith(HTTP))
        {
            hostOrIP = url.substring(HTTP.length());
        }
        else if (url.startsWith(HTTPS))
        {
            hostOrIP = url.substring(HTTPS.length());
        }
        else
        {
            return "URL must start with 'http://' or 'https://'";
        }
        if (hostOrIP.startsWith("/"))
        {
            return "URL must start with 'http://' or 'https://'";
        }
        if (hostOrIP.isEmpty())
        {
            return "Not a valid URL";
        }

        // Parsing as a URI, converting to a URL, and building a fluent GET each reject further
        // malformed input. The first exception's localized message becomes the result.
        try
        {
            new URI(url).toURL();
            Request.get(url);
            return null;
        }
        catch (Exception e)
        {
            return e.getLocalizedMessage();
        }
    }

    /**
     * Each client gets its own pooling connection manager, limited to 100 connections per route
     * and 200 in total. Idle connections are revalidated after 10 seconds, and both builders read
     * JVM system properties.
     */
    private static CloseableHttpClient createHttpClient(ProxySettings proxySettings)
    {
        HttpClientBuilder builder = HttpClients.custom()
                .setConnectionManager(PoolingHttpClientConnectionManagerBuilder.create()
                        .useSystemProperties()
                        .setMaxConnPerRoute(100)
                        .setMaxConnTotal(200)
                        .setValidateAfterInactivity(TimeValue.ofSeconds(10)).build())
                .useSystemProperties();
        // Proxy credentials are scoped to the proxy's host and port only, and are registered only
        // when the settings report that they have credentials.
        if (proxySettings != null && proxySettings.hasCredentials())
        {
            BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            credentialsProvider.setCredentials(new AuthScope(new HttpHost(proxySettings.getHost(), proxySettings.getPort())),
                    new UsernamePasswordCredentials(proxySettings.getUserName(), proxySettings.getPassword().toCharArray()));
            builder.setDefaultCredentialsProvider(credentialsProvider);
        }
        return builder.build();
    }

    /**
     * A failure while closing is logged at debug level and swallowed, so cleanup in a finally
     * block never throws from here.
     */
    private static void close(CloseableHttpClient client)
    {
        try
        {
            client.close();
        }
        catch (IOException e)
        {
            LOGGER.debug("Failed to close http client: {}", e.getMessage());
        }
    }

    /**
     * Runs the request on a new thread per call. The BasicFuture completes with the handler's
     * result or fails with the thrown exception, and either way the callback is notified.
     */
    private static <T> Future<T> executeAsync(CloseableHttpClient client, Request request, HttpClientResponseHandler<T> handler, FutureCallback<T> callback)
    {
        var future = new BasicFuture<T>(callback);
        var thread = new Thread(() -> {
            // Cancellation is only looked at before the request starts. A future cancelled
            // afterwards does not stop the worker thread.
            if (future.isCancelled())
            {
                return;
            }
            try
            {
                future.completed(request.execute(client).handleResponse(handler));
            }
            catch (Exception e)
            {
                future.failed(e);
            }
        }, "HttpConnectionCheck");
        // Daemon threads do not keep the JVM alive for requests still running after the caller has
        // returned.
        thread.setDaemon(true);
        thread.start();
        return future;
    }
    /**
     * Empty, immutable header map for calls that send no extra headers.
     */
    public static final Map<String, String> NO_HEADERS = Collections.emptyMap();
    /**
     * Null stands for a direct connection without a proxy, as getProxyHttpHost maps null settings
     * to no proxy host.
     */
    public static final ProxySettings NO_PROXY = null;
}
