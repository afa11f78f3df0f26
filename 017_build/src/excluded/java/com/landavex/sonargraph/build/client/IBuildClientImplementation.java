package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.SystemDTO;

import java.io.File;
import java.util.List;

public interface IBuildClientImplementation extends ILogger
{
    /**
     * Matches the final "sonargraph" segment of the report location described at
     * isPrepareForSonarQube.
     */
    String SONARGRAPH_TARGET_DIR = "sonargraph";

    /**
     * Returns the sonargraph installation directory
     *
     * @return installation directory
     */
    File getInstallationDirectory();

    /**
     * Returns the system directory (.sonargraph-system folder)
     *
     * @return directory
     */
    File getSystemDirectory();

    /**
     * Returns activation code
     */
    String getActivationCode();

    /**
     * The used license.xml file either just containing username / password
     * or a full Sonargraph license
     */
    String getLicenseFile();

    /**
     * The languages to use (ALL by default, specific names can be specified in comma separated form)
     *
     * @return languages
     */
    String getLanguages();

    /**
     * The report directory
     */
    File getReportDirectory();

    /**
     * Override throughout generated report name
     */
    String getReportName();

    /**
     * Generated report formats (html,xml)
     */
    String getReportFormat();

    /**
     * Generated report type (standard, full)
     */
    String getReportType();

    /**
     * If the parameter 'prepareForSonarQube' is set, then the parameters 'reportDir', 'reportName', 'reportType', 'reportFormat' will be ignored. Instead the report will be written to
     * "<GROUP_ID>/<PROJECT_NAME>/<MODULE_NAME>/target/sonargraph".
     *
     * @return boolean
     */
    boolean isPrepareForSonarQube();

    /**
     * If autoUpdate is enabled, the SonargraphBuild application will look for updates.
     *
     * @return boolean
     */
    boolean isAutoUpdate();

    /**
     * Directory for storing the Sonargraph snapshot file after importing a MAVEN project
     */
    File getSnapshotDirectory();

    /**
     * Name of Snapshot file
     */
    String getSnapshotFileName();

    /**
     * HTTP Proxy settings
     */
    String getHttpProxyHost();

    /**
     * Port is passed as text, like the other proxy settings.
     */
    String getHttpProxyPort();

    String getHttpProxyUser();

    String getHttpProxyPassword();

    /**
     * Sonargraph log file
     */
    File getLogFile();

    /**
     * Logging level
     */
    String getLogLevel();

    /**
     * Returns virtual model
     */
    String getVirtualModel();

    /**
     * Returns workspace profile
     */
    String getWorkspaceProfile();

    /**
     * Normal default output folder of imported projects (relative to modules root folder)
     */
    File getDefaultOutputDirectory();

    /**
     * Tells if remote download is supported
     */
    default boolean supportsDynamicDownload()
    {
        // Implementations must override this to enable remote download.
        return false;
    }

    /**
     * Tells which version of SonargraphBuild should be loaded
     */
    default String getSonargraphBuildVersion()
    {
        // Null means this client requests no particular version.
        return null;
    }

    /**
     * Returns target folders of compile tasks
     */
    default List<File> getTargetDirectoriesOfProjects()
    {
        // The default is null rather than an empty list, so callers must handle null.
        return null;
    }

    /**
     * Sets the class path for sonargraph
     *
     * @param osgiJarFile
     */
    default void configureClassPath(File osgiJarFile) throws Exception
    {
    }

    /**
     * Returns the system model
     */
    default SystemDTO getSystemModel()
    {
        // Null means this client supplies no system model.
        return null;
    }

    /**
     * No default, so every implementation must provide it.
     */
    FailSet getFailSet();

    /**
     * Declared to throw, so an implementation may abort the caller by throwing.
     */
    void error(String message) throws Exception;
}
