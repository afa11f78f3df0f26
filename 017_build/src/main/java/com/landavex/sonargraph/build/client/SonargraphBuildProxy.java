/*
 * Starts an embedded Equinox OSGi container from an installation directory and launches the build
 * application on its own thread. It then waits until the ISonargraphBuild service registered
 * inside the container reports an OK initialization status. Most failures are returned as FAILED
 * ServiceResponse values instead of being thrown. start must run before getServiceReference, close
 * or stop can do real work, because m_context, m_bundle and the temporary storage area are set
 * only there. The application thread and the waiting caller share status through the volatile
 * m_startupResponse field, and stop shuts the container down and deletes the per-run temporary
 * area.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.StatusCode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;

/**
 * Proxy for the SonargraphBuild service running in an embedded OSGi container.
 */
final class SonargraphBuildProxy implements ISonargraphBuildProxy
{
    /**
     * Exported from the system bundle, so the caller and the bundles in the container load these
     * API types from one place, which lets the service object cross the container boundary.
     */
    private static final String SHARED_BUILD_API_PACKAGE = "com.landavex.sonargraph.build.api";
    private static final String BUNDLE_NAME = "com.landavex.sonargraph.build";
    private static final String APPLICATION_NAME = "SonargraphBuild";
    private static final String BUILD_APPLICATION = "com.landavex.sonargraph.build.application";
    /**
     * Used when the timeout property is absent, non-numeric or below 1; it is also the floor that
     * a license-derived timeout must exceed before it replaces it.
     */
    private static final long APPLICATION_START_TIMEOUT = 90000; // milliseconds

    /**
     * stop polls every 500 ms, so it checks about eleven times before giving up.
     */
    private static final long MAX_WAIT_PERIOD_FOR_SHUTDOWN_IN_MILLIS = 5000; // milliseconds

    private static final String LOGBACK_XML = "logback.xml";
    private static final String SYS_PROPERTY_TIMEOUT = "sonargraph.startupTimeout";
    public static final String DEFAULT_LOG_FILENAME = "sonargraph_build.log";

    private Bundle m_bundle;
    private BundleContext m_context;
    private final String m_installationDir;
    private final StartupRequest m_startupRequest;
    /**
     * Volatile because the application thread writes it while start's polling loop reads it from
     * the calling thread.
     */
    private volatile ServiceResponse m_startupResponse;
    /**
     * Filled lazily by the first successful getServiceReference call and set again once start has
     * waited for initialization.
     */
    private ISonargraphBuild.Version m_version;
    private final ILogger m_logger;

    /**
     * Created anew by each start call and removed by stop; it stays null if start never ran or
     * failed to create it.
     */
    private Path m_tempConfigurationArea;

    public SonargraphBuildProxy(String installationDir, StartupRequest request, ILogger logger)
    {
        this.m_installationDir = installationDir;
        this.m_startupRequest = request;
        this.m_logger = logger;
    }

