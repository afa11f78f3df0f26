/*
 * Holds the settings of one Sonargraph task as the build script sets them: plain string and
 * boolean properties, a list of project folders, and a fail set built by running a closure against
 * a FailSetHandler. Path-valued getters that take a project directory resolve relative values
 * through resolve, while the no-argument getters return the raw text. A fail set exists only after
 * failSet has been called, and getFailSet then hands out the handler's own FailSet.
 */
package com.landavex.sonargraph.build.client.gradle;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.SystemOpenRequest;
import com.landavex.sonargraph.build.client.detector.ProjectFolder;
import com.landavex.sonargraph.build.client.detector.SimpleRootDirectoryDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import groovy.lang.Closure;

/**
 * The configuration block of a Sonargraph task in the build script; it has the name of its task. Relative paths are
 * resolved against the project directory.
 */
public class SonargraphExtension
{
    /**
     * Raw text from the build script; the task resolves it against the project directory, not this
     * class.
     */
    private String m_installationDirectory;
    private String m_activationCode;
    private String m_licenseFile;
    private String m_licenseServerHost;
    private String m_licenseServerPort;
    private String m_licenseServerUrl;
    private String m_waitForLicense;
    private String m_languages;
    private String m_analyzerExecutionLevel;
    private String m_logFile;
    private String m_logLevel;
    private String m_progressInfo;
    private String m_proxyHost;
    private String m_proxyPort;
    private String m_proxyUsername;
    private String m_proxyPassword;
    private String m_virtualModel;
    private String m_workspaceProfile;
    private String m_snapshotDirectory;
    private String m_snapshotFileName;
    private String m_reportDirectory;
    private String m_reportFileName;
    private String m_reportType;
    private String m_reportFormat;
    /**
     * Both boolean flags default to false when the script does not set them.
     */
    private boolean m_splitByModule;
    private boolean m_prepareForSonarQube;
    private String m_systemName;
    private String m_systemId;
    /**
     * Decides whether getSystemBaseDirectory(File) resolves a relative base directory against the
     * project directory or leaves it to be applied to each system root.
     */
    private boolean m_systemBaseDirectoryIsRelativeToSystemRoot;
    private String m_qualityModelFile;
    private String m_rootFolder;
    private String m_systemBaseDirectory;
    /**
     * Starts as an empty immutable list, so getProjectFolders returns an empty result when nothing
     * is set. An element may be a File or anything whose toString is a path.
     */
    private List<?> m_projectFolders = Collections.emptyList();
    /**
     * Null until failSet runs; each call replaces the handler along with the filters of any
     * earlier block.
     */
    private FailSetHandler m_failSetHandler;

    public String getInstallationDirectory()
    {
        return m_installationDirectory;
    }

    public void setInstallationDirectory(final String installationDirectory)
    {
        m_installationDirectory = installationDirectory;
    }

    public String getActivationCode()
    {
        return m_activationCode;
    }

    public void setActivationCode(final String activationCode)
    {
        m_activationCode = activationCode;
    }

    public String getLicenseFile()
    {
        return m_licenseFile;
    }

    public void setLicenseFile(final String licenseFile)
    {
        m_licenseFile = licenseFile;
    }

    public String getLicenseServerHost()
    {
        return m_licenseServerHost;
    }

    public void setLicenseServerHost(final String licenseServerHost)
    {
        m_licenseServerHost = licenseServerHost;
    }

    public String getLicenseServerPort()
    {
        return m_licenseServerPort;
    }

    public void setLicenseServerPort(final String licenseServerPort)
    {
        m_licenseServerPort = licenseServerPort;
    }

    public String getLicenseServerUrl()
    {
        return m_licenseServerUrl;
    }

    public void setLicenseServerUrl(final String licenseServerUrl)
    {
        m_licenseServerUrl = licenseServerUrl;
    }

    public String getWaitForLicense()
    {
        return m_waitForLicense;
    }

    public void setWaitForLicense(final String waitForLicense)
    {
        m_waitForLicense = waitForLicense;
    }

    public String getLanguages()
    {
        return m_languages;
    }

    public void setLanguages(final String languages)
    {
        m_languages = languages;
    }

    public String getAnalyzerExecutionLevel()
    {
        return m_analyzerExecutionLevel;
    }

