package com.landavex.sonargraph.foundation.utilities;

import java.net.MalformedURLException;
import java.net.URL;

public final class URLUtility
{
    private URLUtility()
    {
    }

    /**
     * Sets the port on the URL, e.g. ("http://host/path", 8080) gives "http://host:8080/path". A
     * null or negative port keeps the URL's own port.
     */
    public static URL toURL(final String url, final Integer port) throws MalformedURLException
    {
        assert url != null && url.length() > 0 : "Parameter 'url' of method 'toURL' must not be empty";
        final URL parsed = new URL(url);
        if (port == null || port.intValue() < 0)
        {
            return parsed;
        }
        return new URL(parsed.getProtocol(), parsed.getHost(), port.intValue(), parsed.getFile());
    }

    /**
     * Appends the path with exactly one '/' between the URL's path and the appended one.
     */
    public static URL appendPath(final URL url, final String path) throws MalformedURLException
    {
        assert url != null : "Parameter 'url' of method 'appendPath' must not be null";
        assert path != null : "Parameter 'path' of method 'appendPath' must not be null";
        String base = url.toExternalForm();
        while (base.endsWith("/"))
        {
            base = base.substring(0, base.length() - 1);
        }
        String appended = path;
        while (appended.startsWith("/"))
        {
            appended = appended.substring(1);
        }
        return new URL(base + "/" + appended);
    }
}
