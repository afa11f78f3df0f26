/*
 * Finds a local installation directory of the build application under a per-user root directory,
 * and downloads one when needed. getSonargraphBuildInstallation turns the requested version into a
 * version string and a StandardDownloader.VersionFlag, then takes a directory lock shared across
 * processes. It scans the root for installation directories and either picks a local match or asks
 * the downloader for a matching URL and unpacks that build into the root. Each call leaves its
 * outcome in m_errorMessage and m_updateInfo, which callers read afterwards through the getters.
 * The static helpers inspect an installation's plugins folder for the OSGi framework jar and for
 * the version of the build plugin.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.client.internal.StandardDownloader;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Implements the downloader's progress reporter, so the manager can pass itself to
 * downloadIntoDirectory. The result fields are overwritten by each lookup call.
 */
public final class SonargraphBuildInstallationManager implements StandardDownloader.IProgressReporter
{
    private static final int TIMEOUT_IN_MIN = 5;
    /**
     * Lock age limit in milliseconds: 5 * 60 * 1000 = 300000, compared against the lock
     * directory's last-modified time.
     */
    private static final int TIMEOUT_ON_LOCK_DIR = TIMEOUT_IN_MIN * 60 * 1000;
    /**
     * Stripped from the client version only in the blank-request case, so 9.1.1-SNAPSHOT is
     * matched as 9.1.1.
     */
    private static final String SNAPSHOT_POSTFIX = "-SNAPSHOT";

    /**
     * Name of the lock directory created inside the installation root; it is public, and the tests
     * use it to create or remove the lock.
     */
    public static final String LOCK_DIR = "download-lock";
    /**
     * Installation directories are recognised by this prefix, and extractVersionNumber skips its
     * length plus one separator character.
     */
    private static final String APPLICATION_NAME = "SonargraphBuild";

    private final File m_sonargraphBuildRoot;
    private final ILogger m_logger;
    /**
     * Cleared at the start of every lookup and set on each path that returns null.
     */
    private String m_errorMessage;
    private final File m_lockDirectory;
    private final StandardDownloader m_downloader;
    /**
     * Set when a lookup ends on an exact local match, on an already installed download target or
     * on a fresh download; the plain local rematch leaves it unchanged.
     */
    private String m_updateInfo;

    /**
     * Supplies the root directory that holds the installations and the lock; it is resolved once,
     * in the constructor.
     */
    public static interface IApplicationRootProvider
    {
        File determineDirectory();
    }

    /**
     * Picks a per-user data directory by OS name and creates it, and its Build subdirectory, if
     * absent; it returns the Build subdirectory. On Windows the APPDATA variable is preferred,
     * with a fallback below user.home, while Linux and Mac OS X use fixed paths below user.home.
     */
    public static class StandardApplicationRootProvider implements IApplicationRootProvider
    {
        @Override
        public File determineDirectory()
        {
            final String osName = System.getProperty("os.name", "unknown").trim().toLowerCase();
            final String userHome = System.getProperty("user.home");

            String appDataDir = null;
            // os.name was lower-cased above, so these contains checks ignore case.
            if (osName.contains("windows"))
            {
                final String appDataEnvVar = System.getenv("APPDATA");
                if (appDataEnvVar != null)
                {
                    appDataDir = String.format("%s\\hello2morrow\\Sonargraph", appDataEnvVar);
                }
                else
                {
                    appDataDir = String.format("%s\\AppData\\Roaming\\hello2morrow\\Sonargraph", userHome);
                }
            }
            else if (osName.contains("linux"))
            {
                appDataDir = String.format("%s/.landavex/Sonargraph", userHome);
            }
            else if (osName.contains("mac") && osName.contains("x")) // Mac OS X
            {
                appDataDir = String.format("%s/Library/Application Support/landavex/Sonargraph", userHome);
            }
            assert appDataDir != null : "Unsupported operating system: " + osName;

            File applicationDirectory = new File(appDataDir);
            if (!applicationDirectory.isDirectory())
            {
                applicationDirectory.mkdirs();
            }
            assert applicationDirectory.isDirectory() : appDataDir + " is not a directory!";

            final File sonargraphBuildRoot = new File(applicationDirectory, "Build");
            if (!sonargraphBuildRoot.exists() || !sonargraphBuildRoot.isDirectory())
            {
                sonargraphBuildRoot.mkdirs();
            }
            return sonargraphBuildRoot;
        }
    }

    public SonargraphBuildInstallationManager(ILogger logger, String proxyHost, String proxyPort, String proxyUser, String proxyPassword,
            String repository)
    {
        this(logger, new StandardDownloader(proxyHost, proxyPort, proxyUser, proxyPassword, repository), new StandardApplicationRootProvider());
    }

