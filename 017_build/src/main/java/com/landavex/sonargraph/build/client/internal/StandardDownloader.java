/*
 * Picks a download URL from a JSON table of contents and unpacks the chosen zip archive into a
 * target directory, skipping entries whose path contains "/example/" or "/doc/". Both network
 * reads go through the proxy fixed in the constructor, so proxy settings belong to the instance.
 * Calls usually run in this order: determineMatchingUrl picks the URL, getVersionFromUrl or
 * getDirectoryNameFromUrl derive names from it, and downloadIntoDirectory writes the files.
 * Failures in either network step are rethrown as IOException with PROXY_INFO_MSG appended.
 */
package com.landavex.sonargraph.build.client.internal;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class StandardDownloader
{
    private static final String TOC_URL = "https://updates.example/jenkins/sonargraphBuild/sonargraphBuild.json";
    private static final String PROXY_INFO_MSG = "\n\nThe reason might be a missing or wrong proxy configuration.\n"
            + "Check the user manual at http://updates.example/doc/build/content/index.html";

    /**
     * Tells determineMatchingUrl how to choose an entry: SAME needs an id equal to the given
     * version, NEWEST takes the entry whose id is "newest", and NEWEST_MATCHING takes the
     * latest-dated entry among ids that share the given version prefix.
     */
    public enum VersionFlag
    {
        SAME,
        NEWEST,
        NEWEST_MATCHING;

        public String getPresentationName()
        {
            // For example, NEWEST_MATCHING gives "newest_matching".
            return name().toLowerCase();
        }
    }

    public interface IProgressReporter
    {
        public void notify(final String message);
    }

    private final Proxy m_proxy;
    private final String m_repository;

    /**
     * A null or empty host means direct connections. Otherwise the port must parse as an int,
     * because Integer.valueOf throws NumberFormatException for any other text. A null or empty
     * repository falls back to TOC_URL.
     */
    public StandardDownloader(final String proxyHost, final String proxyPort, final String proxyUser, final String proxyPassword, final String repository)
    {
        if (proxyHost == null || proxyHost.length() == 0)
        {
            m_proxy = Proxy.NO_PROXY;
        }
        else
        {
            assert proxyPort != null : "'proxyPort' must not be null";
            m_proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.valueOf(proxyPort)));

            if (proxyUser != null)
            {
                assert proxyPassword != null : "'proxyPassword' must not be null";
                // Authenticator.setDefault is JVM-wide, so these credentials answer every proxy
                // challenge in the process, not only those of this instance.
                Authenticator.setDefault(new Authenticator()
                {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication()
                    {
                        // Returning null for any other requestor type means server authentication
                        // challenges get no credentials.
                        if (getRequestorType() != Authenticator.RequestorType.PROXY)
                        {
                            return null;
                        }
                        return new PasswordAuthentication(proxyUser, proxyPassword.toCharArray());
                    }
                });
            }
        }

        m_repository = (repository == null || repository.isEmpty()) ? TOC_URL : repository;
    }

    /**
     * Reads the whole response as JSON, and the cast throws ClassCastException if the top level is
     * not an object. The reader is closed by try-with-resources. Because the method is protected,
     * subclasses can override it to supply the table another way.
     */
    protected JSONObject getVersionData(final URL url) throws Exception
    {
        try (final Reader reader = new BufferedReader(new InputStreamReader(url.openConnection(m_proxy).getInputStream())))
        {
            return (JSONObject) JSONValue.parseWithException(reader);
        }
    }

    /**
     * Expects an object with a "list" array whose entries hold string "id" and "url" fields. Any
     * exception during fetching or parsing, including cast errors from malformed entries, becomes
     * an IOException carrying the class name and message. If no entry is chosen, a separate
     * IOException names the version.
     */
    public final String determineMatchingUrl(final String versionToMatch, final VersionFlag versionFlag) throws Exception
    {
        assert versionFlag != null : "Parameter 'versionFlag' of method 'determineMatchingUrl' must not be null";

        String result = null;
        try
        {
            final JSONObject json = getVersionData(new URL(m_repository));
            final JSONArray versions = (JSONArray) json.get("list");
            String youngestDatePart = null;
            for (final Object obj : versions)
            {
                final JSONObject entry = (JSONObject) obj;
                final String entryVersion = ((String) entry.get("id"));
                final String url = ((String) entry.get("url"));

                // SAME and NEWEST stop at the first hit, so later entries with the same id are
                // ignored.
                if (versionFlag == VersionFlag.NEWEST && entryVersion.equals("newest"))
                {
                    result = url;
                    break;
                }
                else if (versionFlag == VersionFlag.SAME && entryVersion.equals(versionToMatch))
                {
                    result = url;
                    break;
                }
                else if (versionFlag == VersionFlag.NEWEST_MATCHING && !entryVersion.equals("newest"))
                {
                    // Appending '.' to both strings makes the prefix test match whole version
                    // components. For example, "9.1" matches ids "9.1" and "9.1.3", because "9.1."
                    // and "9.1.3." both start with "9.1.". It does not match "9.10", because
                    // "9.10." does not.
                    final String entryVersionExt = entryVersion + '.';
                    final String matchingExt = versionToMatch + '.';
                    if (entryVersionExt.startsWith(matchingExt))
                    {
                        // The date part is the text after the last '_'. With the "_yyyy-mm-dd.zip"
                        // layout, string order equals date order. On a tie the earlier entry
                        // stays, since compareTo must be greater than zero. If the URL has no '_',
                        // lastIndexOf gives -1 and the whole URL is compared.
                        final String datePart = url.substring(url.lastIndexOf('_') + 1);
                        if (youngestDatePart == null || datePart.compareTo(youngestDatePart) > 0)
                        {
                            result = url;
                            youngestDatePart = datePart;
                        }
                    }
                }
            }
        }
        catch (final Exception e)
        {
            final String msg = e.getMessage();
            // This produces messages such as "java.net.UnknownHostException: host" followed by the
            // proxy hint.
            throw new IOException(String.format("%s%s", e.getClass().getName(), msg == null ? "" : ": " + msg) + PROXY_INFO_MSG);
        }

        if (result == null)
        {
            throw new IOException("No SonargraphBuild version matches '" + versionToMatch + "'.");
        }

        return result;
    }

    public static String getVersionFromUrl(final String url)
    {
        assert url != null : "Parameter 'url' of method 'getVersionFromUrl' must not be null";
        final String postFix = "_yyyy-mm-dd.zip";
        assert url.length() > postFix.length() : "Wrong url format: " + url;
        final int lastSlash = url.lastIndexOf('/');
        assert lastSlash > 0 : "Wrong url format: " + url;
        return url.substring(lastSlash + 1, url.length() - postFix.length());
    }

    public void downloadIntoDirectory(final IProgressReporter reporter, final File sonargraphBuildRoot, final String downloadUrl) throws IOException
    {
        assert reporter != null : "Parameter 'reporter' of method 'downloadIntoDirectory' must not be null";
        assert sonargraphBuildRoot != null : "Parameter 'sonargraphBuildRoot' of method 'downloadIntoDirectory' must not be null";
        assert downloadUrl != null && downloadUrl.length() > 0 : "Parameter 'downloadUrl' of method 'downloadIntoDirectory' must not be empty";
        if (!sonargraphBuildRoot.exists())
        {
            sonargraphBuildRoot.mkdirs();
        }

        try
        {
            try (ZipInputStream zip = new ZipInputStream(new URL(downloadUrl).openConnection(m_proxy).getInputStream()))
            {
                ZipEntry entry = zip.getNextEntry();
                while (entry != null)
                {
                    final String name = entry.getName();
                    // Skipped entries are neither reported nor path-checked.
                    if (!name.contains("/example/") && !name.contains("/doc/"))
                    {
                        reporter.notify(name);
                        // The path is built from the raw entry name, so a name containing ".." can
                        // resolve outside the root. In that case the check aborts the whole
                        // extraction, and the outer catch rewraps the error.
                        final File file = new File(sonargraphBuildRoot.getPath() + File.separatorChar + entry.getName());
                        if (!isWithinDirectory(sonargraphBuildRoot, file))
                        {
                            throw new IOException("Zip entry '" + name + "' is outside of target directory " + sonargraphBuildRoot.getPath());
                        }
                        if (entry.isDirectory())
                        {
                            // mkdir creates only the last path element, so its parent must already
                            // exist.
                            file.mkdir();
                        }
                        else
                        {
                            extract(zip, file);
                        }
                    }

                    entry = zip.getNextEntry();
                }
            }
        }
        catch (final Exception e)
        {
            final String msg = e.getMessage();
            throw new IOException(String.format("Failed to download SonargraphBuild from %s: %s%s", downloadUrl, e.getClass().getName(),
                    msg == null ? "" : ": " + msg) + PROXY_INFO_MSG
                    + "\nIf the build server cannot connect to the internet, download and extract SonargraphBuild to the build server and use the parameter 'installationDirectory'.");
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator is appended so that "/a/b" does not count as containing "/a/bc/x". The directory
     * itself counts as within.
     */
    private static boolean isWithinDirectory(final File directory, final File file) throws IOException
    {
        final String directoryPath = directory.getCanonicalPath();
        final String filePath = file.getCanonicalPath();
        final String prefix = directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator;
        return filePath.equals(directoryPath) || filePath.startsWith(prefix);
    }

    private void extract(final ZipInputStream input, final File out) throws IOException
    {
        // read returns -1 at the end of the current entry, not of the archive, so the zip stream
        // stays usable for getNextEntry. Only the output file is closed here.
        final byte[] buffer = new byte[1024 * 1024];
        int read;
        try (OutputStream output = new BufferedOutputStream(new FileOutputStream(out)))
        {
            while ((read = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, read);
            }
        }
    }

    public static String getDirectoryNameFromUrl(final String url)
    {
        assert url != null && url.length() > 0 : "Parameter 'url' of method 'getDirectoryNameFromUrl' must not be empty";

        assert url.length() > 8 : "Parameter 'url' does not have the correct format: " + url;
        final int startIndex = url.lastIndexOf('/');
        final int endIndex = url.length() - ".zip".length();

        assert startIndex > 0 : "Parameter 'url' does not have the correct format: " + url;
        assert endIndex > 0 && endIndex > startIndex : "Parameter 'url' does not have the correct format: " + url;

        return url.substring(startIndex + 1, endIndex);
    }

}
