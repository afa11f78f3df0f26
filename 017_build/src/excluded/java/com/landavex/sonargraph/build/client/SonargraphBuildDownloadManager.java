/*
 * Finds or installs an unpacked distribution under a per-user application directory and returns
 * its folder. getSonargraphBuildInstallation first looks at already extracted folders, which are
 * sorted by the suffix after their last underscore, and only queries the remote JSON index when
 * none fits or an update is requested. It then either reuses a local folder or streams the zip
 * into the root directory. A lock directory serializes this work across processes, and helpers
 * record failures in m_errorMessage for getErrorMessage instead of throwing.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.SonargraphBuildException;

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
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Downloads and installs SonargraphBuild from a public repository.
 */
public final class SonargraphBuildDownloadManager
{
    /**
     * Appended to every network-related error message so that callers see a hint about proxy
     * settings.
     */
    private static final String PROXY_INFO_MSG = "\n\nThe reason might be a missing or wrong proxy configuration.\nCheck the user manual at http://eclipse.acme.example/doc/build/content/index.html"; //$NON-NLS-1$
    private static final String TOC_URL = "https://eclipse.acme.example/jenkins/sonargraphBuild/sonargraphBuild.json"; //$NON-NLS-1$
    private static final String TOC_TEST_URL = "https://eclipse.acme.example/test/sonargraphBuild/sonargraphBuild.json"; //$NON-NLS-1$
    /**
     * Created inside the installation root; its existence is the cross-process lock taken by
     * lock() and removed by unlock().
     */
    private static final String LOCK_DIR = "download-lock"; //$NON-NLS-1$
    private static final String APPLICATION_NAME = "SonargraphBuild";

    /**
     * Parent of all extracted distribution folders; each child folder's name is matched against
     * index entries and version requests.
     */
    private final File m_sonargraphBuildRoot;
    private final ILogger m_logger;
    /**
     * Reset at the start of each installation request and set by the lookup or download helper
     * that fails; it stays null when nothing failed.
     */
    private String m_errorMessage;
    /**
     * Used for every URL connection; it stays a direct connection unless a non-empty proxy host is
     * given to the constructor.
     */
    private Proxy m_proxy = Proxy.NO_PROXY;
    private final File m_lockDirectory;

    /**
     * Builds the root path from OS conventions, creates it, and configures the optional HTTP
     * proxy; no network access happens here.
     */
    public SonargraphBuildDownloadManager(ILogger logger, String proxyHost, String proxyPort, String proxyUser, String proxyPassword)
    {
        /*
         * Determine installation directory according to operating system conventions
         */
        final String os = System.getProperty("os.name", "unknown").trim().toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$
        final String userHome = System.getProperty("user.home"); //$NON-NLS-1$
        String appDataDir = null;
        // Windows prefers the APPDATA variable and falls back to the usual roaming folder under
        // the user home; the mac branch also requires an 'x' in the name, as in "mac os x".
        if (os.contains("windows"))
        {
            final String appDataEnvVar = System.getenv("APPDATA");
            if (appDataEnvVar != null)
            {
                appDataDir = String.format("%s\\acme\\Sonargraph", appDataEnvVar);
            }
            else
            {
                appDataDir = String.format("%s\\AppData\\Roaming\\acme\\Sonargraph", userHome);
            }
        }
        else if (os.contains("linux"))
        {
            appDataDir = String.format("%s/.acme/Sonargraph", userHome);
        }
        else if (os.contains("mac") && os.contains("x"))
        {
            appDataDir = String.format("%s/Library/Application Support/acme/Sonargraph", userHome);
        }
        assert appDataDir != null : "Unsupported operating system: " + os;

        final File applicationDirectory = new File(appDataDir);
        // mkdirs also creates any missing parent directories; its result is not checked, only
        // asserted afterwards.
        if (!applicationDirectory.isDirectory())
        {
            //with that all directories are created which do not exist yet
            applicationDirectory.mkdirs();
        }

        assert applicationDirectory.isDirectory() : appDataDir + " is not a directory!";

        // mkdirs is a no-op when the directory already exists, so repeated construction is
        // harmless.
        m_sonargraphBuildRoot = new File(applicationDirectory, "Build");
        m_sonargraphBuildRoot.mkdirs();
        m_logger = logger;
        m_lockDirectory = new File(m_sonargraphBuildRoot, LOCK_DIR);

        if (proxyHost != null && proxyHost.length() > 0)
        {
            assert proxyPort != null : "'proxyPort' must not be null";
            // The port string must parse as an integer, or Integer.valueOf throws
            // NumberFormatException from the constructor.
            m_proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.valueOf(proxyPort).intValue()));
            if (proxyUser != null)
            {
                assert proxyPassword != null : "'proxyPassword' must not be null";
                // Authenticator.setDefault replaces the JVM-wide default, so these credentials
                // apply to every authenticated connection made in this process afterwards.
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
    }

