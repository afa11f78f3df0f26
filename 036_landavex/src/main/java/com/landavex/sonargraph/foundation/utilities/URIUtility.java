/*
 * Builds the origin part of a URI as text, scheme and host plus an explicit port, and leaves out
 * path, query and fragment.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.net.URI;

final class URIUtility
{
    private URIUtility()
    {
    }

    /**
     * Scheme, host and, if the URI names one, port, e.g. "https://host:8443" for
     * "https://host:8443/path?query".
     */
    static String getProtocolHostAndPort(final URI uri)
    {
        assert uri != null : "Parameter 'uri' of method 'getProtocolHostAndPort' must not be null";
        final StringBuilder builder = new StringBuilder();
        builder.append(uri.getScheme()).append("://").append(uri.getHost());
        if (uri.getPort() != -1)
        {
            builder.append(':').append(uri.getPort());
        }
        return builder.toString();
    }
}
