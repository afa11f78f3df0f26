/*
 * Base Maven goal that finds or installs the analysis engine, puts its OSGi launcher jar on the
 * plugin's class realm, and runs one build transaction built from the plugin parameters. execute
 * drives the whole path in order: the skip check, the Tycho check, the proxy lookup in the Maven
 * settings, installation resolution, class path setup, startup request creation, and then the
 * transaction made from the interactions a subclass supplies. The proxy fields filled by
 * determineHttpProxyParameters are shared state that the installation manager and
 * createStartupRequest read later, so that lookup must run first. Subclasses plug in through
 * createInteractions and the modifyStartupRequest hook.
 */
package com.landavex.sonargraph.build.client.maven;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.client.ISonargraphBuildClient;
import com.landavex.sonargraph.build.client.ISonargraphBuildInteraction;
import com.landavex.sonargraph.build.client.IUpdatableClient;
import com.landavex.sonargraph.build.client.SonargraphBuildClientVersionManager;
import com.landavex.sonargraph.build.client.SonargraphBuildInstallationManager;
import com.landavex.sonargraph.build.client.SonargraphBuildTransaction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;
import org.apache.maven.settings.Proxy;
import org.apache.maven.settings.Settings;
import org.codehaus.plexus.classworlds.realm.ClassRealm;

/**
 * Acts as both the Maven mojo and the client callback object that is handed to the installation
 * manager and the transaction, which is why it implements the client interfaces and sends info and
 * error to the Maven log.
 */
abstract class AbstractSonargraphMojo extends AbstractMojo implements ISonargraphBuildClient, IUpdatableClient
{
    @Parameter(defaultValue = "${settings}", readonly = true)
    private Settings settings;

    @Parameter(property = "sonargraph.repository")
    private String repository;

    @Parameter(property = "sonargraph.useHttpProxyHost")
    private String useHttpProxyHost;

    @Parameter(property = "sonargraph.installationDirectory")
    private File installationDirectory;

    /**
     * Passed unchanged to the installation manager, together with the client's own version without
     * its build number; this class does not interpret the default value.
     */
    @Parameter(defaultValue = "same", property = "sonargraph.sonargraphBuildVersion", required = false)
    private String sonargraphBuildVersion;

    /**
     * When true, the installation manager is consulted even if installationDirectory was given,
     * and its result replaces the configured directory.
     */
    @Parameter(defaultValue = "false", property = "sonargraph.autoUpdate", required = false)
    private boolean autoUpdate;

    @Parameter(property = "sonargraph.activationCode")
    private String activationCode;

    @Parameter(property = "sonargraph.waitForLicense")
    private String waitForLicense;

    @Parameter(property = "sonargraph.licenseServerHost")
    private String licenseServerHost;

    @Parameter(property = "sonargraph.licenseServerUrl")
    private String licenseServerUrl;

    @Parameter(property = "sonargraph.licenseServerPort", defaultValue = "8080")
    private String licenseServerPort;

    @Parameter(property = "sonargraph.licenseFile")
    private String licenseFile;

    @Parameter(property = "sonargraph.logFile")
    private File logFile;

    @Parameter(property = "sonargraph.logLevel", defaultValue = "info")
    private String logLevel;

    @Parameter(property = "sonargraph.analyzerExceutionLevel", defaultValue = "FULL")
    private String analyzerExecutionLevel;

    @Parameter(property = "sonargraph.progressInfo", defaultValue = "none")
    private String progressInfo;

    @Parameter(defaultValue = "${project}", readonly = true, required = true)
    private MavenProject project;

    @Parameter(defaultValue = "false", property = "sonargraph.skip")
    private boolean skip;

    @Parameter(defaultValue = "", property = "sonargraph.uploadHostUrl")
    private String uploadHostUrl;

    @Parameter(defaultValue = "true", property = "sonargraph.createAndUploadSnapshot")
    private boolean createAndUploadSnapshot;

    @Parameter(property = "sonargraph.failedUploadDirectory")
    private File failedUploadDirectory;

    @Parameter(property = "sonargraph.clientKey")
    private String clientKey;

    /**
     * Supplies the version reported by getVersion; execute passes the build-number-free form of
     * that version when it resolves the installation.
     */
    private final SonargraphBuildClientVersionManager m_versionManager = new SonargraphBuildClientVersionManager();

    /**
     * Only determineHttpProxyParameters fills these, from the matching Maven settings proxy; they
     * all stay null when useHttpProxyHost is unset, so the installation manager and the startup
     * request then get no proxy.
     */
    private String m_proxyHost;
    private String m_proxyPort;
    private String m_proxyUsername;
    private String m_proxyPassword;

    protected AbstractSonargraphMojo()
    {
    }

    /**
     * Used only for logging: null gives an empty string, and the canonical path is preferred,
     * falling back to the absolute path when resolving it throws an IOException.
     */
    private String getAbsolutePath(final File file)
    {
        if (file == null)
        {
            return "";
        }

        try
        {
            return file.getCanonicalPath();
        }
        catch (final IOException e)
        {
            //ignore
        }
        return file.getAbsolutePath();
    }