    /**
     * @return URL of newest distribution with the given version number.
     */
    private String getNewestSonargraphBuildUrl(String version, String urlString)
    {
        String result = null;
        // Reads the JSON index through the configured proxy; try-with-resources closes the stream
        // on both success and failure.
        try (Reader reader = new BufferedReader(new InputStreamReader(new URL(urlString).openConnection(m_proxy).getInputStream())))
        {
            final JSONObject data = (JSONObject) JSONValue.parseWithException(reader);
            // The index is expected to be an object whose "list" array holds entries with "id" and
            // "url" strings.
            final JSONArray versions = (JSONArray) data.get("list");
            String youngestDatePart = null;
            for (Object obj : versions)
            {
                final JSONObject entry = (JSONObject) obj;
                // With a concrete version, every matching entry is scanned and the one with the
                // greatest url suffix wins; with null, the first entry whose id is "newest" is
                // taken at once.
                if (version != null)
                {

                    final String entryVersion = (String) entry.get("id");
                    // Appending '.' to both sides makes the match end on a version boundary:
                    // requesting "9.4" accepts id "9.4.1" ("9.4.1." starts with "9.4.") but
                    // rejects "9.40".
                    if (!"newest".equals(entryVersion) && (entryVersion + '.').startsWith(version + '.')) // $NON-NLS-1$
                    {
                        String url = (String) entry.get("url");
                        // URLs have the form SonargraphBuild_<ver>_<datePart>.zip
                        final String datePart = url.substring(url.lastIndexOf('_') + 1);
                        // The suffix after the last '_' is compared as a plain string, so "b"
                        // beats "a" and "10" loses to "9".
                        if (youngestDatePart == null || datePart.compareTo(youngestDatePart) > 0)
                        {
                            result = url;
                            youngestDatePart = datePart;
                        }
                    }
                }
                else
                {
                    if (entry.get("id").equals("newest"))
                    {
                        result = (String) entry.get("url");
                        break;
                    }
                }
            }
            // Records a not-found message but still returns null, leaving the choice of fallback
            // to the caller.
            if (result == null)
            {
                m_errorMessage = String.format("Cannot locate SonargraphBuild version '%s' on '%s'", version, urlString); //$NON-NLS-1$
            }
        }
        catch (Exception e)
        {
            // Any failure, parsing and casting included, becomes a message made of the exception
            // class and text plus the proxy hint.
            final String msg = e.getMessage();
            m_errorMessage = String.format("%s%s", e.getClass().getName(), msg == null ? "" : ": " + msg) + PROXY_INFO_MSG;
        }
        return result;
    }

    /**
     * Extracts the version number between the first '-' (or the first '_' if there is no '-') and the last '_' of a directory name.
     */
    private static String extractVersionNumber(String directoryName)
    {
        // Example: "App-1.2.3_x" yields "1.2.3"; "App_1.2_x" has no '-', so the start is the first
        // '_' and the result is "1.2".
        final int start = directoryName.indexOf('-') >= 0 ? directoryName.indexOf('-') : directoryName.indexOf('_');
        return directoryName.substring(start + 1, directoryName.lastIndexOf('_'));
    }