    public void setAnalyzerExecutionLevel(final String analyzerExecutionLevel)
    {
        m_analyzerExecutionLevel = analyzerExecutionLevel;
    }

    public String getLogFile()
    {
        return m_logFile;
    }

    public void setLogFile(final String logFile)
    {
        m_logFile = logFile;
    }

    public String getLogLevel()
    {
        return m_logLevel;
    }

    public void setLogLevel(final String logLevel)
    {
        m_logLevel = logLevel;
    }

    public String getProgressInfo()
    {
        return m_progressInfo;
    }

    public void setProgressInfo(final String progressInfo)
    {
        m_progressInfo = progressInfo;
    }

    public String getProxyHost()
    {
        return m_proxyHost;
    }

    public void setProxyHost(final String proxyHost)
    {
        m_proxyHost = proxyHost;
    }

    public String getProxyPort()
    {
        return m_proxyPort;
    }

    public void setProxyPort(final String proxyPort)
    {
        m_proxyPort = proxyPort;
    }

    public String getProxyUsername()
    {
        return m_proxyUsername;
    }

    public void setProxyUsername(final String proxyUsername)
    {
        m_proxyUsername = proxyUsername;
    }

    public String getProxyPassword()
    {
        return m_proxyPassword;
    }

    public void setProxyPassword(final String proxyPassword)
    {
        m_proxyPassword = proxyPassword;
    }

    public String getVirtualModel()
    {
        return m_virtualModel;
    }

    public void setVirtualModel(final String virtualModel)
    {
        m_virtualModel = virtualModel;
    }

    public String getWorkspaceProfile()
    {
        return m_workspaceProfile;
    }

    public void setWorkspaceProfile(final String workspaceProfile)
    {
        m_workspaceProfile = workspaceProfile;
    }

    public String getSnapshotDirectory()
    {
        return m_snapshotDirectory;
    }

    public void setSnapshotDirectory(final String snapshotDirectory)
    {
        m_snapshotDirectory = snapshotDirectory;
    }

    public String getSnapshotFileName()
    {
        return m_snapshotFileName;
    }

    public void setSnapshotFileName(final String snapshotFileName)
    {
        m_snapshotFileName = snapshotFileName;
    }

    public String getReportDirectory()
    {
        return m_reportDirectory;
    }

    public void setReportDirectory(final String reportDirectory)
    {
        m_reportDirectory = reportDirectory;
    }

    public String getReportFileName()
    {
        return m_reportFileName;
    }

    public void setReportFileName(final String reportFileName)
    {
        m_reportFileName = reportFileName;
    }

    public String getReportType()
    {
        return m_reportType;
    }

    public void setReportType(final String reportType)
    {
        m_reportType = reportType;
    }

    public String getReportFormat()
    {
        return m_reportFormat;
    }

    public void setReportFormat(final String reportFormat)
    {
        m_reportFormat = reportFormat;
    }

    public boolean isSplitByModule()
    {
        return m_splitByModule;
    }

    public void setSplitByModule(final boolean splitByModule)
    {
        m_splitByModule = splitByModule;
    }

    public boolean isPrepareForSonarQube()
    {
        return m_prepareForSonarQube;
    }

    public void setPrepareForSonarQube(final boolean prepareForSonarQube)
    {
        m_prepareForSonarQube = prepareForSonarQube;
    }

    public String getSystemName()
    {
        return m_systemName;
    }

    public void setSystemName(final String systemName)
    {
        m_systemName = systemName;
    }

    public String getSystemId()
    {
        return m_systemId;
    }

    public void setSystemId(final String systemId)
    {
        m_systemId = systemId;
    }

    public boolean isSystemBaseDirectoryIsRelativeToSystemRoot()
    {
        return m_systemBaseDirectoryIsRelativeToSystemRoot;
    }

    public void setSystemBaseDirectoryIsRelativeToSystemRoot(final boolean systemBaseDirectoryIsRelativeToSystemRoot)
    {
        m_systemBaseDirectoryIsRelativeToSystemRoot = systemBaseDirectoryIsRelativeToSystemRoot;
    }