    protected void logStartupInfo()
    {
        String version = "";

        // getResourceAsStream returns null when the resource is absent, and Properties.load then
        // throws NullPointerException, which is why that exception is caught alongside
        // IOException.
        try (final InputStream input = this.getClass().getClassLoader().getResourceAsStream("version.properties"))
        {
            final Properties props = new Properties();
            props.load(input);
            version = props.getProperty("sonargraph.version");
        }
        catch (IOException | NullPointerException e)
        {
            version = "unable to read version.properties";
        }

        info("Startup info [" + this.getClass().getName() + ":" + version + "]");
        info("'sonargraph.installationDirectory'='" + getAbsolutePath(installationDirectory) + "'");
    }

    @Override
    public final String getClientName()
    {
        return "Maven";
    }

    @Override
    public final File getDefaultOutputDirectory()
    {
        // Wraps the Maven build directory, for example target under the project base, as a File;
        // it relies on the injected project, so it only works after Maven has configured the mojo.
        return new File(project.getBuild().getDirectory());
    }

    @Override
    public File getProjectDirectory()
    {
        return project.getBasedir();
    }

    @Override
    public void configureClassPath(final File osgiJarFile) throws Exception
    {
        // The assertion only runs when assertions are enabled; otherwise a null file fails in
        // toURI with a NullPointerException.
        assert osgiJarFile != null && osgiJarFile.canRead();

        // Assumes Maven runs the plugin with its ClassRealm as the context class loader, and fails
        // with ClassCastException if not; adding the jar URL there makes the installation's
        // classes visible to the plugin.
        final ClassRealm classLoader = (ClassRealm)Thread.currentThread().getContextClassLoader();
        final URL osgiJarURL = osgiJarFile.toURI().toURL();
        classLoader.addURL(osgiJarURL);
    }

    @Override
    public void info(final String msg)
    {
        getLog().info(msg);
    }

    @Override
    public void error(final String msg)
    {
        getLog().error(msg);
    }

    @Override
    public ISonargraphBuild.Version getVersion()
    {
        return m_versionManager.getVersion();
    }

    protected final String getClientKey()
    {
        return clientKey;
    }

    protected final File getFailedUploadDirectory()
    {
        return failedUploadDirectory;
    }

    protected final String getUploadHostUrl()
    {
        return uploadHostUrl;
    }

    protected final boolean isCreateAndUploadSnapshot()
    {
        return createAndUploadSnapshot;
    }

