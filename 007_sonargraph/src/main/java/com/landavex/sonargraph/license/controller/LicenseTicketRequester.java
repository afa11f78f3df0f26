/*
 * Obtains, keeps alive and releases a floating license ticket by posting URL-encoded forms to a
 * license server over HTTP. request picks a host through the inherited host selection and posts
 * either the machine's MAC addresses or an existing ticket id and magic. It retries transient
 * failures a configurable number of times, and when the reply carries HeartBeatSeconds it stores
 * the ticket and starts a timer. The timer task and refetchLicense post heart beats that keep or
 * refresh the ticket; on failure they cancel the timer, and the timer task also notifies the
 * lost-license consumer. releaseTicket marks the ticket released under the object lock so later
 * heart beats do nothing, then posts the release; post stores the first reply line in
 * m_lastResponse, which every caller reads to decide what happened.
 */
package com.landavex.sonargraph.license.controller;

import com.landavex.sonargraph.foundation.utilities.HttpConnectionCheck;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.PropertiesParser;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.httpclient.controller.HttpClientWrapper;
import com.landavex.sonargraph.httpclient.model.HttpClientInfo;
import com.landavex.sonargraph.license.foundation.LicenseUtilities;
import com.landavex.sonargraph.license.model.LicenseMessageCause;
import com.landavex.sonargraph.license.model.LicenseServerHost;
import com.landavex.sonargraph.license.model.ProductDescriptor;

import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overrides host selection and the network-path check so that an active configured license server
 * host replaces the hosts passed to the constructor.
 */