    /**
     * Lets same-package code supply its own downloader and root provider; the root directory is
     * determined once here and stays fixed for the life of the instance.
     */
    SonargraphBuildInstallationManager(ILogger logger, StandardDownloader downloader, IApplicationRootProvider rootProvider)
    {
        m_logger = logger;
        m_downloader = downloader;
        m_sonargraphBuildRoot = rootProvider.determineDirectory();
        m_lockDirectory = new File(m_sonargraphBuildRoot, LOCK_DIR);
    }

    /**
     * Returns installation directory of SonargraphBuild.
     */
    public File getSonargraphBuildInstallation(boolean autoUpdate, String requestedVersion, String clientVersion)
    {
        assert requestedVersion != null;
        assert clientVersion != null && clientVersion.length() > 0;

        String selectedPath = null;
        m_errorMessage = null;

        final String cleanedClientVersion;
        if (clientVersion.endsWith(SNAPSHOT_POSTFIX))
        {
            cleanedClientVersion = clientVersion.substring(0, clientVersion.length() - SNAPSHOT_POSTFIX.length());
        }
        else
        {
            cleanedClientVersion = clientVersion;
        }

        final String versionToRequest;
        final StandardDownloader.VersionFlag versionFlag;
        boolean isExactVersionRequested = false;

        // A request equal to the SAME flag's presentation name asks for the client's own version
        // exactly as given, without removing the snapshot postfix.
        if (StandardDownloader.VersionFlag.SAME.getPresentationName().equals(requestedVersion))
        {
            versionToRequest = clientVersion;
            versionFlag = StandardDownloader.VersionFlag.SAME;
        }
        else if (StandardDownloader.VersionFlag.NEWEST.getPresentationName().equals(requestedVersion))
        {
            versionToRequest = null;
            versionFlag = StandardDownloader.VersionFlag.NEWEST;
        }
        else if (requestedVersion.trim().length() == 0)
        {
            versionToRequest = cleanedClientVersion;
            versionFlag = StandardDownloader.VersionFlag.NEWEST_MATCHING;
        }
        else
        {
            versionToRequest = requestedVersion;
            isExactVersionRequested = versionToRequest.split("\\.").length == 4;
            versionFlag = isExactVersionRequested ? StandardDownloader.VersionFlag.SAME : StandardDownloader.VersionFlag.NEWEST_MATCHING;
        }

        // The lock is taken before the try block, so a failed wait returns without calling unlock
        // and leaves the other process's lock directory in place.
        if (!lock())
        {
            m_errorMessage = "Interrupted while waiting for another process to finish the download of " + APPLICATION_NAME;
            return null;
        }
        try
        {
            // The do-while(false) block runs once, and each break jumps to the unlock in finally
            // and then to building the result File.
            do
            {
                // Keeps subdirectories whose names start with APPLICATION_NAME and sorts them in
                // descending string order of the text after the last underscore; with the date
                // suffixes seen in the tests this puts the most recent build first, where
                // findFirst in the matcher picks it.
                List<String> availableVersions = Arrays.stream(m_sonargraphBuildRoot.listFiles()).filter(f -> f.isDirectory()).map(f -> f.getName())
                        .filter(p -> p.startsWith(APPLICATION_NAME))
                        .sorted((p1, p2) -> -1 * p1.substring(p1.lastIndexOf('_') + 1).compareTo(p2.substring(p2.lastIndexOf('_') + 1)))
                        .collect(Collectors.toList());

                selectedPath = findMatchInDirectoriesList(versionToRequest, availableVersions);
                if (selectedPath != null)
                {
                    // Only a four-part request ends here on a local hit; partial or null requests
                    // still go on to the update check, so autoUpdate can find a newer build.
                    if (isExactVersionRequested)
                    {
                        m_updateInfo = "Most recent version '" + versionToRequest + "' of " + APPLICATION_NAME + " is already installed.";
                        break;
                    }
                }

                // The remote lookup runs when nothing is installed or when autoUpdate is on;
                // otherwise control skips to the local rematch below.
                if (availableVersions.isEmpty() || autoUpdate)
                {
                    if (availableVersions.isEmpty())
                    {
                        m_logger.info("No local installations found. Trying to download matching version.");
                    }
                    else if (autoUpdate)
                    {
                        m_logger.info("Check if a new matching version can be downloaded.");
                    }

                    if (selectedPath == null || autoUpdate)
                    {
                        final String newestBuildUrl;
                        try
                        {
                            // Any exception from the remote lookup ends the call with null and an
                            // error message that carries the exception's localized message.
                            newestBuildUrl = m_downloader.determineMatchingUrl(versionToRequest, versionFlag);
                        }
                        catch (Exception ex)
                        {
                            m_errorMessage = "Failed to download " + APPLICATION_NAME + ": " + ex.getLocalizedMessage();
                            m_logger.error(m_errorMessage);
                            return null;
                        }
                        // The directory name derived from the URL is compared with the local
                        // directory names, so a build already unpacked in the root is reused
                        // without downloading.
                        String versionToDownload = StandardDownloader.getDirectoryNameFromUrl(newestBuildUrl);
                        String versionFromUrl = StandardDownloader.getVersionFromUrl(newestBuildUrl);
                        if (availableVersions.contains(versionToDownload))
                        {
                            selectedPath = versionToDownload;
                            m_updateInfo = "Most recent version '" + versionFromUrl + "' is already installed.";
                            break;
                        }

                        // Not installed, so download
                        final File targetDirectory = new File(m_sonargraphBuildRoot, versionToDownload);
                        try
                        {
                            // Download latest matching version
                            m_logger.info("Downloading version '" + versionFromUrl + "'. This might take a couple of seconds ...");
                            // this is passed as the progress reporter, so the downloader can
                            // report artifacts through notify.
                            m_downloader.downloadIntoDirectory(this, m_sonargraphBuildRoot, newestBuildUrl);
                            selectedPath = targetDirectory.getName();
                            m_updateInfo = "Successfully updated to version '" + versionFromUrl + "'.";
                            break;
                        }
                        catch (IOException ex)
                        {
                            m_errorMessage = "Failed to download " + APPLICATION_NAME + " from '" + newestBuildUrl + "' into '"
                                    + targetDirectory.getAbsolutePath() + "'";
                            m_logger.error(m_errorMessage);
                            // Removes whatever was partly unpacked, so a later scan does not take
                            // an incomplete directory for an installation.
                            deleteDirectoryRecursively(targetDirectory);
                            return null;
                        }
                    }
                }

                // Reached only when installations exist and autoUpdate is off, since every branch
                // of the remote lookup breaks or returns; the local match then decides the result.
                selectedPath = findMatchInDirectoriesList(versionToRequest, availableVersions);
                if (selectedPath != null)
                {
                    break;
                }

                // No local match and no download, so the caller gets null with a hint to enable
                // autoUpdate.
                m_errorMessage = "No matching local " + APPLICATION_NAME + " installation for version '" + versionToRequest
                        + "' found. Consider enabling 'autoUpdate'.";
                return null;
            }
            while (false);
        }
        finally
        {
            unlock();
        }

        // Every path that leaves the block by break has set selectedPath, which holds a directory
        // name relative to the root.
        assert selectedPath != null : "'selectedPath' must not be null here";
        final File installationDirectory = new File(m_sonargraphBuildRoot, selectedPath);
        return installationDirectory;
    }