    /**
     * While this method has not returned, the currently executing process is the
     * only one that is downloading SonargraphBuild. It uses a crude locking
     * based on atomic creation of the m_lockDirectory. This is not the most
     * efficient or best behaved approach if multiple processes need to wait for
     * each other but seems adequate for our purposes.
     */
    private void lock()
    {
        // mkdir succeeds for only one process while the directory is absent, which makes creating
        // it an atomic test-and-set.
        while (!m_lockDirectory.mkdir())
        {
            // A lock older than 5 * 60 * 1000 = 300000 ms is treated as stale and deleted; the
            // loop then retries mkdir.
            if (System.currentTimeMillis() - m_lockDirectory.lastModified() > 5 * 60 * 1000)
            {
                m_lockDirectory.delete();
            }
            else
            {
                try
                {
                    m_logger.info("Waiting for other process to finish "
                            + "download of SonargraphBuild (max 5 min)");
                    // Polls every three seconds, so a fresh lock is waited on for up to about a
                    // hundred attempts before it counts as stale.
                    Thread.sleep(3000);
                }
                catch (InterruptedException interrupted)
                {
                    // Restores the interrupt flag before turning the interruption into an
                    // unchecked exception for the caller.
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Interrupted while waiting for SonargraphBuild download lock", interrupted);
                }
            }
        }
    }

    /**
     * This method must only be called if the currently executing process has
     * locked the downloader (using {@link #lock()}).
     */
    private void unlock()
    {
        // A failed delete is only logged; the leftover directory will be treated as stale after
        // five minutes.
        if (!m_lockDirectory.delete())
        {
            m_logger.info("Failed to delete SonargraphBuild lock directory: " + m_lockDirectory.getPath());
        }
    }

    /**
     * Returns the first readable file in the plugins folder named like an osgi jar; File.list
     * gives no defined order when several match.
     */
    public static File determineOsgiJar(File installationDirectory) throws SonargraphBuildException
    {
        assert installationDirectory != null : "Parameter 'installationDirectory' of method 'configureClassPath' must not be null";
        final File pluginDir = new File(installationDirectory, "plugins");
        if (!pluginDir.isDirectory())
        {
            throw new SonargraphBuildException(String.format("Invalid 'installationDirectory': %s/plugins does not exist",
                    installationDirectory.getPath()));
        }

        File osgiJarFile = null;
        for (String fileName : pluginDir.list())
        {
            if (fileName.startsWith("org.eclipse.osgi_") && fileName.endsWith(".jar")) // $NON-NLS-1$
            {
                osgiJarFile = new File(pluginDir, fileName);
                break;
            }
        }
        // Also rejects a matching jar that exists but cannot be read.
        if (osgiJarFile == null || !osgiJarFile.canRead())
        {
            throw new SonargraphBuildException(String.format("Invalid 'installationDirectory': %s/plugins does not contain the required org.eclipse.osgi jar file",
                    installationDirectory.getPath()));
        }

        return osgiJarFile;
    }

