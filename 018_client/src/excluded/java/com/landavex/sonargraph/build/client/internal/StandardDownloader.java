/*
 * Downloads and unpacks a build distribution over HTTP, optionally through a proxy. The
 * constructor fixes the proxy and the catalogue location. determineMatchingUrl reads a JSON
 * catalogue via getVersionData and picks one archive URL from its "list" array.
 * downloadIntoDirectory then streams that zip archive into a local directory, using extract for
 * each file entry. The static helpers derive a version or directory name from such an archive URL
 * by cutting off its fixed-length suffix.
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
    private static final String PROXY_INFO_MSG = "\n\nThe reason might be a missing or wrong proxy configuration.\nCheck the user manual at http://downloads.vendor.example/doc/build/content/index.html";

    /**
     * Chooses how determineMatchingUrl selects a catalogue entry: an exact id, the entry whose id
     * is "newest", or the youngest build whose version starts with the given one.
     */
    public static enum VersionFlag
    {
        SAME,
        NEWEST,
        NEWEST_MATCHING;

        /**
         * Lower-cased constant name, so NEWEST_MATCHING yields "newest_matching".
         */
        public String getPresentationName()
        {
            return name().toLowerCase();
        }
    }

    private static final String TOC_URL = "https://downloads.vendor.example/jenkins/sonargraphBuild/sonargraphBuild.json";

    /**
     * Used for every connection this instance opens, both for the catalogue and for the archive.
     */
    private final Proxy m_proxy;
    private final String m_repository;

    /**
     * A non-numeric proxyPort makes Integer.valueOf throw NumberFormatException. The asserts run
     * only when assertions are enabled. Authenticator.setDefault replaces the JVM-wide
     * authenticator, so credentials also apply to other connections in the same process.
     */
    public StandardDownloader(String proxyHost, String proxyPort, final String proxyUser, final String proxyPassword, String repository)
    {
        if (proxyHost != null && proxyHost.length() > 0)
        {
            assert proxyPort != null : "'proxyPort' must not be null";
            m_proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.valueOf(proxyPort)));
            if (proxyUser != null)
            {
                assert proxyPassword != null : "'proxyPassword' must not be null";
                Authenticator.setDefault(new Authenticator()
                {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication()
                    {
                        return new PasswordAuthentication(proxyUser, proxyPassword.toCharArray());
                    }
                });
            }
        }
        else
        {
            m_proxy = Proxy.NO_PROXY;
        }
        // A null or empty repository falls back to the built-in catalogue URL.
        m_repository = repository != null && !repository.isEmpty() ? repository : TOC_URL;
    }

    /**
     * Protected so a subclass can supply catalogue data from elsewhere. The cast throws
     * ClassCastException if the top-level JSON value is not an object.
     */
    protected JSONObject getVersionData(URL url) throws Exception
    {
        try (Reader reader = new BufferedReader(new InputStreamReader(url.openConnection(m_proxy).getInputStream())))
        {
            return (JSONObject)JSONValue.parseWithException(reader);
        }
    }

    /**
     * Returns the archive URL of the first exact match (SAME), the first "newest" entry (NEWEST),
     * or the matching entry with the greatest date suffix (NEWEST_MATCHING).
     */
    public final String determineMatchingUrl(String versionToMatch, VersionFlag versionFlag) throws Exception
    {
        assert versionFlag != null : "Parameter 'versionFlag' of method 'determineMatchingUrl' must not be null";

        String result = null;
        // Any failure while fetching, parsing or casting, including a missing "list" or "id", is
        // rethrown as IOException carrying the proxy hint.
        try
        {
            JSONArray versions = (JSONArray)getVersionData(new URL(m_repository)).get("list");
            String youngestDatePart = null;
            for (Object obj : versions)
            {
                JSONObject entry = (JSONObject)obj;
                String entryVersion = (String)entry.get("id");
                String url = (String)entry.get("url");
                if (versionFlag == VersionFlag.NEWEST && entryVersion.equals("newest"))
                {
                    result = url;
                    break;
                }
                if (versionFlag == VersionFlag.SAME && entryVersion.equals(versionToMatch))
                {
                    result = url;
                    break;
                }
                // Appending "." to both sides makes the match end at a version segment: "9.1"
                // matches "9.1" and "9.1.2" but not "9.10", because "9.10." does not start with
                // "9.1.".
                if (versionFlag == VersionFlag.NEWEST_MATCHING && !entryVersion.equals("newest")
                    && (entryVersion + ".").startsWith(versionToMatch + "."))
                {
                    // The date suffix after the last '_' is compared lexically to find the youngest build
                    String datePart = url.substring(url.lastIndexOf('_') + 1);
                    if (youngestDatePart == null || datePart.compareTo(youngestDatePart) > 0)
                    {
                        result = url;
                        youngestDatePart = datePart;
                    }
                }
            }
        }
        catch (Exception e)
        {
            String msg = e.getMessage();
            throw new IOException(String.format("%s%s", e.getClass().getName(), msg == null ? "" : ": " + msg) + PROXY_INFO_MSG);
        }
        // Thrown outside the try block, so this message is not given the proxy hint.
        if (result == null)
        {
            throw new IOException("No SonargraphBuild version matches '" + versionToMatch + "'.");
        }
        return result;

    }

    /**
     * Removes everything up to the last slash and the 15 characters of an "_yyyy-mm-dd.zip"
     * suffix, e.g. ".../name-9.1.2_yyyy-mm-dd.zip" gives "name-9.1.2".
     */
    public static String getVersionFromUrl(String url)
    {
        assert url != null : "Parameter 'url' of method 'getVersionFromUrl' must not be null";
        String postFix = "_yyyy-mm-dd.zip";
        assert url.length() > postFix.length() : "Wrong url format: " + url;
        int lastSlash = url.lastIndexOf('/');
        assert lastSlash > 0 : "Wrong url format: " + url;
        return url.substring(lastSlash + 1, url.length() - postFix.length());
    }

    public interface IProgressReporter
    {
        void notify(String msg);
    }

    public void downloadIntoDirectory(IProgressReporter reporter, File sonargraphBuildRoot, String downloadUrl) throws IOException
    {
        assert reporter != null : "Parameter 'reporter' of method 'downloadIntoDirectory' must not be null";
        assert sonargraphBuildRoot != null : "Parameter 'sonargraphBuildRoot' of method 'downloadIntoDirectory' must not be null";
        assert downloadUrl != null && downloadUrl.length() > 0 : "Parameter 'downloadUrl' of method 'downloadIntoDirectory' must not be empty";

        if (!sonargraphBuildRoot.exists())
        {
            sonargraphBuildRoot.mkdirs();
        }

        // The outside-directory check throws inside this try, so it is also rewrapped by the catch
        // below with the download message.
        try (ZipInputStream zip = new ZipInputStream(new URL(downloadUrl).openConnection(m_proxy).getInputStream()))
        {
            // The trailing separator keeps a sibling such as "root2" from passing a prefix check
            // against "root".
            final String rootPath = sonargraphBuildRoot.getCanonicalPath() + File.separatorChar;
            ZipEntry entry = zip.getNextEntry();
            while (entry != null)
            {
                String name = entry.getName();
                // Entries whose path contains an example or doc folder are skipped and not
                // reported.
                if (!name.contains("/example/") && !name.contains("/doc/"))
                {
                    reporter.notify(name);
                    File file = new File(sonargraphBuildRoot.getPath() + File.separatorChar + entry.getName());
                    // Reject entries that would be written outside the target directory
                    if (!file.getCanonicalPath().startsWith(rootPath))
                    {
                        throw new IOException("Zip entry outside of target directory: " + name);
                    }
                    if (entry.isDirectory())
                    {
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
        catch (Exception e)
        {
            String msg = e.getMessage();
            throw new IOException(String.format("Failed to download SonargraphBuild from %s: %s%s", downloadUrl, e.getClass().getName(), msg == null ? ""
                    : ": " + msg) + PROXY_INFO_MSG
                    + "\nIf the build server cannot connect to the internet, download and extract SonargraphBuild to the build server and use the parameter 'installationDirectory'.");
        }
    }

    /**
     * ZipInputStream.read returns -1 at the end of the current entry, so this copies exactly one
     * entry and leaves the stream positioned for getNextEntry.
     */
    private void extract(ZipInputStream input, File out) throws IOException
    {
        byte buffer[] = new byte[1024 * 1024];
        try (OutputStream output = new BufferedOutputStream(new FileOutputStream(out)))
        {
            int read;
            while ((read = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, read);
            }
        }
    }

    /**
     * Unlike getVersionFromUrl, keeps the date suffix and strips only ".zip": "a/b_x.zip" gives
     * "b_x".
     */
    public static String getDirectoryNameFromUrl(String url)
    {
        assert url != null && url.length() > 0 : "Parameter 'url' of method 'getDirectoryNameFromUrl' must not be empty";
        assert url.length() > 8 : "Parameter 'url' does not have the correct format: " + url;

        final int startIndex = url.lastIndexOf('/');
        final int endIndex = url.length() - ".zip".length();
        assert startIndex > 0 : "Parameter 'url' does not have the correct format: " + url;
        assert endIndex > 0 && endIndex > startIndex : "Parameter 'url' does not have the correct format: " + url;
        String directorName = url.substring(startIndex + 1, endIndex);
        return directorName;
    }
}