    /**
     * Starts Sonargraph and waits until the service is initialized.
     */
    @Override
    public ServiceResponse start()
    {
        try
        {
            // A null prefix lets the JDK generate the directory name inside the default temporary
            // directory.
            m_tempConfigurationArea = Files.createTempDirectory(null);
        }
        catch (final Throwable t)
        {
            return createError("Failed to create temporary folder: " + t.getMessage());
        }
        final Path configurationPath = Paths.get(m_installationDir, "configuration");
        // Backslashes become forward slashes, so the same form serves the OSGi property and the
        // '/logback.xml' suffix appended in applyLogConfiguration.
        final String configurationInInstallation = configurationPath.toAbsolutePath().normalize().toString().replace('\\', '/');
        final String tempDirectoryPath = m_tempConfigurationArea.toAbsolutePath().normalize().toString().replace('\\', '/');

        // Runs before the container starts, so the logback.configurationFile system property is
        // already in place when the bundles begin logging.
        applyLogConfiguration(m_tempConfigurationArea, configurationInInstallation, tempDirectoryPath);

        // Reset so that a failed lookup below is detected even if an earlier start had found the
        // bundle.
        m_bundle = null;
        try
        {
            final Map<String, String> initialProperties = new HashMap<>();
            initialProperties.put("java.awt.headless", "true");
            initialProperties.put("eclipse.ignoreApp", "false");
            initialProperties.put("osgi.noShutdown", "false"); // to stop the equinox OSGi container.

            // Use the absolute path of the installation "configuration" directory as shared configuration area
            initialProperties.put("osgi.sharedConfiguration.area", configurationInInstallation);

            // Equinox OSGi framework storage area, placed in a unique temporary directory
            initialProperties.put("org.osgi.framework.storage", m_tempConfigurationArea.toAbsolutePath().toString());

            // Export the "shared" API package from the system bundle so the application (and tests) can access it.
            initialProperties.put("org.osgi.framework.system.packages.extra", SHARED_BUILD_API_PACKAGE);

            // Initial properties only take effect if they are set before EclipseStarter.startup is
            // called.
            EclipseStarter.setInitialProperties(initialProperties);

            // startup only brings the framework up; the application named after -application is
            // launched later by EclipseStarter.run on the separate thread. -clean discards cached
            // framework state in the storage area.
            m_context = EclipseStarter.startup(new String[]
                    { "-clean", "-consoleLog", "-application", BUILD_APPLICATION }, null /* monitor */);

            // Each bundle is logged when the log level is debug or finer; if several bundles share
            // BUNDLE_NAME, the last one in the array is kept.
            for (final Bundle next : m_context.getBundles())
            {
                if (next.getSymbolicName().equals(BUNDLE_NAME))
                {
                    m_bundle = next;
                }
                if (isLogLevelDebugOrFiner(m_startupRequest))
                {
                    logBundle(next);
                }
            }

            if (m_bundle == null)
            {
                return createError(String.format(
                        "Failed to find bundle '%s'. Please check that the installation directory '%s' and classpath configuration are correct.", BUNDLE_NAME,
                        m_installationDir));
            }

            final long startupTimeout = determineStartupTimeout();
            // Seeded with OK so the wait loop below can start; the application thread later
            // replaces it with the application's result or a FAILED response.
            m_startupResponse = new ServiceResponse(StatusCode.OK, "Starting application");

            final Thread application = new Thread(() -> {
                try
                {
                    // EclipseStarter.run blocks while the application runs, which is why it runs
                    // off the calling thread. Any return value other than a ServiceResponse is
                    // treated as a startup failure.
                    final Object response = EclipseStarter.run(m_startupRequest);
                    if (response instanceof ServiceResponse)
                    {
                        m_startupResponse = (ServiceResponse) response;
                    }
                    else
                    {
                        m_startupResponse = createError("Failed to startup SonargraphBuild. Please check the log for details.");
                    }
                }
                catch (final Exception ex)
                {
                    System.err.print("Failed to start Sonargraph Build: ");
                    ex.printStackTrace();
                    m_startupResponse = createError("Failed to startup SonargraphBuild. Please check the log for details.");
                }
            }, APPLICATION_NAME);

            application.start();

            // The loop ends when the thread reports a non-OK status or when the service exists and
            // its initialization status is OK. It polls every 100 ms.
            ISonargraphBuild service = getServiceReference();
            final long start = System.currentTimeMillis();
            long duration = 0;
            while (m_startupResponse.getStatusCode() == StatusCode.OK
                    && (service == null || service.getInitializationStatus().getStatusCode() != StatusCode.OK))
            {
                try
                {
                    // An interruption only ends the current sleep early; the timeout check below
                    // still runs.
                    Thread.sleep(100);
                }
                catch (final InterruptedException ex)
                {
                }
                duration = System.currentTimeMillis() - start;
                // With the default 90000 ms, this gives up after roughly 900 polls of 100 ms each.
                if (duration > startupTimeout)
                {
                    // The interrupt only signals the application thread. The container started
                    // above is not shut down here, so stop is still needed to release it and the
                    // temporary area.
                    application.interrupt();
                    return createError("Failed to startup SonargraphBuild within " + startupTimeout + " ms. Please check the log for details.");
                }
                service = getServiceReference();
            }

            // The exception is caught below, which turns its message into a FAILED response
            // prefixed with 'Failed to startup SonargraphBuild: '.
            if (m_startupResponse.isFailure())
            {
                throw new SonargraphBuildException(m_startupResponse.getStatusMessage());
            }
            m_version = service.getVersion();
            return m_startupResponse;
        }
        catch (final Exception ex)
        {
            return createError("Failed to startup SonargraphBuild: " + ex.getMessage());
        }
    }

    /**
     * Points logback at a rewritten copy in the temp folder only when the request names a log file
     * and the copy was written. Otherwise it uses the installation's logback.xml unchanged.
     */
    private void applyLogConfiguration(Path tempFolder, String configurationDirectoryPath, String tempDirectoryPath)
    {
        if (m_startupRequest.getLogFile() != null)
        {
            final File inputFile = Paths.get(m_installationDir, "configuration", LOGBACK_XML).toFile();
            final File outputFile = Paths.get(tempFolder.toString(), LOGBACK_XML).toFile();

            if (writeLogbackConfiguration(inputFile, outputFile, m_startupRequest.getLogFile()))
            {
                System.setProperty("logback.configurationFile", tempDirectoryPath + "/" + LOGBACK_XML);
            }
            else
            {
                System.setProperty("logback.configurationFile", configurationDirectoryPath + "/" + LOGBACK_XML);
            }
        }
        else
        {
            System.setProperty("logback.configurationFile", configurationDirectoryPath + "/" + LOGBACK_XML);
        }
    }