    /**
     * Get Sonargraph installation directory. May download installation. Returns
     * null if installation or download failed. 'requestedVersion' may be a concrete
     * version number like '2012.3', 'same', 'newest' or empty.
     * clientVersion should be of the form '1.1.2-SNAPSHOT'.
     */
    public File getSonargraphBuildInstallation(boolean autoUpdate, boolean useTestRepository, String requestedVersion, String clientVersion)
    {
        // Requests "same", "newest" or blank are first normalized, so that version is either a
        // concrete prefix or null, meaning any version.
        assert requestedVersion != null;
        assert clientVersion != null && clientVersion.length() > 0;

        String selectedPath = null;
        // Cleared so that a message left by an earlier call cannot be mistaken for one from this
        // call.
        m_errorMessage = null;

        // get released distribution version number
        if (clientVersion.endsWith("-SNAPSHOT"))
        {
            // Nine is the length of "-SNAPSHOT", so "1.1.2-SNAPSHOT" becomes "1.1.2".
            clientVersion = clientVersion.substring(0, clientVersion.length() - 9);
        }
        if ("same".equals(requestedVersion))
        {
            requestedVersion = clientVersion;
        }
        else if ("newest".equals(requestedVersion) || requestedVersion.trim().length() == 0)
        {
            requestedVersion = null;
        }
        final String version = requestedVersion;

        // All listing, lookup and extraction below happen while holding the lock; every exit path,
        // including the early returns, releases it in finally.
        lock();
        try
        {
            // Local candidates are sorted in descending order of their suffix after the last '_',
            // so index 0 is the one that sorts greatest.
            final List<String> availableVersions = Arrays.stream(m_sonargraphBuildRoot.listFiles())
                    .filter(File::isDirectory)
                    .map(File::getName)
                    .filter(name -> name.startsWith("SonargraphBuild"))
                    .sorted((a, b) -> -a.substring(a.lastIndexOf('_') + 1).compareTo(b.substring(b.lastIndexOf('_') + 1)))
                    .collect(Collectors.toList());
            // The only path with no network access: any version is acceptable, one exists, and no
            // update was requested.
            if (version == null && availableVersions.size() != 0 && !autoUpdate)
            {
                // We need any installation and have one
                selectedPath = availableVersions.get(0);
            }
            else
            {
                // We are interested in a specific or the newest version of the
                // client
                if (version != null)
                {
                    // Because the list is sorted in descending order, findFirst picks the matching
                    // folder that sorts greatest, using the same dotted-prefix rule as the index
                    // lookup.
                    final Optional<String> matchingInstallation = availableVersions.stream()
                            .filter(name -> (extractVersionNumber(name) + '.').startsWith(version + '.'))
                            .findFirst();
                    if (matchingInstallation.isPresent())
                    {
                        selectedPath = matchingInstallation.get();
                    }
                }
                // With autoUpdate the index is queried even when a local match was found; a found
                // match stays as the fallback if the query fails.
                if (selectedPath == null || autoUpdate)
                {
                    // Couldn't find specific version, or need some version
                    // and have none, or want latest version

                    final String newestBuildUrl = getNewestSonargraphBuildUrl(requestedVersion, useTestRepository ? TOC_TEST_URL : TOC_URL);
                    // With version null and autoUpdate set, no local folder was chosen yet, so an
                    // unreachable index leads to null here even when installations exist.
                    if (newestBuildUrl == null)
                    {
                        if (selectedPath == null)
                        {
                            // couldn't determine newest version; not our fault
                            // -> error exit
                            return null;
                        }
                        // use existing version instead come to code after
                        // finally{}...
                    }
                    else
                    {
                        // Example: ".../App_1.2_b.zip" gives dirName "App_1.2_b"; the trailing
                        // four characters removed are ".zip".
                        final int lastSlash = newestBuildUrl.lastIndexOf('/');
                        // URLs have the form SonargraphBuild_<ver>_<datePart>.zip
                        final String dirName = newestBuildUrl.substring(lastSlash + 1, newestBuildUrl.length() - 4);
                        if (availableVersions.contains(dirName))
                        {
                            selectedPath = dirName;
                        }
                        else
                        {
                            // Only reached when that exact folder is absent locally; a failed
                            // download leaves the reason in m_errorMessage.
                            if (!downloadSonargraphBuild(newestBuildUrl, dirName))
                            {
                                return null;
                            }
                            selectedPath = dirName;
                        }
                    }
                }
            }
        }
        finally
        {
            unlock();
        }

        assert selectedPath != null : "'selectedPath' must not be null here";
        m_logger.info("Using SonargraphBuild installation: " + selectedPath);

        // The folder may be an older local one if the index could not be read.
        return new File(m_sonargraphBuildRoot, selectedPath);
    }