final class LicenseTicketRequester extends HttpClientWrapper
{
    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseTicketRequester.class);

    /**
     * Separators used to split each line of a NO_LICENSE_AVAILABLE reply; the first token is taken
     * as the user name.
     */
    private static final String DELIMITERS = ", \n";
    /**
     * Shown for a ticket line that yields no token.
     */
    private static final String UNKNOWN_USER = "<unknown user>";
    /**
     * Keys read from the properties in the body of a successful reply.
     */
    private static final String HEART_BEAT_SECONDS = "HeartBeatSeconds";
    private static final String TICKET_ID = "TicketId";
    private static final String TICKET_MAGIC = "TicketMagic";
    /**
     * Value of m_lastResponse when no first reply line was read; heartBeat counts it as a missed
     * beat.
     */
    private static final String NONE = "NONE";
    private static final String RENEWED = "RENEWED";
    private static final String INVALID_TICKET = "INVALID_TICKET";
    private static final String CONTRACT_EXPORTED = "CONTRACT_EXPORTED";
    private static final String SERVER_ERROR = "SERVER_ERROR";
    private static final String INVALID_ACTIVATION_CODE = "INVALID_ACTIVATION_CODE";
    private static final String INVALID_REQUEST = "INVALID_REQUEST";
    private static final String INACTIVE_ACTIVATION_CODE = "INACTIVE_ACTIVATION_CODE";
    private static final String UNAUTHORIZED_LICENSE_SERVER = "UNAUTHORIZED_LICENSE_SERVER";
    private static final String VERSION_NOT_LICENSED = "VERSION_NOT_LICENSED";
    private static final String WRONG_PRODUCT = "WRONG_PRODUCT";
    private static final String LICENSE_EXPIRED = "LICENSE_EXPIRED";
    private static final String NO_LICENSE_AVAILABLE = "NO_LICENSE_AVAILABLE";

    /**
     * First reply lines counted as definite server answers: request stops retrying when
     * m_lastResponse is one of them. NONE is not included, so a missing reply is retried.
     */
    private static final Set<String> LICENSE_SERVER_RESPONSES = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("OK", RENEWED, INVALID_TICKET, CONTRACT_EXPORTED, SERVER_ERROR, INVALID_ACTIVATION_CODE, INVALID_REQUEST, INACTIVE_ACTIVATION_CODE, UNAUTHORIZED_LICENSE_SERVER, VERSION_NOT_LICENSED, WRONG_PRODUCT, LICENSE_EXPIRED, NO_LICENSE_AVAILABLE)));

    /**
     * Defaults can be overridden by the two system properties below, within 1 to 100 attempts and
     * 1 to 600 seconds; with the defaults there are at most 6 posts and 5 waits, 75 seconds of
     * sleep in all.
     */
    private static final int DEFAULT_RETRY_ATTEMPTS = 6;
    private static final int DEFAULT_RETRY_INTERVAL_SECONDS = 15;
    private static final String PROPERTY_RETRY_ATTEMPTS = "h2m.license.retry.attempts";
    private static final String PROPERTY_RETRY_INTERVAL_SECONDS = "h2m.license.retry.intervalSeconds";

    /**
     * May be null; when present and active, its URL is used instead of the inherited host list.
     */
    private final LicenseServerHost m_licenseServerHost;
    /**
     * Receives the reason text when a timer-driven heart beat fails.
     */
    private final Consumer<String> m_lostLicenseEventConsumer;
    /**
     * Host info, product descriptor and activation code are set by request and read by every later
     * post, so request must run before heartBeat, releaseTicket or refetchLicense.
     */
    private HttpClientInfo m_httpClientInfo;
    private ProductDescriptor m_productDescriptor;
    private String m_activationCode;

    /**
     * First line of the most recent reply, or NONE.
     */
    private String m_lastResponse;
    /**
     * Ticket credentials sent with every heart beat and with the release; an OK heart beat
     * replaces both.
     */
    private String m_ticketId;
    private String m_ticketMagic;
    /**
     * Set by releaseTicket; once true, heartBeat returns false without posting.
     */
    private boolean m_ticketReleased = false;
    /**
     * Consecutive heart beats with no reply; OK and RENEWED reset it to zero.
     */
    private int m_failedHeartBeats = 0;

    /**
     * Null until a ticket with a heart-beat interval arrives, and set back to null when a heart
     * beat fails.
     */
    private Timer m_timer;
    private int m_heartBeatinSeconds;

    /**
     * Builds the form fields shared by every post from the product descriptor, activation code,
     * user and operating system, with the lease duration fixed at "1". It returns a new mutable
     * list so callers can append their own fields.
     */
    private List<NameValuePair> initializeParameters()
    {
        final List<NameValuePair> formparams = new ArrayList<>();

        formparams.add(new BasicNameValuePair("product", m_productDescriptor.getProduct()));
        formparams.add(new BasicNameValuePair("serial_number", m_activationCode));
        formparams.add(new BasicNameValuePair("build_date", m_productDescriptor.getBuildDate()));
        formparams.add(new BasicNameValuePair("version", m_productDescriptor.getVersion()));
        formparams.add(new BasicNameValuePair("user_name", Platform.getUserName()));
        formparams.add(new BasicNameValuePair("os_name", System.getProperty("os.name")));
        formparams.add(new BasicNameValuePair("os_version", System.getProperty("os.version")));
        formparams.add(new BasicNameValuePair("lease_duration", "1"));
        return formparams;
    }

    /**
     * Posts params to the chosen host plus path, reads the first reply line into m_lastResponse
     * and the rest of the body into a buffer, then maps the first line to an error cause on
     * result. For OK and RENEWED it parses the rest as properties into the outcome. Any exception
     * becomes INTERNAL_LICENSE_CLIENT_ERROR, while m_lastResponse keeps whatever first line was
     * already read.
     */
    private void post(final OperationResultWithOutcome<Map<String, String>> result, final String path, final List<NameValuePair> params)
    {
        assert result != null : "Parameter 'result' of method 'post' must not be null";
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'post' must not be empty";
        assert params != null : "Parameter 'params' of method 'post' must not be null";

        // Reset first so that a failure before any line is read leaves NONE, which request retries
        // and heartBeat counts as a missed beat.
        m_lastResponse = NONE;

        try
        {
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, StandardCharsets.UTF_8.name());
            final HttpPost httpPost = new HttpPost(m_httpClientInfo.getHost() + path);
            httpPost.setEntity(entity);

            LOGGER.debug("Requesting ticket from '" + httpPost.getURI() + "'");
            // A new client is created for each post and closed in the finally block.
            final HttpClient httpClient = HttpClientWrapper.createHttpClient(m_httpClientInfo.getProxySettings(), m_productDescriptor.getTimeoutMultiplier());
            try
            {
                final HttpResponse response = httpClient.execute(httpPost);
                final HttpEntity reply = response.getEntity();

                if (reply == null)
                {
                    result.addError(LicenseMessageCause.NO_SERVER_REPLY);
                }
                else
                {
                    try (InputStream replyStream = reply.getContent())
                    {
                        try (Reader streamReader = new InputStreamReader(replyStream, StandardCharsets.UTF_8.name()))
                        {
                            try (LineNumberReader reader = new LineNumberReader(streamReader))
                            {
                                // The first line is the status keyword. The remainder is read
                                // character by character so its line breaks survive for the line
                                // splitting and property parsing below.
                                m_lastResponse = reader.readLine();
                                LOGGER.debug("Response is {}", m_lastResponse);

                                final StringBuffer dataBuffer = new StringBuffer(1024);
                                int character;
                                while ((character = reader.read()) != -1)
                                {
                                    dataBuffer.append((char) character);
                                }

                                // An empty body makes readLine return null; resetting to NONE
                                // makes callers treat it like no reply.
                                if (m_lastResponse == null)
                                {
                                    result.addError(LicenseMessageCause.INTERNAL_LICENSE_SERVER_ERROR, "Invalid server reply.");
                                    m_lastResponse = NONE;
                                    LOGGER.error("Invalid server reply: null");
                                }
                                else
                                {
                                    switch (m_lastResponse)
                                    {
                                    case CONTRACT_EXPORTED:
                                        result.addError(LicenseMessageCause.LICENSE_SERVER_REQUIRED,
                                                "A license server must be configured. Please contact your Sonargraph administrator for details.");
                                        break;

                                    case INVALID_REQUEST:
                                        result.addError(LicenseMessageCause.INVALID_REQUEST);
                                        break;

                                    case WRONG_PRODUCT:
                                        result.addError(LicenseMessageCause.INVALID_PRODUCT);
                                        break;

                                    case SERVER_ERROR:
                                        result.addError(LicenseMessageCause.INTERNAL_LICENSE_SERVER_ERROR);
                                        break;

                                    case LICENSE_EXPIRED:
                                        result.addError(LicenseMessageCause.LICENSE_EXPIRED);
                                        break;

                                    case VERSION_NOT_LICENSED:
                                        result.addError(LicenseMessageCause.VERSION_NOT_LICENSED);
                                        break;

                                    // Each remaining line is one ticket in use, and its first
                                    // token is the user. For example, body lines "alice, host1"
                                    // and "bob" give "Total number of tickets: 2" followed by "
                                    // (1) alice" and " (2) bob".
                                    case NO_LICENSE_AVAILABLE:

                                        final StringBuilder builder = new StringBuilder();

                                        if (dataBuffer.length() > 0)
                                        {
                                            final List<String> lines = StringUtility.multiLineStringToList(dataBuffer.toString());
                                            if (!lines.isEmpty())
                                            {
                                                builder.append("Total number of tickets: ").append(lines.size()).append("\n");
                                                builder.append("Users currently using a ticket:").append("\n");
                                                int i = 0;
                                                for (String nextLine : lines)
                                                {
                                                    String nextUser = UNKNOWN_USER;

                                                    final StringTokenizer nextTokenizer = new StringTokenizer(nextLine, DELIMITERS);
                                                    if (nextTokenizer.hasMoreTokens())
                                                    {
                                                        nextUser = nextTokenizer.nextToken();
                                                    }
                                                    builder.append(" (").append(++i).append(") ").append(nextUser).append("\n");
                                                }
                                            }

                                        }
                                        // Without body lines the error carries no detail text.
                                        if (builder.length() > 0)
                                        {
                                            result.addError(LicenseMessageCause.NO_LICENSE_TICKETS_AVAILABLE, builder.toString());
                                        }
                                        else
                                        {
                                            result.addError(LicenseMessageCause.NO_LICENSE_TICKETS_AVAILABLE);
                                        }
                                        break;

                                    case INACTIVE_ACTIVATION_CODE:
                                        result.addError(LicenseMessageCause.INACTIVE_ACTIVATION_CODE);
                                        break;

                                    case UNAUTHORIZED_LICENSE_SERVER:
                                        result.addError(LicenseMessageCause.UNAUTHORIZED_LICENSE_SERVER);
                                        break;

                                    case INVALID_ACTIVATION_CODE:
                                        result.addError(LicenseMessageCause.INVALID_ACTIVATION_CODE);
                                        break;

                                    // Success: the rest of the body holds properties such as
                                    // HeartBeatSeconds, TicketId and TicketMagic, which request
                                    // and heartBeat read from the outcome.
                                    case RENEWED:
                                    case "OK":
                                        final Map<String, String> props = PropertiesParser.parse(dataBuffer.toString());
                                        result.setOutcome(props);
                                        break;

                                    // Any other first line lands here with the body and URI in the
                                    // message, INVALID_TICKET among them. request then retries
                                    // only if the line is not in LICENSE_SERVER_RESPONSES.
                                    default:
                                        result.addError(LicenseMessageCause.UNABLE_TO_PERFORM_REQUEST, "Unknown response %s.", m_lastResponse + "\n" + dataBuffer.toString() + " from "
                                                + httpPost.getURI());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            finally
            {
                // The HttpClient interface has no close method, so close the implementation if it is Closeable.
                if (httpClient instanceof Closeable)
                {
                    ((Closeable) httpClient).close();
                }
            }
        }
        catch (final Exception e)
        {
            // Network, stream, parse and close failures all end up here as errors on result rather
            // than propagating.
            result.addError(LicenseMessageCause.INTERNAL_LICENSE_CLIENT_ERROR, e);
        }
    }

    /**
     * Hosts and proxy settings go to the base class; licenseServerHost may be null, and then the
     * inherited host handling applies.
     */
    LicenseTicketRequester(final List<String> hosts, final ProxySettings proxySettings, final Consumer<String> lostLicenseEventConsumer, final LicenseServerHost licenseServerHost)
    {
        super(hosts, proxySettings);
        assert lostLicenseEventConsumer != null : "Parameter 'lostLicenseEventConsumer' of method 'LicenseTicketRequester' must not be null";

        m_lostLicenseEventConsumer = lostLicenseEventConsumer;
        m_licenseServerHost = licenseServerHost;
    }

    /**
     * Requests a ticket. Without a ticket id it is a first request identified by the machine's MAC
     * addresses; with one, the given ticket is renewed using its id and magic. Requires request to
     * have set the activation code, client info and product descriptor.
     */
    private void receiveLicenseDetails(final OperationResultWithOutcome<Map<String, String>> result, final String ticketId, final String ticketMagic)
    {
        assert result != null : "Parameter 'result' of method 'receiveLicenseDetails' must not be null";
        assert m_activationCode != null : "'m_activationCode' of method 'receiveLicenseDetails' must not be null";
        assert m_httpClientInfo != null : "'m_httpClientInfo' of method 'receiveLicenseDetails' must not be null";
        assert m_productDescriptor != null : "'m_productDescriptor' of method 'receiveLicenseDetails' must not be null";

        final List<NameValuePair> formparams = initializeParameters();

        if (ticketId == null)
        {
            // This is the first request. Pass mac addresses
            final Map<String, String> physicalAddresses = LicenseUtilities.getMacAdresses();
            // With no addresses the error is recorded and nothing is posted, so m_lastResponse is
            // not updated by this call.
            if (physicalAddresses.size() == 0)
            {
                result.addError(LicenseMessageCause.UNABLE_TO_DETECT_MAC_ADDRESSES, "Could not detect any MAC addresses.");
                return;
            }

            // The map keys are joined with commas; keys "a" and "b" give "a,b".
            final StringBuffer macAddressList = new StringBuffer(256);
            for (final Map.Entry<String, String> nextEntry : physicalAddresses.entrySet())
            {
                if (macAddressList.length() > 0)
                {
                    macAddressList.append(',');
                }
                macAddressList.append(nextEntry.getKey());
            }

            formparams.add(new BasicNameValuePair("node_id", macAddressList.toString()));
        }
        else
        {
            assert ticketMagic != null : "Parameter 'ticketMagic' of method 'receiveLicenseDetails' must not be null if ticketId is not null";

            formparams.add(new BasicNameValuePair("id", ticketId));
            formparams.add(new BasicNameValuePair("magic", ticketMagic));
        }

        post(result, "/license_contracts/request_ticket", formparams);
    }

    /**
     * With an active configured license server, the host is probed at test_connection and must
     * answer "OK\n"; a failed probe returns a null host. The proxy is always null on that path;
     * otherwise the inherited selection is used.
     */
    @Override
    protected Pair<String, ProxySettings> getHostAndProxySettings()
    {
        if (m_licenseServerHost != null && m_licenseServerHost.isActive())
        {
            String host = m_licenseServerHost.getUrl();

            if (!HttpConnectionCheck.canConnect(host + "/license_contracts/test_connection", "OK\n", null))
            {
                LOGGER.error("Failed to connect to license server '" + host + "'");
                host = null;
            }
            return new Pair<>(host, null);
        }
        else
        {
            return super.getHostAndProxySettings();
        }
    }

    /**
     * With an active configured license server, only its URL is checked, without a proxy.
     */
    @Override
    protected boolean isNetworkPathAvailable()
    {
        if (m_licenseServerHost != null && m_licenseServerHost.isActive())
        {
            return isNetworkPathAvailable(Collections.singletonList(m_licenseServerHost.getUrl()), null);
        }
        return super.isNetworkPathAvailable();
    }

    /**
     * Stores the product and activation code, then loops. Each attempt gets a fresh result, picks
     * a host and requests a ticket, and the loop stops on a definite reply, when attempts run out,
     * when there is no network path, or on interrupt. Only the last attempt's messages are copied
     * into result; on success with a heart-beat interval the ticket is stored and the timer
     * started.
     */
    Map<String, String> request(final ProductDescriptor productDescriptor, final String activationCode, final String ticketId, final String ticketMagic, final OperationResult result)
    {
        assert productDescriptor != null : "Parameter 'productDescriptor' of method 'request' must not be null";
        assert activationCode != null : "Parameter 'activationCode' of method 'request' must not be null";
        assert result != null : "Parameter 'result' of method 'request' must not be null";

        m_productDescriptor = productDescriptor;
        m_activationCode = activationCode;

        // For example, h2m.license.retry.attempts=3 allows at most 3 posts with 2 waits between
        // them.
        final int maxAttempts = getConfiguredInt(PROPERTY_RETRY_ATTEMPTS, DEFAULT_RETRY_ATTEMPTS, 1, 100);
        final int intervalSeconds = getConfiguredInt(PROPERTY_RETRY_INTERVAL_SECONDS, DEFAULT_RETRY_INTERVAL_SECONDS, 1, 600);

        OperationResultWithOutcome<Map<String, String>> internalResult;
        int attempt = 1;
        while (true)
        {
            internalResult = new OperationResultWithOutcome<>("Receive license details");

            boolean unreachable;

            // Chosen again on each attempt, so a failed attempt may be followed by a different
            // host.
            m_httpClientInfo = getAvailableHost();
            if (m_httpClientInfo == null)
            {
                internalResult.addError(LicenseMessageCause.UNABLE_TO_CONTACT_LICENSE_SERVER);
                unreachable = true;
            }
            else
            {
                receiveLicenseDetails(internalResult, ticketId, ticketMagic);
                // Only transient failures (no reply, unknown reply) are retried. Definite replies
                // from the server (success or a specific error) are final and returned as-is,
                // regardless of whether parsing of the reply body succeeded.
                unreachable = (internalResult.getOutcome() == null && !LICENSE_SERVER_RESPONSES.contains(m_lastResponse));
            }

            if (!unreachable)
            {
                break;
            }

            // Checked before the network probe and the sleep, so the final failed attempt does not
            // wait.
            if (attempt >= maxAttempts)
            {
                LOGGER.warn("Could not reach the license server after {} attempt(s), giving up.", maxAttempts);
                break;
            }

            // Replaces the attempt's errors with a single no-network message and stops retrying.
            if (!isNetworkPathAvailable())
            {
                LOGGER.warn("No network connection to the license server, not retrying.");
                internalResult = new OperationResultWithOutcome<>("Receive license details");
                internalResult.addError(LicenseMessageCause.UNABLE_TO_CONTACT_LICENSE_SERVER, "There is no network connection. Please check the network connection of this machine.");
                break;
            }

            LOGGER.info("Could not reach the license server (attempt {} of {}), retrying in {} seconds.", attempt, maxAttempts, intervalSeconds);
            // On interrupt the loop stops and returns the last attempt's errors.
            if (!sleepBeforeRetry(intervalSeconds))
            {
                LOGGER.warn("Interrupted while waiting to retry the license request.");
                break;
            }

            attempt++;
        }

        result.addMessagesFrom(internalResult);

        Map<String, String> props = internalResult.getOutcome();
        if (props != null)
        {
            final String heartBeatSecondsStr = props.get(HEART_BEAT_SECONDS);
            // A successful reply without HeartBeatSeconds is returned but leaves the ticket fields
            // and timer untouched.
            if (heartBeatSecondsStr != null)
            {
                // A non-numeric value makes parseInt throw NumberFormatException out of request.
                m_heartBeatinSeconds = Integer.parseInt(heartBeatSecondsStr);
                m_ticketId = props.get(TICKET_ID);
                m_ticketMagic = props.get(TICKET_MAGIC);

                assert m_ticketId != null : "No ticket id from server";
                assert m_ticketMagic != null : "No ticket magic from server";

                // The first beat comes after one interval; HeartBeatSeconds=60 gives beats at 60,
                // 120, 180 seconds and so on.
                activateHeartBeatTimer();
            }
        }
        else
        {
            // A failed request clears the ticket, so isFloatingLicense returns false afterwards.
            m_ticketId = null;
            m_ticketMagic = null;
        }

        return props;
    }

    /**
     * Restores the interrupt flag when interrupted, and returns false so the caller stops
     * retrying.
     */
    private static boolean sleepBeforeRetry(final int seconds)
    {
        try
        {
            Thread.sleep(seconds * 1000L);
            return true;
        }
        catch (final InterruptedException e)
        {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Falls back to the default when the property is unset, not a number, or outside [min, max].
     * For attempts, " 20 " gives 20 after trimming, "0" logs a warning and gives 6, and "abc"
     * gives 6.
     */
    private static int getConfiguredInt(final String property, final int defaultValue, final int min, final int max)
    {
        final String value = System.getProperty(property);
        if (value != null)
        {
            try
            {
                final int parsed = Integer.parseInt(value.trim());
                if (parsed >= min && parsed <= max)
                {
                    return parsed;
                }
                LOGGER.warn("Ignoring '{}={}', outside the allowed range [{}, {}].", property, value, min, max);
            }
            catch (final NumberFormatException e)
            {
                LOGGER.warn("Ignoring '{}={}', not a number.", property, value);
            }
        }
        return defaultValue;
    }

    /**
     * Runs on the Timer's thread. Its failures are reported to the lost-license consumer, and the
     * result object itself is discarded.
     */
    private class HeartBeatTask extends TimerTask
    {
        @Override
        public void run()
        {
            final OperationResultWithOutcome<Map<String, String>> result = new OperationResultWithOutcome<>("Floating license heart beat");
            heartBeat(result, true);
        }
    }

    /**
     * Creates a new Timer; heartBeat calls this only when m_timer is null.
     */
    private void activateHeartBeatTimer()
    {
        m_timer = new Timer();
        m_timer.scheduleAtFixedRate(new HeartBeatTask(), m_heartBeatinSeconds * 1000, m_heartBeatinSeconds * 1000);
    }

    /**
     * Posts a heart beat with the current id and magic while holding the object lock, so it cannot
     * interleave with releaseTicket or another beat. Returns true when the ticket is still held,
     * and the action taken depends on m_lastResponse.
     */
    private boolean heartBeat(final OperationResultWithOutcome<Map<String, String>> result, final boolean reportError)
    {
        assert result != null : "Parameter 'result' of method 'heartBeat' must not be null";

        Map<String, String> props = null;
        boolean errorOccured = false;
        synchronized (this)
        {
            // A released ticket is never beaten again: no post and no notification.
            if (m_ticketReleased)
            {
                return false;
            }

            final List<NameValuePair> formparams = initializeParameters();
            formparams.add(new BasicNameValuePair("id", m_ticketId));
            formparams.add(new BasicNameValuePair("magic", m_ticketMagic));

            post(result, "/license_contracts/heart_beat", formparams);
            props = result.getOutcome();
            switch (m_lastResponse)
            {
            // One missed reply is tolerated: the first NONE breaks with the count at 1, and the
            // second consecutive NONE falls through to the error handling.
            case NONE:
                m_failedHeartBeats++;
                if (m_failedHeartBeats < 2)
                {
                    break;
                }
                //$FALL-THROUGH$
            case INVALID_TICKET:
            case CONTRACT_EXPORTED:
            // Any other reply, LICENSE_EXPIRED for example, ends the ticket: the timer is
            // cancelled and cleared so a later success can start a new one.
            default:
                errorOccured = true;
                if (m_timer != null)
                {
                    m_timer.cancel();
                    m_timer = null;
                }
                break;

            // The server issued new credentials, which the next beat and the release use.
            case "OK":
                m_failedHeartBeats = 0;
                m_ticketId = props.get(TICKET_ID);
                m_ticketMagic = props.get(TICKET_MAGIC);
                break;

            // RENEWED keeps the current id and magic.
            case RENEWED:
                m_failedHeartBeats = 0;
            }
        }
        // The consumer is called outside the lock. NONE becomes a fixed connection-loss text; any
        // other reply is passed on as its keyword.
        if (errorOccured)
        {
            if (reportError)
            {
                m_lostLicenseEventConsumer.accept(m_lastResponse.equals(NONE) ? "Lost license server connection" : m_lastResponse);
            }
        }

        // After a successful beat the timer is restarted if an earlier failure cleared it; for
        // example, refetchLicense succeeding after a lost license resumes the periodic beats.
        if (!errorOccured)
        {
            if (m_timer == null)
            {
                activateHeartBeatTimer();
            }
        }
        return !errorOccured;
    }

    /**
     * Shares the object lock with heartBeat. The released flag is set first, so a timer run
     * already waiting for the lock returns without posting. Without a ticket it returns without
     * posting.
     */
    synchronized void releaseTicket()
    {
        m_ticketReleased = true;
        if (m_ticketId == null)
        {
            assert m_timer == null : "Timer should not exist here";
            return;
        }
        // Cancelled but not cleared; the released flag keeps heartBeat from restarting it.
        if (m_timer != null)
        {
            m_timer.cancel();
        }

        final List<NameValuePair> formparams = initializeParameters();

        formparams.add(new BasicNameValuePair("id", m_ticketId));
        formparams.add(new BasicNameValuePair("magic", m_ticketMagic));

        final OperationResultWithOutcome<Map<String, String>> result = new OperationResultWithOutcome<>("Floating license release ticket");
        post(result, "/license_contracts/release_ticket", formparams);
    }

    /**
     * Runs one synchronous heart beat without notifying the consumer. It returns true when the
     * ticket is kept and restarts the timer if needed.
     */
    boolean refetchLicense()
    {
        final OperationResultWithOutcome<Map<String, String>> result = new OperationResultWithOutcome<>("Floating license heart beat");
        return heartBeat(result, false);
    }

    /**
     * True from the moment request stores a ticket id until a failed request clears it.
     */
    boolean isFloatingLicense()
    {
        if (m_ticketId != null)
        {
            return true;
        }
        return false;
    }
}