    /**
     * Worked cases: the property "120000" gives 120000, while "0" or "abc" print a warning and
     * give 90000. Without the property, INFINITE gives 900000 and NEVER gives 90000. A count of 2
     * gives 120000 ms, which exceeds 90000, so the result is 150000. A count of 1 gives 60000,
     * which does not exceed it, so the result stays 90000.
     */
    private long determineStartupTimeout()
    {
        final String timeout = System.getProperty(SYS_PROPERTY_TIMEOUT);
        long startupTimeout = APPLICATION_START_TIMEOUT;
        if (timeout != null)
        {
            try
            {
                final long parsedNumber = Long.parseLong(timeout);
                if (parsedNumber < 1)
                {
                    System.err.println("System property 'sonargraph.startupTimeout' must be a positive number, but is currently set to '" + parsedNumber
                            + "'. Using default value '" + APPLICATION_START_TIMEOUT + "' instead.");
                }
                startupTimeout = parsedNumber < 1 ? APPLICATION_START_TIMEOUT : parsedNumber;
            }
            catch (final NumberFormatException ex)
            {
                System.err.println("System property 'sonargraph.startupTimeout' is not a valid number:" + ex.getMessage() + ". Using default value '"
                        + APPLICATION_START_TIMEOUT + "' instead.");
            }
        }
        else
        {
            /* Derive the timeout from the license wait setting. */
            if (m_startupRequest.getWaitForLicense() == StartupRequest.WaitForLicenseTicket.INFINITE)
            {
                // Returns directly, skipping the comparison with the default.
                return 900000; // 15 minutes
            }
            else if (m_startupRequest.getWaitForLicense() != StartupRequest.WaitForLicenseTicket.NEVER)
            {
                final long retryPeriod = m_startupRequest.getWaitForLicense().getCount() * 60 * 1000;
                if (retryPeriod > startupTimeout)
                {
                    startupTimeout = retryPeriod + 30000; // +30 seconds for startup
                }
            }
        }
        return startupTimeout;
    }

    private boolean isLogLevelDebugOrFiner(StartupRequest request)
    {
        assert request != null : "Parameter 'request' of method 'isLogLevelDebugOrFiner' must not be null";
        // The comparison ignores case, so "DEBUG" and "Trace" also count; any other value, such as
        // "info", returns false.
        switch (request.getLogLevel().toLowerCase())
        {
            case "all":
            case "debug":
            case "trace":
                return true;
            default:
                return false;
        }
    }

    /**
     * States outside the five listed, such as UNINSTALLED, are reported as "unknown".
     */
    private void logBundle(Bundle next)
    {
        String stateString;
        switch (next.getState())
        {
            case Bundle.ACTIVE:
                stateString = "ACTIVE";
                break;
            case Bundle.INSTALLED:
                stateString = "INSTALLED";
                break;
            case Bundle.RESOLVED:
                stateString = "RESOLVED";
                break;
            case Bundle.STARTING:
                stateString = "STARTING";
                break;
            case Bundle.STOPPING:
                stateString = "STOPPING";
                break;
            default:
                stateString = "unknown";
        }
        m_logger.info("Installed bundle: " + next.getSymbolicName() + ", " + stateString + ", " + next.getLocation());
        // OSGi returns null rather than an empty array when a bundle has registered no services.
        if (next.getRegisteredServices() != null)
        {
            m_logger.info("\tServices registered:");
            for (final ServiceReference<?> nextService : next.getRegisteredServices())
            {
                m_logger.info("\t\tService: " + nextService.toString());
            }
        }
    }