    /**
     * A quality model of the installation, named with the prefix 'Sonargraph:', is passed as is.
     */
    public String getQualityModelFile(final File projectDirectory)
    {
        // Null is returned as null. A value starting with the internal prefix names a quality
        // model of the installation and is not treated as a path. Any other value is resolved, so
        // 'qm/my.sgqm' under project '/p' becomes '/p/qm/my.sgqm'.
        if (m_qualityModelFile == null || m_qualityModelFile.startsWith(SystemOpenRequest.INTERNAL_QM_PREFIX))
        {
            return m_qualityModelFile;
        }
        return resolve(projectDirectory, m_qualityModelFile);
    }

    public void setQualityModelFile(final String qualityModelFile)
    {
        m_qualityModelFile = qualityModelFile;
    }

    public String getRootFolder()
    {
        return m_rootFolder;
    }

    public String getRootFolder(final File projectDirectory)
    {
        // The resolved form of getRootFolder(); null stays null so callers can tell that no root
        // is set.
        return m_rootFolder == null ? null : resolve(projectDirectory, m_rootFolder);
    }

    public void setRootFolder(final String rootFolder)
    {
        m_rootFolder = rootFolder;
    }

    public String getSystemBaseDirectory()
    {
        return m_systemBaseDirectory;
    }

    /**
     * A relative base directory stays relative when it is relative to the root of each system.
     */
    public String getSystemBaseDirectory(final File projectDirectory)
    {
        // With the flag set, '../base' stays '../base' so it can later be applied to each system
        // root. Without the flag it becomes an absolute path under the project directory. Null is
        // returned unchanged either way.
        if (m_systemBaseDirectory == null || m_systemBaseDirectoryIsRelativeToSystemRoot)
        {
            return m_systemBaseDirectory;
        }
        return resolve(projectDirectory, m_systemBaseDirectory);
    }

    public void setSystemBaseDirectory(final String systemBaseDirectory)
    {
        m_systemBaseDirectory = systemBaseDirectory;
    }

    /**
     * @return the configured project folders that hold Java projects; an empty list if none are configured.
     */
    public List<ProjectFolder> getProjectFolders()
    {
        final List<ProjectFolder> folders = new ArrayList<>();
        for (final Object next : m_projectFolders)
        {
            // An element that is not a File is converted through its toString text.
            final File directory = next instanceof File ? (File) next : new File(next.toString());
            // Only existing directories are passed to the detector, and a null detection result is
            // dropped, so the returned list can be shorter than the configured one.
            final ProjectFolder folder = directory.isDirectory() ? new SimpleRootDirectoryDetector().detect(directory) : null;
            if (folder != null)
            {
                folders.add(folder);
            }
        }
        // A fresh list on every call, so callers may change it; each call also repeats the
        // detection.
        return folders;
    }

    public void setProjectFolders(final List<?> projectFolders)
    {
        // The list is stored as given, with no copy made here, so getProjectFolders reads its
        // contents at the time of each call.
        assert projectFolders != null : "Parameter 'projectFolders' of method 'setProjectFolders' must not be null";
        m_projectFolders = projectFolders;
    }

    public void failSet(final Closure<?> closure)
    {
        assert closure != null : "Parameter 'closure' of method 'failSet' must not be null";

        // A new handler per call, so a second failSet block replaces the filters of the first
        // rather than adding to them.
        m_failSetHandler = new FailSetHandler();
        closure.setDelegate(m_failSetHandler);
        // DELEGATE_ONLY sends every call in the block, such as include(issueType: ...), to the
        // handler alone, so a name the handler lacks fails instead of reaching the surrounding
        // script.
        closure.setResolveStrategy(Closure.DELEGATE_ONLY);
        // The closure runs immediately, so the fail set is complete when failSet returns.
        closure.call();
    }

    /**
     * @return the fail set or null if none is configured.
     */
    public FailSet getFailSet()
    {
        // Returns the handler's FailSet object itself rather than a copy.
        return m_failSetHandler == null ? null : m_failSetHandler.getFailSet();
    }

    static String resolve(final File directory, final String path)
    {
        assert directory != null : "Parameter 'directory' of method 'resolve' must not be null";
        assert path != null : "Parameter 'path' of method 'resolve' must not be null";

        final File file = new File(path);
        // An absolute path is returned through File.getPath. A relative path is joined to the
        // directory and made absolute, so 'out' under '/p' gives '/p/out'. '..' segments are kept,
        // not collapsed.
        return file.isAbsolute() ? file.getPath() : new File(directory, path).getAbsolutePath();
    }
}
