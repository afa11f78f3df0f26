/*
 * Sends a license-ticket request to a license server as a URL-encoded form POST and turns the
 * reply into a ticket string or an error cause. request gets an HTTP client and host from the
 * inherited HttpRequester support and calls receiveLicenseDetails once. If that attempt fails and
 * the proxy settings allow a direct connection, it builds a direct client and calls
 * receiveLicenseDetails a second time. receiveLicenseDetails collects product, activation-code,
 * user, OS and MAC-address fields, posts them, and maps the first reply line to a
 * LicenseMessageCause. Messages from the last attempt are copied into the caller's
 * OperationResult, and that attempt's outcome is returned.
 */
package com.landavex.license.controller;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.ProxySettings;
import com.landavex.httpclient.base.HttpRequester;
import com.landavex.httpclient.model.HttpClientInfo;
import com.landavex.license.model.LicenseMessageCause;
import com.landavex.license.util.DSA;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class LicenseTicketRequester extends HttpRequester {

    static final Logger LOGGER = LoggerFactory.getLogger(LicenseTicketRequester.class);

    /**
     * Appended directly to the host string to form the POST URL, with no separator added in
     * between.
     */
    private final String licenseTicketPath;

    /**
     * Hosts, test-connection path and proxy settings go to the superclass; the non-empty check on
     * the ticket path runs only when assertions are enabled.
     */
    public LicenseTicketRequester(final List<String> hosts, final String testConnectionPath, final ProxySettings proxySettings, final String licenseTicketPath) {
        super(hosts, testConnectionPath, proxySettings);
        assert licenseTicketPath != null && licenseTicketPath.length() > 0 : "Parameter 'licenseTicketPath' of method 'LicenseTicketRequester' must not be empty";
        this.licenseTicketPath = licenseTicketPath;
    }

    
    /**
     * Performs one POST attempt with the given client and host. Any exception while building,
     * sending or reading is caught and recorded as INTERNAL_LICENSE_CLIENT_ERROR, so callers get a
     * result object rather than an exception. Each call creates a fresh result, so a retry carries
     * no messages from an earlier attempt.
     */
    private OperationResultWithOutcome<String> receiveLicenseDetails(
            final IWorkerContext workerContext, 
            final HttpClientInfo httpClientInfo,
            final ProductDescriptor productDescriptor, 
            final String activationCode, 
            final int leaseDuration) {
        assert workerContext != null : "Parameter 'workerContext' of method 'receiveLicenseDetails' must not be null";
        assert httpClientInfo != null : "Parameter 'httpClientInfo' of method 'receiveLicenseDetails' must not be null";
        assert productDescriptor != null : "Parameter 'productDescriptor' of method 'receiveLicenseDetails' must not be null";
        assert activationCode != null : "Parameter 'activationCode' of method 'receiveLicenseDetails' must not be null";

        OperationResultWithOutcome<String> result = new OperationResultWithOutcome<String>("Receive license details");
        HttpClient httpclient = httpClientInfo.getHttpClient();
        String host = httpClientInfo.getHost();

        try {
            // The form fields are added in a fixed order; the user name and OS values are sent as
            // reported by Platform and the system properties.
            List<NameValuePair> formparams = new ArrayList<>();
            formparams.add(new BasicNameValuePair(
                    "product",
                    productDescriptor.getProduct()));
            formparams.add(new BasicNameValuePair(
                    "serial_number",
                    activationCode));
            formparams.add(new BasicNameValuePair(
                    "build_date",
                    productDescriptor.getBuildDate()));
            formparams.add(new BasicNameValuePair(
                    "version",
                    productDescriptor.getVersion()));
            formparams.add(new BasicNameValuePair(
                    "user_name",
                    Platform.getUserName()));
            formparams.add(new BasicNameValuePair(
                    "os_name",
                    System.getProperty("os.name")));
            formparams.add(new BasicNameValuePair(
                    "os_version",
                    System.getProperty("os.version")));
            // Sent as decimal text; requestLicenseTicket always passes 1.
            formparams.add(new BasicNameValuePair(
                    "lease_duration",
                    Integer.toString(leaseDuration)));

            // The map keys are the addresses. An empty map ends the attempt before any network
            // traffic, after a blank working status is posted with the flag true.
            Map<String, String> physicalAddresses = DSA.getPhysicalAddresses();
            if (physicalAddresses.size() == 0) {
                workerContext.working(" ", true);
                result.addError(
                        LicenseMessageCause.UNABLE_TO_DETECT_MAC_ADDRESSES,
                        "Could not detect any MAC addresses.");
                return result;
            }
            // Joins the keys with commas in map iteration order, e.g. keys "A" and "B" become
            // "A,B".
            StringBuffer macAddressList = new StringBuffer(256);
            for (Map.Entry<String, String> nextEntry : physicalAddresses.entrySet()) {
                if (macAddressList.length() > 0) {
                    macAddressList.append(',');
                }
                String macAddress = nextEntry.getKey();
                macAddressList.append(macAddress);
            }

            formparams.add(new BasicNameValuePair(
                    "node_id",
                    macAddressList.toString()));

            // The whole form body is encoded as UTF-8.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, StandardCharsets.UTF_8.name());
            assert host != null : "'host' of method 'request' must not be null";
            HttpPost httppost = new HttpPost(host + this.licenseTicketPath);
            httppost.setEntity(entity);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity reply = response.getEntity();
            // A response without an entity means there is no body to parse and is reported as
            // NO_SERVER_REPLY.
            if (reply != null) {
                try (InputStream instream = reply.getContent()) {
                    try (Reader streamReader = new InputStreamReader(instream, StandardCharsets.UTF_8.name())) {
                        try (LineNumberReader reader = new LineNumberReader(streamReader)) {
                            // The first line is the status code, and everything after the first
                            // line break is read character by character as the payload. For
                            // example, a reply "OK\nabc" gives the code "OK" and the outcome
                            // "abc".
                            String replyCode = reader.readLine();
                            StringBuffer dataBuffer = new StringBuffer(1024);
                            int character;
                            while ((character = reader.read()) != -1) {
                                dataBuffer.append((char) character);
                            }
                            // readLine returns null only for an empty body.
                            if (replyCode == null) {
                                result.addError(
                                        LicenseMessageCause.INTERNAL_LICENSE_SERVER_ERROR,
                                        "Invalid server reply.");
                                LOGGER.error("Invalid server reply: null");
                            } else {
                                // Only the exact text "OK" sets an outcome. Each known code maps
                                // to its own cause and discards the payload. Any other text,
                                // including a lower-case "ok", becomes UNABLE_TO_PERFORM_REQUEST.
                                switch (replyCode) {
                                    case "OK":
                                        result.setOutcome(dataBuffer.toString());
                                        break;
                                    case "WRONG_LOGIN":
                                        result.addError(LicenseMessageCause.INVALID_LOGIN);
                                        break;
                                    case "WRONG_PRODUCT":
                                        result.addError(LicenseMessageCause.INVALID_PRODUCT);
                                        break;
                                    case "INVALID_ACTIVATION_CODE":
                                        result.addError(LicenseMessageCause.INVALID_ACTIVATION_CODE);
                                        break;
                                    case "VERSION_NOT_LICENSED":
                                        result.addError(LicenseMessageCause.VERSION_NOT_LICENSED);
                                        break;
                                    case "LICENSE_EXPIRED":
                                        result.addError(LicenseMessageCause.LICENSE_EXPIRED);
                                        break;
                                    case "SERVER_ERROR":
                                        result.addError(LicenseMessageCause.INTERNAL_LICENSE_SERVER_ERROR);
                                        break;
                                    case "NO_LICENSE_AVAILABLE":
                                        result.addError(LicenseMessageCause.NO_LICENSE_TICKETS_AVAILABLE);
                                        break;
                                    default:
                                        result.addError(LicenseMessageCause.UNABLE_TO_PERFORM_REQUEST);
                                }
                            }
                        }
                    }
                }
            } else {
                result.addError(LicenseMessageCause.NO_SERVER_REPLY);
            }
        } catch (Exception e) {
            result.addError(LicenseMessageCause.INTERNAL_LICENSE_CLIENT_ERROR, e);
        }
        return result;
    }

    /**
     * Package-private entry point that returns the ticket text or reports errors into result. The
     * first client is created with the flag false; if none can be created, the method records
     * UNABLE_TO_CONTACT_LICENSE_SERVER, logs a warning and returns null without sending anything.
     */
    String request(
            final IWorkerContext workerContext, 
            final ProductDescriptor productDescriptor, 
            final String activationCode,
            int leaseDuration, 
            final OperationResult result) {
        assert productDescriptor != null : "Parameter 'productDescriptor' of method 'request' must not be null";
        assert activationCode != null : "Parameter 'activationCode' of method 'request' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'request' must not be null";
        assert result != null : "Parameter 'result' of method 'request' must not be null";

        HttpClientInfo httpClientInfo = createHttpClientInfo(workerContext, false);
        if (httpClientInfo == null) {
            result.addError(LicenseMessageCause.UNABLE_TO_CONTACT_LICENSE_SERVER);
            LOGGER.warn(LicenseMessageCause.UNABLE_TO_CONTACT_LICENSE_SERVER.getPresentationName());
            return null;
        }
        OperationResultWithOutcome<String> receiveLicenseDetails = receiveLicenseDetails(workerContext, httpClientInfo, productDescriptor, activationCode, leaseDuration);
        // Retry without proxy if the request through the proxy failed
        if (receiveLicenseDetails.isFailure() && httpClientInfo.getProxySettings() != null && httpClientInfo.getProxySettings().tryDirectConnection()) {
            // Reached only when the first attempt failed, proxy settings exist and
            // tryDirectConnection() is true; the client is rebuilt with the flag true. If that
            // client cannot be created, the failed first result is kept.
            httpClientInfo = createHttpClientInfo(workerContext, true);
            if (httpClientInfo != null) {
                receiveLicenseDetails = receiveLicenseDetails(workerContext, httpClientInfo, productDescriptor, activationCode, leaseDuration);
            }
        }
        // Only the final attempt's messages are copied, so after a retry the errors from the proxy
        // attempt are not reported.
        result.addMessagesFrom(receiveLicenseDetails);
        return receiveLicenseDetails.getOutcome();
    }

}