    /**
     * Null after a successful call; otherwise it describes the index or download failure behind a
     * null result.
     */
    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    /**
     * Deletes all files/directories below dir - including dir itself.
     */
    private void deleteDirectoryRecursively(File dir)
    {
        assert dir != null : "parameter 'dir' must not be null";
        // Does nothing when dir is not a directory, so a plain file passed in is left untouched.
        if (dir.isDirectory())
        {
            for (File file : dir.listFiles())
            {
                if (file.isDirectory())
                {
                    deleteDirectoryRecursively(file);
                }
                // Runs after the recursive call has emptied a subdirectory, so the delete can then
                // succeed on it.
                file.delete();
            }

            dir.delete();
        }
    }

    /**
     * Downloads and extracts the distribution. Assumes the caller has already
     * ensured exclusive access to the installation by calling {@link #lock()}.
     */
    private boolean downloadSonargraphBuild(String newestBuildUrl, String dirName)
    {
        // Enforces the precondition that the lock directory exists, which is true only between
        // lock() and unlock().
        assert m_lockDirectory.isDirectory() : "m_lockDirectory must be a directory here";

        m_logger.info("Downloading " + dirName + "...");
        final boolean success = download(newestBuildUrl, m_sonargraphBuildRoot);
        if (!success)
        {
            // Removes whatever was extracted into the dirName folder, so a partial install is not
            // picked up by later listings.
            deleteDirectoryRecursively(new File(m_sonargraphBuildRoot, dirName));
        }
        return success;
    }

    /**
     * Copies only the current zip entry: ZipInputStream.read returns -1 at the end of that entry,
     * not at the end of the archive.
     */
    private void extract(ZipInputStream input, File out) throws IOException
    {
        // A 1 MiB buffer (1048576 bytes) is reused for every chunk; the output stream is closed
        // after each entry.
        final byte[] buffer = new byte[1048576];
        int read;
        try (OutputStream output = new BufferedOutputStream(new FileOutputStream(out)))
        {
            while ((read = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, read);
            }
        }
    }

    /**
     * Compares canonical paths so that ".." segments and symbolic links are resolved before the
     * check.
     */
    private static boolean isInsideDirectory(File file, File directory) throws IOException
    {
        final String base = directory.getCanonicalPath();
        final String path = file.getCanonicalPath();
        // Adding the separator keeps a sibling like "/root/ab" from passing as inside "/root/a".
        return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Streams the archive straight from the connection without a temporary file, so a failure
     * midway leaves partial output behind.
     */
    private boolean download(String fromUrl, File intoDirectory)
    {
        try (ZipInputStream zip = new ZipInputStream(new URL(fromUrl).openConnection(m_proxy).getInputStream()))
        {
            ZipEntry entry = zip.getNextEntry();
            while (entry != null)
            {
                final String name = entry.getName();
                // Entries whose path contains an example or doc folder are skipped entirely and
                // are never written.
                if (!name.contains("/example/") && !name.contains("/doc/"))
                {
                    final File file = new File(intoDirectory.getPath() + File.separatorChar + entry.getName());
                    // Rejects entries whose names resolve outside the target, which aborts the
                    // whole download through the catch below.
                    if (!isInsideDirectory(file, intoDirectory))
                    {
                        throw new IOException("Zip entry is outside of the target directory: " + name);
                    }
                    if (entry.isDirectory())
                    {
                        // Only the last path level is created; the archive's own directory entries
                        // are relied on to create parents first.
                        file.mkdir();
                    }
                    else
                    {
                        m_logger.info(name);
                        // Writes the entry's bytes while the zip stream stays positioned on this
                        // entry.
                        extract(zip, file);
                    }
                }
                entry = zip.getNextEntry();
            }
        }
        catch (Exception e)
        {
            final String msg = e.getMessage();
            // Combines the url, exception class and text, the proxy hint, and advice for offline
            // build servers into one message.
            m_errorMessage = String.format("Failed to download SonargraphBuild from %s: %s%s", fromUrl, e.getClass().getName(), msg == null ? ""
                    : ": " + msg)
                    + PROXY_INFO_MSG
                    + "\nIf the build server cannot connect to the internet, download and extract SonargraphBuild to the build server and use the parameter 'installationDirectory'.";

            return false;
        }

        return true;
    }
}
