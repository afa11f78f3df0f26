/*
 * Runs a Sonargraph build as a Gradle task. It turns the extension that bears the task's name into
 * startup, open and report requests, and lets the subclass build a transaction from them. Before
 * the transaction runs, it creates a dedicated class loader over the client jar and the
 * installation's OSGi jar. The proxy factory instantiates the proxy reflectively through that
 * loader, so the loader must exist before the transaction asks for a proxy and is closed once
 * execute returns. Errors reported through error() are kept so that run() can turn a null
 * transaction into a task failure.
 */
package com.landavex.sonargraph.build.client.gradle;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.SystemOpenRequest;
import com.landavex.sonargraph.build.client.CreateReportInteraction;
import com.landavex.sonargraph.build.client.ILogger;
import com.landavex.sonargraph.build.client.ISonargraphBuildClient;
import com.landavex.sonargraph.build.client.ISonargraphBuildProxy;
import com.landavex.sonargraph.build.client.ISonargraphBuildProxyFactory;
import com.landavex.sonargraph.build.client.IUpdatableClient;
import com.landavex.sonargraph.build.client.SonargraphBuildClientVersionManager;
import com.landavex.sonargraph.build.client.SonargraphBuildInstallationManager;
import com.landavex.sonargraph.build.client.SonargraphBuildTransaction;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;

import org.gradle.api.DefaultTask;
import org.gradle.api.GradleException;
import org.gradle.api.Project;
import org.gradle.api.tasks.TaskAction;

/**
 * Base of the Gradle tasks. The parameters come from the extension that has the name of the task; the subclass builds
 * the transaction.
 */
public abstract class AbstractSonargraphReportTask extends DefaultTask implements ISonargraphBuildClient, IUpdatableClient
{
    /**
     * Relative path, resolved in createReportRequest against the system root or the project
     * directory, used when the extension names no report directory.
     */
    private static final String DEFAULT_REPORT_DIRECTORY = "build/" + CreateReportInteraction.SONARGRAPH_TARGET_DIR;
    /**
     * Given as a string rather than a class literal so that the class is defined by
     * InstallationClassLoader and not by the task's own loader.
     */
    private static final String PROXY_CLASS = "com.landavex.sonargraph.build.client.SonargraphBuildProxy";

    /**
     * Defines the client's proxy, which starts Equinox, and the OSGi framework from the installation's jar; every other class
     * comes from the task's class loader, so the proxy and the task share the client and build API types.
     */
    private static final class InstallationClassLoader extends URLClassLoader
    {
        InstallationClassLoader(final URL clientJar, final URL osgiJar, final ClassLoader parent)
        {
            super(new URL[] { clientJar, osgiJar }, parent);
        }