    /**
     * Every line containing "<file>" is replaced as a whole by a single file element holding the
     * given path, so other content on that line is dropped. Any exception returns false, possibly
     * after writing part of the output.
     */
    private boolean writeLogbackConfiguration(File inputFile, File outputFile, String path)
    {
        try (BufferedReader reader = new BufferedReader(new FileReader(inputFile)); BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                final int fileIndex = line.indexOf("<file>");
                if (fileIndex >= 0)
                {
                    line = "<file>" + path + "</file>";
                }

                writer.append(line);
                writer.newLine();
            }
        }
        catch (final Exception ex)
        {
            m_logger.error("Failed to apply configured log file '" + m_startupRequest.getLogFile() + "'. Using default './" + DEFAULT_LOG_FILENAME + "'." + "\n  "
                    + "Exception: " + ex.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public ServiceResponse stop()
    {
        // Collects messages from every shutdown phase, so one response can report several
        // failures.
        final StringBuilder error = new StringBuilder();
        try
        {
            // Only an ACTIVE bundle is stopped; a bundle in any other state is left to the
            // container shutdown below.
            if (m_bundle != null && m_bundle.getState() == Bundle.ACTIVE)
            {
                m_bundle.stop();
            }
        }
        catch (final BundleException ex)
        {
            final String msg = "Failed to stop SonargraphBuild: " + ex.getMessage();
            System.err.println(msg);
            error.append(msg).append("\n");
        }
        finally
        {
            try
            {
                // Runs in finally, so the container is shut down even when stopping the bundle
                // threw.
                EclipseStarter.shutdown();

                /* Check if OSGi container did shutdown. */
                final long start = System.currentTimeMillis();
                while (EclipseStarter.isRunning() && (System.currentTimeMillis() - start) <= MAX_WAIT_PERIOD_FOR_SHUTDOWN_IN_MILLIS)
                {
                    try
                    {
                        m_logger.info("Waiting for Sonargraph-Build to shut down (" + (System.currentTimeMillis() - start) + "ms) ...");
                        Thread.sleep(500);
                    }
                    catch (final InterruptedException ie)
                    {
                        // Ignore
                    }
                }

                if (EclipseStarter.isRunning())
                {
                    error.append("Failed to stop Sonargraph-Build within " + MAX_WAIT_PERIOD_FOR_SHUTDOWN_IN_MILLIS + "ms.");
                }

            }
            catch (final Exception ex)
            {
                final String msg = "Failed to stop SonargraphBuild: " + ex.getMessage();
                m_logger.error(msg);
                error.append(msg).append("\n");
            }
            finally
            {
                // The innermost finally ensures the temporary area is deleted no matter how the
                // shutdown steps ended.
                if (m_tempConfigurationArea != null)
                {
                    final String errorMsg = "Failed to delete temporary directory '" + m_tempConfigurationArea.toAbsolutePath() + "'";
                    try
                    {
                        // Reverse order puts deeper paths first, so files are deleted before their
                        // directories. File.delete results are ignored, and the exists check
                        // afterwards reports any leftover directory.
                        Files.walk(m_tempConfigurationArea).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                        if (m_tempConfigurationArea.toFile().exists())
                        {
                            m_logger.error(errorMsg);
                        }
                    }
                    catch (final IOException ex)
                    {
                        m_logger.error(errorMsg + ": " + ex.getMessage());
                    }
                }
            }
        }

        // Any collected message makes the whole stop FAILED, even if later phases succeeded.
        if (error.length() > 0)
        {
            return new ServiceResponse(StatusCode.FAILED, error.toString());
        }
        return new ServiceResponse(StatusCode.OK, "Successfully stopped SonargraphBuild");
    }

    /**
     * Obtains a service reference or null if none is available.
     * @return an instance of {@link ISonargraphBuild} or null if none is available.
     */
    @Override
    public ISonargraphBuild getServiceReference()
    {
        // Null before start has reached the container startup, so callers must handle a missing
        // service.
        if (m_context == null)
        {
            return null;
        }

        final ServiceReference<ISonargraphBuild> reference = m_context.getServiceReference(ISonargraphBuild.class);
        if (reference == null)
        {
            return null;
        }

        // Each call fetches the service from the framework again; only the first successful call
        // caches its version.
        final ISonargraphBuild service = m_context.getService(reference);
        if (m_version == null)
        {
            m_version = service.getVersion();
        }
        return service;
    }

    /**
     * @return {@link StatusCode#OK} if successfully closed the system.
     */
    public ServiceResponse close()
    {
        // Delegates to the service's own close and logs the outcome. Without a service, it returns
        // FAILED instead.
        final ISonargraphBuild service = getServiceReference();
        if (service != null)
        {
            final ServiceResponse close = service.close();
            if (close.getStatusCode() == StatusCode.OK)
            {
                m_logger.info("System successfully closed");
            }
            else
            {
                m_logger.error("Failed to close system: " + close.getStatusMessage());
            }
            return close;
        }
        return createError("Failed to close software system. No service available!");
    }

    /**
     * The assertion is only checked when the JVM runs with assertions enabled.
     */
    private ServiceResponse createError(String errorMsg)
    {
        assert errorMsg != null : "Parameter 'errorMsg' of method 'createError' must not be null";
        return new ServiceResponse(StatusCode.FAILED, errorMsg);
    }
}
