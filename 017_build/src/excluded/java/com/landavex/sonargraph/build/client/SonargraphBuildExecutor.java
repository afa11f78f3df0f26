/*
 * Drives a Sonargraph build analysis for a build-tool integration supplied as an
 * IBuildClientImplementation, which provides every setting and receives the info and error
 * messages. validateParameters must run first: it checks the settings, locates or downloads the
 * installation, picks the OSGi jar for the class path, and stores the resolved directories, proxy
 * settings and report format in fields. executeBuild then reads those fields to start the engine,
 * open and parse the system, write reports and an optional snapshot, and check fail conditions,
 * stopping the engine at the end. Non-OK service responses are passed to the implementation's
 * error method.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ISonargraphBuild.ReportFormat;
import com.landavex.sonargraph.build.api.ISonargraphBuild.ReportType;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.StatusCode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.stream.Collectors;

public class SonargraphBuildExecutor
{
    /**
     * Fixed name given to the XML report copy in each project's 'sonargraph' subdirectory; an
     * existing file of that name is replaced.
     */
    private static final String SONARGRAPH_SONARQUBE_REPORT_FILENAME = "sonargraph-sonarqube-report.xml";

    private final IBuildClientImplementation m_imp;
    /**
     * Comma-separated format list passed to createReport; it can differ from the configured format
     * because SonarQube preparation appends xml.
     */
    private String m_activeReportFormat;
    /**
     * Absolute, normalized installation path handed to SonargraphBuild.Builder, taken either from
     * the configured directory or from the path returned by the download manager.
     */
    private String m_actualInstallationDirectory;
    private String m_proxyHost;
    private String m_proxyPort;
    private String m_proxyUser;
    private String m_proxyPassword;
    private File m_logFile;
    private File m_reportDirectory;
    private File m_snapshotDirectory;
    /**
     * Set only when a non-empty snapshot file name is configured.
     */
    private boolean m_createSnapshot = false;
    /**
     * True only when SonarQube preparation is on and the configured format list already names xml;
     * it decides whether the XML report is kept after being copied into the projects.
     */
    private boolean m_createXmlReport = false;

    public SonargraphBuildExecutor(IBuildClientImplementation implementation)
    {
        m_imp = implementation;
    }

    /**
     * Only a non-OK status is reported; an OK response is left to the caller, which may use its
     * status message as data, as the download step does with the installation path.
     */
    private void handleResponse(ServiceResponse response) throws Exception
    {
        if (response.getStatusCode() != StatusCode.OK)
        {
            final String msg = response.getStatusMessage();
            m_imp.error(msg);
        }
    }

    /**
     * Must be called before executeBuild, which reads the log file, report directory, installation
     * path, proxy values and report format set here. Each check reports through m_imp.error; the
     * two explicit returns skip the remaining steps when a required directory cannot be resolved.
     */
    public void validateParameters() throws Exception
    {
        if (m_imp.getActivationCode() == null && m_imp.getLicenseFile() == null)
        {
            final String msg = "Either 'licenseFile' or 'activationCode' must be defined";
            m_imp.error("Either 'licenseFile' or 'activationCode' must be defined");
        }

        final File systemDirectory = m_imp.getSystemDirectory();
        if (systemDirectory == null)
        {
            m_imp.error("Parameter 'systemDirectory' must be specified");
            return;
        }

        if (!systemDirectory.isDirectory())
        {
            final String msg = String.format("'systemDirectory' is not a directory: %s", systemDirectory);
            m_imp.error(msg);
        }

        //Convert .. and .
        File installationDirectory = m_imp.getInstallationDirectory();
        // For example, /opt/sg/../sonargraph becomes /opt/sonargraph; null stays null so the
        // download branch below can fill it.
        m_actualInstallationDirectory = installationDirectory == null ? null : Paths.get(installationDirectory.getAbsolutePath()).normalize()
                .toString();
        if (installationDirectory != null && !installationDirectory.isDirectory())
        {
            final String msg = String.format("'installationDirectory' is not a directory: %s", m_actualInstallationDirectory);
            m_imp.error(msg);
        }

        // Proxy values are kept in fields because both the download manager below and executeBuild
        // need them.
        m_proxyHost = m_imp.getHttpProxyHost();
        m_proxyPort = m_imp.getHttpProxyPort();
        m_proxyUser = m_imp.getHttpProxyUser();
        m_proxyPassword = m_imp.getHttpProxyPassword();

        if (installationDirectory == null)
        {
            if (!m_imp.supportsDynamicDownload())
            {
                m_imp.error("'installationDirectory' must be specified");
                return;
            }
            // Without an installation directory the build is fetched through the download manager,
            // provided the client supports it; autoUpdate and the requested version are passed on
            // to select the installation.
            final SonargraphBuildDownloadManager mgr = new SonargraphBuildDownloadManager(m_imp, m_proxyHost, m_proxyPort, m_proxyUser, m_proxyPassword);

            final ServiceResponse response = mgr.getSonargraphBuildInstallation(m_imp.isAutoUpdate(), m_imp.getSonargraphBuildVersion());
            handleResponse(response);

            // On success the status message carries the installation path, so it is turned into a
            // directory and normalized the same way as a configured one.
            installationDirectory = new File(response.getStatusMessage());
            m_actualInstallationDirectory = Paths.get(installationDirectory.getAbsolutePath()).normalize().toString();
        }

        m_reportDirectory = m_imp.getReportDirectory();
        if (m_reportDirectory == null)
        {
            m_reportDirectory = m_imp.getDefaultOutputDirectory();
        }
        // mkdirs returns false when the directory already exists, so isDirectory tells an existing
        // directory apart from a creation failure.
        if (!m_reportDirectory.mkdirs() && !m_reportDirectory.isDirectory())
        {
            m_imp.error("Failed to create report directory: " + m_reportDirectory.getAbsolutePath());
        }

        m_logFile = m_imp.getLogFile();
        if (m_logFile == null)
        {
            // The default log goes to the client's default output directory even when a separate
            // report directory is configured.
            m_logFile = new File(m_imp.getDefaultOutputDirectory(), "sonargraph_build.log");
        }

        File pluginDir = new File(installationDirectory, "plugins");
        if (!pluginDir.isDirectory())
        {
            m_imp.error(String.format("Invalid 'installationDirectory': %s/plugins does not exist", installationDirectory.getPath()));
        }

        File osgiJarFile = null;
        // The first name in the plugins listing matching org.eclipse.osgi_*.jar is used; File.list
        // gives no ordering guarantee, so with several matching jars the choice is not fixed.
        for (final String fileName : pluginDir.list())
        {
            if (fileName.startsWith("org.eclipse.osgi_") && fileName.endsWith(".jar"))
            {
                osgiJarFile = new File(pluginDir, fileName);
                break;
            }
        }
        if (osgiJarFile == null || !osgiJarFile.canRead())
        {
            m_imp.error(String.format("Invalid 'installationDirectory': %s/plugins does not contain the required org.eclipse.osgi jar file",
                    installationDirectory.getPath()));
        }

        // The jar is handed to the client to put on its class path before the engine is created in
        // executeBuild.
        m_imp.configureClassPath(osgiJarFile);

        SonargraphBuild.setInfoLogger(m_imp);

        final String reportType = m_imp.getReportType();
        validateReportType(reportType);

        // Without a configured format the report defaults to html.
        String reportFormat = m_imp.getReportFormat();
        if (reportFormat == null)
        {
            reportFormat = "html";
        }

        if (m_imp.isPrepareForSonarQube())
        {
            // Substring check on the lowercased list: with format "html" the active list becomes
            // "html, xml", while "HTML,Xml" already contains xml and is kept unchanged.
            if (!reportFormat.toLowerCase().contains(ReportFormat.XML.name().toLowerCase()))
            {
                m_activeReportFormat = reportFormat + ", " + ReportFormat.XML.name().toLowerCase();
            }
            else
            {
                m_activeReportFormat = reportFormat;
                //The XML report was requested explicitly, so it is kept after
                //being copied into the project structure
                m_createXmlReport = true;
            }
        }
        else
        {
            m_activeReportFormat = reportFormat;
        }
        // The merged list is validated, so an entry added for SonarQube is checked along with the
        // configured ones.
        validateReportFormat(m_activeReportFormat);

        m_snapshotDirectory = m_imp.getSnapshotDirectory();
        final String snapshotFileName = m_imp.getSnapshotFileName();
        // Null and empty names both disable snapshots, so the directory checks below run only when
        // a snapshot is wanted.
        m_createSnapshot = (snapshotFileName != null) && (snapshotFileName.length() > 0);
        if (m_createSnapshot)
        {
            if (m_snapshotDirectory == null)
            {
                // The relative path "." resolves against the process's working directory, which is
                // neither created nor checked here.
                m_snapshotDirectory = new File(".");
            }
            else
            {
                if (!m_snapshotDirectory.mkdirs() && !m_snapshotDirectory.isDirectory())
                {
                    m_imp.error(String.format("'snapshotDirectory' '%s' is not a directory or could not be created", m_snapshotDirectory.getPath()));
                }
            }
        }
    }

    /**
     * Each comma-separated entry is trimmed and uppercased before the enum lookup, so " Html ,
     * xml" passes; a null or blank list returns without checks. An unknown entry makes valueOf
     * throw IllegalArgumentException, which is turned into an error listing all valid values.
     */
    private void validateReportFormat(final String reportFormat) throws Exception
    {
        if (reportFormat == null || reportFormat.trim().length() == 0)
        {
            return;
        }

        for (final String format : reportFormat.split(","))
        {
            try
            {
                ReportFormat.valueOf(format.trim().toUpperCase());
            }
            catch (final Exception e)
            {
                m_imp.error("Invalid value '" + format + "' in 'reportFormat'. Valid options are: "
                        + String.join(", ", Arrays.stream(ReportFormat.values()).map(v -> v.toString()).collect(Collectors.toList())));
            }
        }
    }

    /**
     * Same enum check as validateReportFormat but for a single value; null or blank passes
     * unchecked.
     */
    private void validateReportType(final String reportType) throws Exception
    {
        if (reportType == null || reportType.trim().length() == 0)
        {
            return;
        }
        try
        {
            ReportType.valueOf(reportType.trim().toUpperCase());
        }
        catch (final Exception e)
        {
            m_imp.error("Invalid value '" + reportType + "' for 'reportType'. Valid options are: "
                    + String.join(", ", Arrays.stream(ReportType.values()).map(v -> v.toString()).collect(Collectors.toList())));
        }
    }

    /**
     * Relies on the fields set by validateParameters. Steps run in a fixed order: start, open,
     * refresh, optional virtual model, report, SonarQube copies, optional snapshot, fail-set
     * check, each followed by handleResponse so its failure is reported as soon as it returns.
     */
    public void executeBuild() throws Exception
    {
        StartupRequest.Builder requestBuilder = new StartupRequest.Builder();
        // A license file takes precedence; the activation code is sent only when no license file
        // is set.
        if (m_imp.getLicenseFile() != null)
        {
            requestBuilder.setLicenseFile(m_imp.getLicenseFile());
            if (m_imp.getActivationCode() != null)
            {
                m_imp.info("Both 'activationCode' and 'licenseFile' are defined. Using 'licenseFile'");
            }
        }
        else
        {
            requestBuilder.setActivationCode(m_imp.getActivationCode());
        }
        requestBuilder.setLanguages(m_imp.getLanguages());
        requestBuilder.setProxyHost(m_proxyHost);
        requestBuilder.setProxyPort(m_proxyPort);
        requestBuilder.setProxyUsername(m_proxyUser);
        requestBuilder.setProxyPassword(m_proxyPassword);
        requestBuilder.setLogFile(m_logFile.getPath());
        requestBuilder.setLogLevel(m_imp.getLogLevel());

        final SonargraphBuild.Builder sgBuilder = new SonargraphBuild.Builder(m_actualInstallationDirectory, requestBuilder.create());
        SonargraphBuild sgBuild = sgBuilder.create();
        // A null engine means the builder could not create it; its error message is reported and
        // nothing was started, so no cleanup is needed.
        if (sgBuild == null)
        {
            m_imp.error(sgBuilder.getErrorMessage());
            return;
        }

        ServiceResponse response;
        // Set only after open succeeded, so the finally block closes the system only when it was
        // actually opened.
        boolean systemOpened = false;
        try
        {
            response = sgBuild.start();
            handleResponse(response);
            m_imp.info("SonargraphBuild started successfully");

            response = sgBuild.open(m_imp.getSystemDirectory().getPath(), m_imp.getWorkspaceProfile());
            handleResponse(response);
            m_imp.info("System opened successfully");
            systemOpened = true;

            response = sgBuild.refresh();
            handleResponse(response);
            m_imp.info("System parsed successfully");

            final String virtualModel = m_imp.getVirtualModel();
            if (virtualModel != null && virtualModel.trim().length() > 0)
            {
                response = sgBuild.setVirtualModel(virtualModel);
                handleResponse(response);
                m_imp.info("Virtual model '" + virtualModel + "' successfully set");
            }

            response = sgBuild.createReport(m_reportDirectory, m_imp.getReportName(), m_imp.getReportType(), m_activeReportFormat);
            handleResponse(response);
            m_imp.info("Report written to directory: " + m_reportDirectory.getPath());

            if (m_imp.isPrepareForSonarQube())
            {
                // The XML file is looked up after createReport because its name depends on whether
                // a report name was configured.
                final File xmlReportFile = determineXmlReportFile(m_reportDirectory, m_imp.getReportName());
                if (xmlReportFile != null && xmlReportFile.exists())
                {
                    distributeSonarQubeReportToProjects(xmlReportFile);

                    // The XML report is treated as temporary unless xml was requested; a failed
                    // delete is only logged as info and does not stop the build.
                    if (!m_createXmlReport && !xmlReportFile.delete())
                    {
                        m_imp.info("Failed to delete temporary XML report: " + xmlReportFile.getAbsolutePath());
                    }
                }
            }

            if (m_createSnapshot)
            {
                response = sgBuild.createSnapshot(m_snapshotDirectory, m_imp.getSnapshotFileName());
                handleResponse(response);
                m_imp.info("Snapshot written successfully in '" + m_snapshotDirectory.getAbsolutePath() + "'");
            }

            // Checked last, after reports and snapshot are written, so those outputs exist even
            // when the fail set matches.
            final FailSet failSet = m_imp.getFailSet();
            if (failSet != null)
            {
                response = sgBuild.failIfExists(failSet);
                handleResponse(response);
            }
        }
        finally
        {
            // stop runs even after an exception, while close is skipped when the system never
            // opened.
            if (systemOpened)
            {
                sgBuild.close();
            }
            sgBuild.stop();
        }
    }

    /**
     * With a report name the path is simply name.xml in the report directory. Otherwise the system
     * directory name up to .sonargraph is the prefix: for MySystem.sonargraph, indexOf gives 8 and
     * the prefix is MySystem, so a file such as MySystem_2.xml matches.
     */
    private File determineXmlReportFile(final File reportDirectory, final String reportName) throws Exception
    {
        final String xmlExtension = ReportFormat.XML.name().toLowerCase();
        if (reportName != null && reportName.trim().length() > 0)
        {
            return new File(reportDirectory, reportName + "." + xmlExtension);
        }
        final int endIndex = m_imp.getSystemDirectory().getName().indexOf(".sonargraph");
        final String systemName = m_imp.getSystemDirectory().getName().substring(0, endIndex);
        final File[] files = reportDirectory.listFiles((dir, name) ->
        {
            // The suffix check is on xml without a dot, the extension derived from the enum name.
            return name.startsWith(systemName) && name.endsWith(xmlExtension);
        });

        if (files.length == 0)
        {
            m_imp.error("Failed to determine generated Sonargraph report file in directory " + reportDirectory);
            return null;
        }
        File lastReport = null;
        // Starting at -1 lets a file whose lastModified is 0 still be chosen; among matches the
        // newest wins, and ties keep the first one listed.
        long lastModified = -1;
        for (final File next : files)
        {
            final long currentLastModified = next.lastModified();
            if (currentLastModified > lastModified)
            {
                lastModified = currentLastModified;
                lastReport = next;
            }
        }
        if (lastReport != null)
        {
            m_imp.info("Found last report '" + lastReport.getAbsolutePath() + "'");
        }
        else
        {
            m_imp.error("Failed to determine generated Sonargraph report file in directory " + reportDirectory);
        }
        return lastReport;
    }

    /**
     * Each project's target directory gets its own sonargraph subdirectory holding a copy of the
     * same report; a failed directory creation or copy is reported through m_imp.error per
     * project.
     */
    private void distributeSonarQubeReportToProjects(final File report) throws Exception
    {
        for (final File targetDir : m_imp.getTargetDirectoriesOfProjects())
        {
            final File sonargraphDir = new File(targetDir, "sonargraph");
            if (!sonargraphDir.mkdirs() && !sonargraphDir.isDirectory())
            {
                m_imp.error(String.format("Failed to create directory '%s'", sonargraphDir.getPath()));
            }
            final Path target = Paths.get(sonargraphDir.getAbsolutePath(), SONARGRAPH_SONARQUBE_REPORT_FILENAME);
            final Path src = Paths.get(report.getAbsolutePath());
            try
            {
                Files.copy(src, target, StandardCopyOption.REPLACE_EXISTING);
            }
            catch (final IOException ex)
            {
                final String errorMsg = String.format("Failed to copy Sonargraph report '%s' to '%s'", src.toAbsolutePath(), target.toAbsolutePath());
                m_imp.error(errorMsg);
            }
        }
    }
}