        @Override
        protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException
        {
            // Every name except the proxy and the OSGi/Eclipse packages uses normal parent-first
            // delegation, so shared API types resolve to the same Class objects on both sides.
            if (!name.equals(PROXY_CLASS) && !name.startsWith("org.osgi.") && !name.startsWith("org.eclipse."))
            {
                return super.loadClass(name, resolve);
            }
            // Child-first path: the class is looked up only in the two jars and is never delegated
            // to the parent, so findClass throws ClassNotFoundException if neither jar holds it.
            synchronized (getClassLoadingLock(name))
            {
                // Reuses a class this loader already defined, because defining the same name twice
                // in one loader fails.
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null)
                {
                    loaded = findClass(name);
                }
                if (resolve)
                {
                    resolveClass(loaded);
                }
                return loaded;
            }
        }
    }

    private final SonargraphBuildClientVersionManager m_versionManager = new SonargraphBuildClientVersionManager();
    /**
     * Set by configureClassPath on each run and closed by the try-with-resources in run(), so it
     * is only usable during transaction.execute().
     */
    private URLClassLoader m_installationClassLoader;
    /**
     * Holds the last message passed to error(); reset before createTransaction so only errors from
     * the current run are seen.
     */
    private String m_lastError;

    /**
     * @return the transaction to run, or null if there is nothing to do or the configuration was rejected (the error
     *         is logged and fails the task).
     */
    public abstract SonargraphBuildTransaction createTransaction(final StartupRequest startupRequest);

    @TaskAction
    public final void run()
    {
        final long startTime = System.currentTimeMillis();
        final StartupRequest startupRequest = createStartupRequest(getExtension(getProject()));
        // Must be cleared before createTransaction, because the subclass signals rejection by
        // calling error() and then returning null.
        m_lastError = null;
        final SonargraphBuildTransaction transaction = createTransaction(startupRequest);
        if (transaction == null)
        {
            // A null transaction with no logged error means there is nothing to do, and the task
            // ends quietly.
            if (m_lastError != null)
            {
                throw new GradleException(m_lastError);
            }
            return;
        }
        // Checked only after the transaction is known to be needed, so a run with nothing to do
        // does not require an installation directory.
        if (startupRequest.getInstallationDirectory() == null)
        {
            throw new GradleException("Parameter 'installationDirectory' is missing");
        }

        final ServiceResponse response;
        try
        {
            // The OSGi jar is looked up inside the installation directory and becomes the second
            // URL of the new class loader.
            configureClassPath(SonargraphBuildInstallationManager.determineOsgiJar(new File(startupRequest.getInstallationDirectory())));
            // The resource closes the loader once execute returns or throws; a proxy created
            // through getProxyFactory is only valid inside this block.
            try (URLClassLoader installationClassLoader = m_installationClassLoader)
            {
                response = transaction.execute();
            }
        }
        catch (final Exception ex)
        {
            // Any failure while preparing the loader or executing is rethrown as a GradleException
            // carrying the original message and cause.
            throw new GradleException(ex.getMessage(), ex);
        }

        if (response.isFailure())
        {
            throw new GradleException("Failed to execute SonargraphBuild:\n" + response.getStatusMessage());
        }
        info("SonargraphBuild: Completed successfully after " + (System.currentTimeMillis() - startTime) + " ms.");
    }

    @Override
    public void configureClassPath(final File osgiJarFile) throws Exception
    {
        assert osgiJarFile != null : "Parameter 'osgiJarFile' of method 'configureClassPath' must not be null";
        // The jar or directory that holds the client classes is added again here so that the proxy
        // class can be defined by the child loader from the same location.
        final URL clientJar = SonargraphBuildTransaction.class.getProtectionDomain().getCodeSource().getLocation();
        m_installationClassLoader = new InstallationClassLoader(clientJar, osgiJarFile.toURI().toURL(), getClass().getClassLoader());
    }

    @Override
    public ISonargraphBuildProxyFactory getProxyFactory()
    {
        return (final String installationDir, final StartupRequest request, final ILogger logger) ->
        {
            try
            {
                // initialize=true runs the proxy's static initialisation inside the installation
                // loader; the constructor signature has to match (String, StartupRequest, ILogger)
                // exactly.
                final Constructor<?> constructor = Class.forName(PROXY_CLASS, true, m_installationClassLoader).getConstructor(String.class,
                        StartupRequest.class, ILogger.class);
                constructor.setAccessible(true);
                // The cast works because ISonargraphBuildProxy is delegated to the parent loader
                // and so is the same type the task sees.
                return (ISonargraphBuildProxy) constructor.newInstance(installationDir, request, logger);
            }
            catch (final ReflectiveOperationException ex)
            {
                throw new GradleException("Failed to load the SonargraphBuild client from " + installationDir, ex);
            }
        };
    }

    protected final SonargraphExtension getExtension(final Project project)
    {
        assert project != null : "Parameter 'project' of method 'getExtension' must not be null";
        // The extension is looked up by the task's name; Gradle throws if no extension with that
        // name exists, and the cast fails if it is of another type.
        return (SonargraphExtension) project.getExtensions().getByName(getName());
    }

    private StartupRequest createStartupRequest(final SonargraphExtension extension)
    {
        final StartupRequest request = new StartupRequest();
        // An unset installation directory stays null, and run() then rejects it with a clear
        // message.
        if (extension.getInstallationDirectory() != null)
        {
            request.setInstallationDirectory(SonargraphExtension.resolve(getProjectDirectory(), extension.getInstallationDirectory()));
        }
        request.setActivationCode(extension.getActivationCode());
        request.setLicenseFile(extension.getLicenseFile());
        request.setLicenseServerHost(extension.getLicenseServerHost());
        request.setLicenseServerPort(extension.getLicenseServerPort());
        request.setLicenseServerUrl(extension.getLicenseServerUrl());
        request.setWaitForLicenseString(extension.getWaitForLicense());
        request.setLanguages(extension.getLanguages());
        request.setAnalyzerExecutionLevel(extension.getAnalyzerExecutionLevel());
        request.setLogFile(extension.getLogFile());
        request.setLogLevel(extension.getLogLevel());
        request.setProgressInfoAsString(extension.getProgressInfo());
        request.setProxyHost(extension.getProxyHost());
        request.setProxyPort(extension.getProxyPort());
        request.setProxyUsername(extension.getProxyUsername());
        request.setProxyPassword(extension.getProxyPassword());
        return request;
    }

    /**
     * The system directory is only given for an existing system; the tasks that generate a system pass null.
     */
    protected final SystemOpenRequest createOpenRequest(final String systemDirectory, final boolean overrideSonargraphWorkspace)
    {
        final SonargraphExtension extension = getExtension(getProject());
        final SystemOpenRequest request = new SystemOpenRequest();
        if (systemDirectory != null)
        {
            request.setSystemDirectory(SonargraphExtension.resolve(getProjectDirectory(), systemDirectory));
        }
        request.setVirtualModel(extension.getVirtualModel());
        // With override set, the extension's workspace profile is left out of the request
        // entirely.
        if (!overrideSonargraphWorkspace)
        {
            request.setWorkspaceProfile(extension.getWorkspaceProfile());
        }
        request.setQualityModelFile(extension.getQualityModelFile(getProjectDirectory()));
        // A blank or whitespace-only snapshot directory is treated as unset rather than resolved
        // to the project directory.
        if (extension.getSnapshotDirectory() != null && !extension.getSnapshotDirectory().trim().isEmpty())
        {
            request.setSnaphotDirectory(SonargraphExtension.resolve(getProjectDirectory(), extension.getSnapshotDirectory()));
        }
        request.setSnapshotFileName(extension.getSnapshotFileName());
        return request;
    }

    /**
     * Relative report paths are resolved against the root of the system if one is given, otherwise against the project
     * directory, so that each system of a batch gets its own report directory.
     */
    protected final ReportRequest createReportRequest(final boolean useSonargraphId, final File systemRoot)
    {
        final SonargraphExtension extension = getExtension(getProject());
        // Example: with systemRoot /work/sysA and no report directory configured, the default
        // build-relative path resolves under /work/sysA instead of under the project directory.
        final File baseDirectory = systemRoot != null ? systemRoot : getProjectDirectory();
        final String reportDirectory = extension.getReportDirectory() != null ? extension.getReportDirectory() : DEFAULT_REPORT_DIRECTORY;

        final ReportRequest request = new ReportRequest();
        request.setUseSonargraphId(useSonargraphId);
        request.setReportDirectory(SonargraphExtension.resolve(baseDirectory, reportDirectory));
        request.setReportFileName(extension.getReportFileName());
        request.setReportType(extension.getReportType());
        request.setReportFormat(extension.getReportFormat());
        request.setSplitByModule(extension.isSplitByModule());
        request.setPrepareForSonarQube(extension.isPrepareForSonarQube());
        // For SonarQube, <base>/build is added as a distribution directory and an extra report
        // file with the SonarQube file name is requested.
        if (extension.isPrepareForSonarQube())
        {
            request.setReportDistributionDirectories(Collections.singletonList(new File(baseDirectory, "build")));
            request.setAdditionalTargetReportFileName(CreateReportInteraction.SONARGRAPH_SONARQUBE_REPORT_FILENAME);
        }
        return request;
    }

    protected final FailSet getFailSet()
    {
        return getExtension(getProject()).getFailSet();
    }

    @Override
    public String getClientName()
    {
        return "Gradle";
    }

    @Override
    public File getDefaultOutputDirectory()
    {
        return getProject().getBuildDir();
    }

    @Override
    public File getProjectDirectory()
    {
        return getProject().getProjectDir();
    }

    @Override
    public ISonargraphBuild.Version getVersion()
    {
        return m_versionManager.getVersion();
    }

    @Override
    public final void info(final String message)
    {
        // Lifecycle level makes progress messages visible in a default Gradle run without --info.
        getLogger().lifecycle(message);
    }

    @Override
    public final void error(final String message)
    {
        // Only the most recent error is kept, so that message becomes the one run() reports when
        // the transaction is null.
        m_lastError = message;
        getLogger().error(message);
    }
}
