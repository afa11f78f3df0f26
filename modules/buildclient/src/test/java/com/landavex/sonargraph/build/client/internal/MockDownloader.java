/*
 * A StandardDownloader for tests that reads the table of contents from a local JSON file and fakes
 * downloads. It remembers the last requested URL so a test can inspect it, while version selection
 * still runs through the inherited determineMatchingUrl.
 */
package com.landavex.sonargraph.build.client.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MockDownloader extends StandardDownloader
{
    private static final String TOC_TEST_URL = "http://updates.example/test/sonargraphBuild/sonargraphBuild.json";
    private final String JSON_VERSION_FILE = "./src/test/resources/sonargraphBuild.json";

    private String m_requestedUrl;

    public MockDownloader()
    {
        // A null proxy host means a direct connection; the repository URL is only passed on, since
        // getVersionData below ignores its argument.
        super(null, null, null, null, TOC_TEST_URL);
    }

    /**
     * Reads the JSON file relative to the working directory instead of fetching the given URL.
     */
    @Override
    protected JSONObject getVersionData(final URL url) throws Exception // NO_UCD
    {
        try (final Reader reader = new FileReader(new File(JSON_VERSION_FILE)))
        {
            final JSONObject json = (JSONObject) JSONValue.parseWithException(reader);
            return json;
        }
    }

    /**
     * Writes a one-byte file named after the URL's last segment without ".zip", e.g.
     * ".../Build-1.0.zip" creates "Build-1.0" in targetDirectory, and records the URL; the
     * reporter is not used.
     */
    @Override
    public void downloadIntoDirectory(final IProgressReporter reporter, final File targetDirectory, final String downloadUrl) throws IOException
    {
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'downloadIntoDirectory' must not be null";
        assert downloadUrl != null && downloadUrl.length() > 0 : "Parameter 'downloadUrl' of method 'downloadIntoDirectory' must not be empty";

        final int lastSlash = downloadUrl.lastIndexOf('/');
        final String versionToDownload = downloadUrl.substring(lastSlash + 1, downloadUrl.length() - ".zip".length());

        if (!targetDirectory.exists())
        {
            targetDirectory.mkdirs();
        }
        final File download = new File(targetDirectory, versionToDownload);
        try (OutputStream out = new FileOutputStream(download))
        {
            out.write(0);
        }
        m_requestedUrl = downloadUrl;
    }

    public String getRequestedUrl()
    {
        return m_requestedUrl;
    }
}
