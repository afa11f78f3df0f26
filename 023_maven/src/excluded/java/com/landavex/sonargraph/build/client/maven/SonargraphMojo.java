/*
 * Maven goal that checks the license and directory settings, looks up an optional HTTP proxy in
 * the Maven settings, and finds a Sonargraph Build installation, downloading one when none is
 * configured. It then adds that installation's OSGi jar to the plugin's class realm and drives the
 * runner through start, open, refresh, report, an optional snapshot and a fail check. Every
 * ServiceResponse passes through handleResponse, so the first non-OK step throws a
 * MojoExecutionException and ends the goal. The finally block closes the system only if it was
 * opened and then stops the runner, and info messages from the runner reach the Maven log through
 * the ILogger implementation.
 */
package com.landavex.sonargraph.build.client.maven;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.IssueFilter;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.client.ILogger;
import com.landavex.sonargraph.build.client.SonargraphBuildDownloadManager;
import com.landavex.sonargraph.build.client.SonargraphBuildRunner;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;
import org.apache.maven.settings.Proxy;
import org.apache.maven.settings.Settings;
import org.codehaus.plexus.classworlds.realm.ClassRealm;

/**
 * Maven goal that runs the Sonargraph Build on a system and writes a report into the
 * target/sonargraph directory of the project.
 */
@Mojo (name = "create-report", aggregator = true)
public class SonargraphMojo extends AbstractMojo implements ILogger
{
    // Only its base directory is read, to build the target/sonargraph report directory.
    @Parameter (defaultValue = "${project}", readonly = true, required = true)
    private MavenProject project;

    @Parameter (defaultValue = "${settings}", readonly = true)
    private Settings settings;

    @Parameter (defaultValue = "${reactorProjects}", readonly = true, required = true)
    private List<MavenProject> reactorProjects;

    // When left unset, execute fills it with the path that the download manager returns in its
    // status message.
    @Parameter
    private File installationDirectory;

    // Must name an existing directory, or execute fails before any download or runner work.
    @Parameter (required = true)
    private File systemDirectory;

    // At least one of this field and licenseFile must be set; when both are set, licenseFile is
    // used.
    @Parameter
    private String activationCode;

    @Parameter
    private String licenseFile;

    @Parameter (defaultValue = "sonargraph-report")
    private String reportName;

    // Passed to createReport by its enum constant name, and reportType is passed the same way.
    @Parameter (defaultValue = "HTML")
    private ISonargraphBuild.ReportFormat reportFormat;

    @Parameter (defaultValue = "STANDARD")
    private ISonargraphBuild.ReportType reportType;

    // Handed to the download manager, and only used when no installationDirectory is configured.
    @Parameter (defaultValue = "true")
    private boolean autoUpdate;

    // A snapshot is written only when this is set; snapshotFileName is passed along as given, even
    // if null.
    @Parameter
    private File snapshotDirectory;

    @Parameter
    private String snapshotFileName;

    // Matched against both the host and the id of the HTTP proxies in the Maven settings.
    @Parameter
    private String useHttpProxyHost;

    @Parameter
    private String logLevel;

    @Parameter
    private String virtualModel;

    @Parameter
    private String workspaceProfile;

    @Parameter (defaultValue = "false")
    private boolean failOnEmptyWorkspace;

    // Each entry becomes one include issue filter in the FailSet checked at the end of execute.
    @Parameter
    private List<String> failingIssueTypes;

    // Records whether open succeeded, so the finally block calls close only for an opened system.
    private boolean systemOpened = false;