    /**
     * Scans every realm of the class world for an id starting with the Tycho extension prefix; any
     * match means Tycho is loaded in this build, which execute treats as fatal.
     */
    private boolean checkTychoPlugin()
    {
        final ClassRealm classLoader = (ClassRealm)Thread.currentThread().getContextClassLoader();

        for (final ClassRealm realm : classLoader.getWorld().getRealms())
        {
            if (realm.getId().startsWith("extension>org.eclipse.tycho"))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs only when useHttpProxyHost is set. It takes the first settings proxy whose protocol is
     * http, ignoring case, and whose host or id equals that value; for example, a proxy with id
     * corp and host proxy.local matches either corp or proxy.local. Entries that are not Proxy
     * objects are logged and skipped.
     */
    private void determineHttpProxyParameters() throws MojoExecutionException
    {
        if (useHttpProxyHost != null)
        {
            final List<?> proxies = settings.getProxies();

            for (final Object next : proxies)
            {
                if (next instanceof Proxy)
                {
                    final Proxy proxy = (Proxy)next;

                    if (proxy.getProtocol().toLowerCase().equals("http")
                            && (proxy.getHost().equals(useHttpProxyHost) || proxy.getId().equals(useHttpProxyHost)))
                    {
                        m_proxyHost = proxy.getHost();
                        m_proxyPort = Integer.toString(proxy.getPort());
                        m_proxyUsername = proxy.getUsername();
                        m_proxyPassword = proxy.getPassword();
                        break;
                    }
                }
                else
                {
                    getLog().error("Not a proxy object: " + next.getClass().getName());
                }
            }
            // A null host here means no entry matched, so the build fails instead of going on
            // without the requested proxy.
            if (m_proxyHost == null)
            {
                final String msg = String.format("Cannot locate proxy '%s' in Maven settings", useHttpProxyHost);
                getLog().info(msg);
                throw new MojoExecutionException(msg);
            }
        }
    }

    @Override
    public final void execute() throws MojoExecutionException, MojoFailureException
    {
        if (skip)
        {
            info("Skipping Sonargraph");
            return;
        }

        if (checkTychoPlugin())
        {
            final String message = "Tycho plugin detected. Sonargraph plugin will not work together with Tycho plugin. You need to execute Sonargraph differently, using the Command-line, Ant or Gradle integrations.";
            final String help = "For more information, please read Sonargraph Build Manual at https://manual.example/doc/build/content/integrating_with_maven.html";

            error(message);
            error(help);

            throw new MojoExecutionException(message + "\n" + help);
        }

        // Must run before the installation manager is created, because the manager receives the
        // proxy fields, and before createStartupRequest, which copies them.
        determineHttpProxyParameters();

        // The manager is used when auto-update is on or no directory was given; a null result
        // means it failed, and its error message becomes the build failure.
        if (autoUpdate || installationDirectory == null)
        {
            info("Checking SonargraphBuild Installation");
            final SonargraphBuildInstallationManager mgr = new SonargraphBuildInstallationManager(this, m_proxyHost, m_proxyPort,
                    m_proxyUsername, m_proxyPassword, repository);

            installationDirectory = mgr.getSonargraphBuildInstallation(autoUpdate, sonargraphBuildVersion,
                    getVersion().getVersionWithoutBuildNumber());

            if (installationDirectory == null)
            {
                throw new MojoExecutionException(mgr.getErrorMessage());
            }

            final String updateInfo = mgr.getUpdateInfo();

            if (updateInfo != null)
            {
                info(updateInfo);
            }
        }

        if (installationDirectory == null)
        {
            throw new MojoExecutionException("Parameter 'installationDirectory' is missing");
        }

        // Normalizing removes . and .. segments, so /opt/engine/./bin/.. becomes /opt/engine; this
        // string is used both to locate the launcher jar and as the installation directory in the
        // startup request.
        final String actualInstallationDirectory = Paths.get(installationDirectory.getAbsolutePath()).normalize().toString();

        info("Using SonargraphBuild: " + actualInstallationDirectory);

        try
        {
            // The launcher jar must be on the class path before the startup request and the
            // transaction are created, so any failure here stops the build.
            final File osgiJar = SonargraphBuildInstallationManager.determineOsgiJar(new File(actualInstallationDirectory));
            configureClassPath(osgiJar);
        }
        catch (final Exception ex)
        {
            throw new MojoExecutionException(ex.getMessage(), ex);
        }

        ServiceResponse transactionResponse = null;
        // Taken before the request is built, so the logged time covers request creation,
        // interaction setup and the transaction.
        final long startTime = System.currentTimeMillis();
        try
        {
            // The base request is built first and the hook is applied after it, so values set by a
            // subclass override the base values.
            final StartupRequest startupRequest = createStartupRequest(actualInstallationDirectory);
            modifyStartupRequest(startupRequest);

            logStartupInfo();

            final SonargraphBuildTransaction transaction = new SonargraphBuildTransaction(this, startupRequest,
                    createInteractions(project, startupRequest));
            transactionResponse = transaction.execute();

        }
        catch (final Exception e)
        {
            throw new MojoExecutionException(e.getMessage(), e);
        }

        // A null response and a failed response both fail the build; only the failure case carries
        // the engine's status message.
        if (transactionResponse == null)
        {
            throw new MojoExecutionException("Failed to execute SonargraphBuild!");
        }
        if (transactionResponse.isFailure())
        {
            throw new MojoExecutionException("Failed to execute SonargraphBuild: \n" + transactionResponse.getStatusMessage());
        }

        info("SonargraphBuild: Completed successfully after " + (System.currentTimeMillis() - startTime) + " ms.");
    }

    /**
     * Empty here; AbstractSonargraphReportMojo overrides it to set the languages.
     */
    protected void modifyStartupRequest(final StartupRequest startupRequest)
    {
        // may be implemented by subclasses
    }

    /**
     * Copies the plugin parameters and the proxy fields into a new request; the log file is made
     * absolute or left null when unset, and every other value passes through unchanged, nulls
     * included.
     */
    protected StartupRequest createStartupRequest(final String actualInstallationDirectory)
    {
        final StartupRequest request = new StartupRequest();
        request.setInstallationDirectory(actualInstallationDirectory);
        request.setActivationCode(activationCode);
        request.setWaitForLicenseString(waitForLicense);
        request.setLicenseFile(licenseFile);
        request.setLicenseServerHost(licenseServerHost);
        request.setLicenseServerPort(licenseServerPort);
        request.setLicenseServerUrl(licenseServerUrl);
        request.setAnalyzerExecutionLevel(analyzerExecutionLevel);
        request.setLogFile(logFile != null ? logFile.getAbsolutePath() : null);
        request.setLogLevel(logLevel);
        request.setProgressInfoAsString(progressInfo);
        request.setProxyHost(m_proxyHost);
        request.setProxyPort(m_proxyPort);
        request.setProxyUsername(m_proxyUsername);
        request.setProxyPassword(m_proxyPassword);
        return request;
    }

    /**
     * Supplies the steps the transaction runs; any exception from it, including
     * MojoExecutionException, is rewrapped by execute with the same message.
     */
    protected abstract List<ISonargraphBuildInteraction> createInteractions(final MavenProject project,
            final StartupRequest startupRequest) throws MojoExecutionException;
}
