/*
 * Gathers the constants used to reach the license server: a single HTTPS host, a connection-check
 * URL with its expected reply, and request paths that, like the check path, form a URL when
 * appended to the host.
 */
package com.landavex.sonargraph.httpclient.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Contains hosts and paths used to communicate with the license server.
 */
public final class ServerInfo
{
    public static final String HTTPS_HOST = "https://www.license-server.example";

    /**
     * Holds one entry, HTTPS_HOST, and is wrapped as unmodifiable, so add or set calls throw
     * UnsupportedOperationException.
     */
    public static final List<String> HTTPS_AND_HTTP_HOSTS = Collections.unmodifiableList(Arrays.asList(HTTPS_HOST));
    public static final String CONNECTION_CHECK_PATH = "/license_contracts/test_connection";
    /**
     * The expected reply ends in a newline, so it will not equal a trimmed response body.
     */
    public static final String CONNECTION_CHECK_RESPONSE = "OK\n";
    public static final List<String> CONNECTION_CHECK_URLS = Collections.unmodifiableList(Arrays.asList(HTTPS_HOST + CONNECTION_CHECK_PATH));

    public static final String LICENSE_TICKET_PATH = "/license_contracts/request_ticket";
    public static final String RELEASE_TICKET_PATH = "/license_contracts/release_ticket";
    public static final String HEART_BEAT_PATH = "/license_contracts/heart_beat";
    public static final String FEEDBACK_PATH = "/send_error_report";

    //Avoid instances
    private ServerInfo()
    {
    }
}