    /**
     * Returns the information about whether {@code SonargraphBuild} could been updated (successful or not) or it was
     * already up to date.
     */
    public String getUpdateInfo()
    {
        return m_updateInfo;
    }

    private String findMatchInDirectoriesList(String versionToRequest, List<String> directories)
    {
        Optional<String> matchingInstallation = directories.stream()
                .filter(p -> versionToRequest == null || (extractVersionNumber(p) + '.').startsWith(versionToRequest + '.'))
                .findFirst();
        return matchingInstallation.orElse(null);
    }

    private static String extractVersionNumber(String dirName)
    {
        final int end = dirName.lastIndexOf('_');
        return dirName.substring(Math.min(APPLICATION_NAME.length() + 1, end), end);
    }

    /**
     * Cross-process lock: mkdir succeeds for only one caller while the directory is absent. A lock
     * older than TIMEOUT_ON_LOCK_DIR is deleted and creation is retried. Otherwise the loop polls
     * every 3 s. Returns false, with the interrupt flag set again, when the wait is interrupted.
     */
    private boolean lock()
    {
        while (!m_lockDirectory.mkdir())
        {
            // lastModified returns 0 for a directory that vanished after the failed mkdir, so the
            // age test passes, the delete does nothing and creation is retried at once instead of
            // sleeping.
            if (System.currentTimeMillis() - m_lockDirectory.lastModified() > TIMEOUT_ON_LOCK_DIR)
            {
                m_lockDirectory.delete();
                continue;
            }

            try
            {
                m_logger.info("Waiting for other process to finish download of " + APPLICATION_NAME + " (max " + TIMEOUT_IN_MIN
                        + " min)");
                Thread.sleep(3000);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes the directory created by lock; a failure is only logged, and the directory then
     * stays until it ages past TIMEOUT_ON_LOCK_DIR and a later lock call removes it.
     */
    private void unlock()
    {
        if (!m_lockDirectory.delete())
        {
            m_logger.error("Failed to delete " + APPLICATION_NAME + " lock directory: " + m_lockDirectory.getPath());
        }
    }

    /**
     * Returns the OSGi jar file from the specified SonargraphBuild installation directory.
     *
     * @param installationDirectory installation directory of SonargraphBuild
     * @return file reference to the osgi jar
     * @throws SonargraphBuildException if the specified directory is not a valid SonargraphBuild installation directory
     */
    public static File determineOsgiJar(File installationDirectory) throws SonargraphBuildException
    {
        assert installationDirectory != null : "Parameter 'installationDirectory' of method 'determineOsgiJar' must not be null";

        File pluginDir = new File(installationDirectory, "plugins");
        if (!pluginDir.isDirectory())
        {
            throw new SonargraphBuildException(
                    String.format("Invalid 'installationDirectory': %s/plugins does not exist", installationDirectory.getPath()));
        }

        File osgiJarFile = null;
        String[] pluginDirList = pluginDir.list();
        if (pluginDirList != null)
        {
            // Takes the first org.eclipse.osgi_*.jar in the order File.list returns, and that
            // order is not sorted.
            for (final String fileName : pluginDirList)
            {
                if (fileName.startsWith("org.eclipse.osgi_") && fileName.endsWith(".jar"))
                {
                    osgiJarFile = new File(pluginDir, fileName);
                    break;
                }
            }
        }
        // A matching file that cannot be read is reported the same way as a missing jar.
        if (osgiJarFile == null || !osgiJarFile.canRead())
        {
            throw new SonargraphBuildException(String.format(
                    "Invalid 'installationDirectory': %s/plugins does not contain the required org.eclipse.osgi jar file",
                    installationDirectory.getPath()));
        }
        return osgiJarFile;
    }

    /**
     * Returns the version of the build jar in the specified SonargraphBuild installation directory.
     *
     * @param installationDirectoryPath absolute path to the SonargraphBuild installation directory
     * @return version of installed build plugin
     * @throws SonargraphBuildException if the specified directory is not a valid SonargraphBuild installation directory
     */
    public static ISonargraphBuild.Version determineVersionOfInstallation(String installationDirectoryPath) throws SonargraphBuildException
    {
        assert installationDirectoryPath != null && installationDirectoryPath
                .length() > 0 : "Parameter 'installationDirectoryPath' of method 'determineVersionOfInstallation' must not be empty";
        File pluginDir = new File(installationDirectoryPath, "plugins");
        if (!pluginDir.isDirectory())
        {
            throw new SonargraphBuildException(
                    String.format("Invalid 'installationDirectory': %s/plugins does not exist", installationDirectoryPath));
        }

        String[] pluginDirList = pluginDir.list();
        if (pluginDirList != null)
        {
            for (final String fileName : pluginDirList)
            {
                if (fileName.startsWith("com.landavex.sonargraph.build_") && fileName.endsWith(".jar"))
                {
                    int start = fileName.indexOf("_") + 1;
                    String withoutExtension = fileName.substring(0, fileName.length() - ".jar".length());
                    int end = withoutExtension.lastIndexOf("_");
                    if (end >= start)
                    {
                        String version = withoutExtension.substring(start, end);
                        return ISonargraphBuild.Version.fromString(version);
                    }
                    throw new SonargraphBuildException("Unsupported file name: " + fileName);
                }
            }
        }
        // Reached when plugins exists but holds no build plugin jar, or cannot be listed.
        throw new SonargraphBuildException(String.format("Invalid 'installationDirectory': %s.", installationDirectoryPath));
    }

    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    /**
     * Deletes children depth-first before their parent, since File.delete only removes empty
     * directories. Failed deletes are ignored, and a path that is not a directory is left alone.
     */
    private void deleteDirectoryRecursively(File dir)
    {
        assert dir != null : "parameter 'dir' must not be null";
        if (dir.isDirectory())
        {
            File[] fileList = dir.listFiles();
            if (fileList != null)
            {
                for (File file : fileList)
                {
                    if (file.isDirectory())
                    {
                        deleteDirectoryRecursively(file);
                    }
                    file.delete();
                }
            }
            dir.delete();
        }
    }

    /**
     * Progress callback of the IProgressReporter interface; it only logs the artifact name.
     */
    @Override
    public void notify(String artifactName)
    {
        assert artifactName != null && artifactName.length() > 0 : "Parameter 'artifactName' of method 'notify' must not be empty";
        m_logger.info("   download and extracting " + artifactName + " ...");
    }

}