    @Override
    public void execute() throws MojoExecutionException
    {
        // Both null fails here; the choice between the two is made when the request is built
        // below.
        if (activationCode == null && licenseFile == null)
        {
            String msg = "Either 'licenseFile' or 'activationCode' must be defined";
            getLog().error(msg);
            throw new MojoExecutionException(msg);
        }

        if (!systemDirectory.isDirectory())
        {
            String msg = String.format("systemDirectory(=%s) is not a directory", systemDirectory);
            getLog().error(msg);
            throw new MojoExecutionException(msg);
        }

        String proxyHost = null;
        String proxyPort = null;
        String proxyUsername = null;
        String proxyPassword = null;

        // With no proxy requested, all four proxy values stay null and are passed on that way.
        if (useHttpProxyHost != null)
        {
            List<Proxy> proxies = settings.getProxies();
            for (Proxy proxy : proxies)
            {
                // The protocol is compared case-insensitively, and the first proxy whose host or
                // id matches wins.
                if (proxy.getProtocol().toLowerCase().equals("http") &&
                    (proxy.getHost().equals(useHttpProxyHost) || proxy.getId().equals(useHttpProxyHost)))
                {
                    proxyHost = proxy.getHost();
                    proxyPort = Integer.toString(proxy.getPort());
                    proxyUsername = proxy.getUsername();
                    proxyPassword = proxy.getPassword();
                    break;
                }
            }
            // No matching HTTP proxy in the settings ends the goal rather than continuing without
            // a proxy.
            if (proxyHost == null)
            {
                String msg = String.format("Cannot locate proxy '%s' in Maven settings", useHttpProxyHost);
                getLog().info(msg);
                throw new MojoExecutionException(msg);
            }
        }

        if (installationDirectory == null)
        {
            // No installation configured: obtain one through the download manager.
            SonargraphBuildDownloadManager mgr = new SonargraphBuildDownloadManager(this, proxyHost, proxyPort, proxyUsername, proxyPassword);
            ServiceResponse response = mgr.getSonargraphBuildInstallation(autoUpdate);
            handleResponse(response);

            // The download manager reports the installation path through the status message of an
            // OK response.
            installationDirectory = new File(response.getStatusMessage());
        }

        // Also covers a path that was just downloaded, not only a configured one.
        if (!installationDirectory.isDirectory())
        {
            String msg = String.format("installationDirectory(=%s) is not a directory", installationDirectory);
            getLog().error(msg);
            throw new MojoExecutionException(msg);
        }

        File targetDir = new File(project.getBasedir(), "target");
        File reportDir = new File(targetDir, "sonargraph");
        reportDir.mkdirs();

        File logFile = new File(reportDir, "sonargraph_build.log");

        // Runs before any runner is built, so the OSGi jar is already in the class realm when the
        // runner is created.
        configureClassPath();

        StartupRequest.Builder requestBuilder = new StartupRequest.Builder();
        // licenseFile takes precedence; the activation code is ignored with a warning when both
        // are given.
        if (licenseFile != null)
        {
            requestBuilder.setLicenseFileLocation(licenseFile);

            if (activationCode != null)
            {
                getLog().warn("Both 'activationCode' and 'licenseFile' are defined. Using 'licenseFile'");
            }
        }
        else
        {
            requestBuilder.setActivationCode(activationCode);
        }
        requestBuilder.setLanguages("Java");

        requestBuilder.setProxyHost(proxyHost);
        requestBuilder.setProxyPort(proxyPort);
        requestBuilder.setProxyUsername(proxyUsername);
        requestBuilder.setProxyPassword(proxyPassword);
        requestBuilder.setLogFile(logFile.getPath());

        requestBuilder.setLogLevel(logLevel);
        requestBuilder.setVirtualModel(virtualModel);

        // Routes the runner's info messages to this mojo's info method, and from there to the
        // Maven log.
        SonargraphBuildRunner.setInfoLogger(this);

        SonargraphBuildRunner.Builder runnerBuilder = new SonargraphBuildRunner.Builder(installationDirectory.getPath(), requestBuilder.create());

        SonargraphBuildRunner sgBuild = runnerBuilder.create();
        assert (sgBuild != null);

        // start is called before the try, so a failed start throws without reaching the stop call
        // in the finally block.
        ServiceResponse response = sgBuild.start();
        handleResponse(response);

        try
        {
            response = sgBuild.open(systemDirectory.getPath(), workspaceProfile);
            handleResponse(response);
            getLog().info("System opened successfully");
            // Set only after open's response has passed handleResponse, so a failed open is never
            // followed by close.
            systemOpened = true;

            response = sgBuild.refresh();
            handleResponse(response);
            getLog().info("System parsed successfully");

            response = sgBuild.createReport(reportDir, reportName, reportType.name(), reportFormat.name());
            handleResponse(response);
            getLog().info("Report written to directory: " + reportDir.getPath());

            if (snapshotDirectory != null)
            {
                response = sgBuild.createSnapshot(snapshotDirectory, snapshotFileName);
                handleResponse(response);
            }

            // The FailSet holds the empty-workspace flag plus one include filter for each
            // configured issue type; a null list adds no filters.
            FailSet failset = new FailSet();
            failset.setFailOnEmptyWorkspace(failOnEmptyWorkspace);
            if (failingIssueTypes != null)
            {
                for (String issueType : failingIssueTypes)
                {
                    failset.addIncludeIssueFilter(new IssueFilter.Builder().issueType(issueType).create());
                }
            }

            // A non-OK response here fails the build the same way any other failed step does.
            response = sgBuild.failIfExists(failset);
            handleResponse(response);
        }
        finally
        {
            // Runs on both success and failure: close happens only for an opened system, and stop
            // always runs once start has returned OK.
            if (systemOpened)
            {
                sgBuild.close();
                systemOpened = false;
            }
            sgBuild.stop();
        }
    }

    // Any status other than OK is logged as an error and rethrown with the response's status
    // message.
    private void handleResponse(ServiceResponse response) throws MojoExecutionException
    {
        if (response.getStatusCode() != StatusCode.OK)
        {
            String msg = response.getStatusMessage();
            getLog().error(msg);
            throw new MojoExecutionException(msg);
        }
    }

    // Looks for a jar whose name starts with org.eclipse.osgi_ in installationDirectory/plugins
    // and adds it to the plugin's class realm.
    private void configureClassPath() throws MojoExecutionException
    {
        File pluginDir = new File(installationDirectory, "plugins");
        File osgiJarFile = null;

        // File.list returns null when plugins is missing or is not a directory, and that case
        // falls through to the error below.
        String[] fileNames = pluginDir.list();
        if (fileNames != null)
        {
            for (String fileName : fileNames)
            {
                // File.list gives no guaranteed order, so when several versions are present,
                // whichever is listed first is used.
                if (fileName.startsWith("org.eclipse.osgi_") && fileName.endsWith(".jar"))
                {
                    osgiJarFile = new File(pluginDir, fileName);
                    break;
                }
            }
        }
        if (osgiJarFile == null)
        {
            String msg = String.format("%s/plugins does not contain the required org.eclipse.osgi jar file", installationDirectory);
            getLog().error(msg);
            throw new MojoExecutionException(msg);
        }

        // Add the osgi jar file to the class realm of this plugin.
        ClassRealm classLoader = (ClassRealm) Thread.currentThread().getContextClassLoader();

        try
        {
            URL osgiJarURL = osgiJarFile.toURI().toURL();
            classLoader.addURL(osgiJarURL);
        }
        catch (MalformedURLException e)
        {
            // Only the exception message is kept; the original exception is not attached as a
            // cause.
            String msg = String.format("Unexpected MalformedURLException: %s", e.getMessage());
            getLog().error(msg);
            throw new MojoExecutionException(msg);
        }
    }

    // Part of ILogger and passed to the runner as its info logger, so its messages go to the Maven
    // log at info level.
    @Override
    public void info(String msg)
    {
        getLog().info(msg);
    }
}
