/*
 * Runs the build product as an Equinox application. start reads a StartupRequest from the context
 * arguments, applies its log level, registers a log listener and the UI adapter, then calls the
 * base initialize with this object as a callback. If initialization succeeds, it registers an
 * ISonargraphBuild service built from the resulting provider and idles until stop sets a flag.
 * initializeLicenseHandler configures proxy and license server, obtains a license from a file, an
 * activation code or the default, and can retry while no tickets are free. A failure it records in
 * m_licenseError is what start returns. stop undoes the listener, UI adapter and zip state.
 */
package com.landavex.sonargraph.build.application;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.ui.BuildUserInterfaceAdapter;
import com.landavex.sonargraph.client.eclipse.application.EclipseApplication;
import com.landavex.sonargraph.client.eclipse.application.EclipseLogListener;
import com.landavex.sonargraph.client.eclipse.application.IExceptionHandler;
import com.landavex.sonargraph.core.application.ILicenseHandlerProvider;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandlerProduction;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.logback.LogbackConfigurator;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.license.model.LicenseMessageCause;
import com.landavex.sonargraph.license.model.LicenseServerHost;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SonargraphBuildApplication extends EclipseApplication implements IApplication, IExceptionHandler, ILicenseHandlerProvider
{
    private final static Logger LOGGER = LoggerFactory.getLogger(SonargraphBuildApplication.class);
    /**
     * Banner line that frames each error message logged by processException.
     */
    private final static String SEPARATOR = "+++++++++++++++++++++++++++++++++++++++++++++++++++++";

    /**
     * Copied from the startup request in start. initializeLicenseHandler tries the license file
     * before this activation code.
     */
    private String m_activationCode;
    private String m_licenseFile;
    /**
     * Set by initializeLicenseHandler on invalid proxy settings or a failed license. start returns
     * it instead of registering the service.
     */
    private ServiceResponse m_licenseError;
    /**
     * Assigned at the beginning of start. initializeLicenseHandler and getSpecifiedLanguages
     * dereference it, so they must run only after that assignment.
     */
    private StartupRequest m_startUpRequest;
    private ISoftwareSystemProvider m_provider;
    private EclipseLogListener m_logListener;
    /**
     * Written by stop and polled by the loop in start. volatile makes a write from another thread
     * visible to that loop.
     */
    private volatile boolean m_stopped;

    public SonargraphBuildApplication()
    {
        // Uses dynamic bundle handling for the build product.
        super(EclipseApplication.BundleHandling.DYNAMIC, SonargraphProduct.SONARGRAPH_BUILD);
    }

    /**
     * OK and WARNINGS_EXIST are logged at info, every other status at error. The response carries
     * the same status and message that were logged.
     */
    private ServiceResponse createAndLogResponse(StatusCode status, String msg)
    {
        if (status != StatusCode.OK && status != StatusCode.WARNINGS_EXIST)
        {
            LOGGER.error("Build status " + status.name() + ": " + msg);
        }
        else
        {
            LOGGER.info("Build status " + status.name() + ": " + msg);
        }
        return new ServiceResponse(status, msg);
    }

    /* (non-Javadoc)
     * @see org.eclipse.equinox.app.IApplication#start(org.eclipse.equinox.app.IApplicationContext)
     */
    @Override
    public Object start(IApplicationContext context) throws Exception
    {
        assert context != null : "Parameter 'context' of method 'start' must not be null";

        // The launcher passes the StartupRequest under the "application.args" key. The assertion
        // below requires that type.
        final Object argument = context.getArguments().get("application.args");

        assert argument instanceof StartupRequest : "Unexpected class: " + argument.getClass().getName();

        m_startUpRequest = (StartupRequest) argument;

        m_activationCode = m_startUpRequest.getActivationCode();
        m_licenseFile = m_startUpRequest.getLicenseFile();

        final String logLevel = m_startUpRequest.getLogLevel();
        // A null or blank log level leaves the current logback configuration untouched.
        if (logLevel != null && logLevel.trim().length() > 0)
        {
            LogbackConfigurator.setRootLogLevel(logLevel);
        }
        // The listener gets this object as exception handler, so platform log errors end up in
        // processException.
        m_logListener = new EclipseLogListener(this);
        Platform.addLogListener(m_logListener);

        BuildUserInterfaceAdapter.createInstance();

        final SonargraphBuildActivator activator = SonargraphBuildActivator.getInstance();

        // Each of these early exits returns null rather than a ServiceResponse, and no service is
        // registered.
        if (activator == null)
        {
            LOGGER.error("Error initializing application: Activator is null");
            return null;
        }

        Bundle activatorBundle = activator.getBundle();
        if (activatorBundle == null)
        {
            LOGGER.error("Error initializing application: Activator bundle is null");
            return null;
        }
        BundleContext activatorBundleContext = activatorBundle.getBundleContext();
        if (activatorBundleContext == null)
        {
            LOGGER.error("Error initializing application: BundleContext of activator is null");
            return null;
        }

        // FULL stays the level when the request names a level that does not exist. For example,
        // "FAST" makes valueOf throw IllegalArgumentException, which is swallowed, so FULL is
        // kept.
        AnalyzerExecutionLevel level = AnalyzerExecutionLevel.FULL;
        try
        {
            level = AnalyzerExecutionLevel.valueOf(m_startUpRequest.getAnalyzerExecutionLevel());
        }
        catch (IllegalArgumentException e)
        {
            //Ignore here and use default execution level FULL, applied above.
        }

        // This application is passed as the callback that implements the exception handler and
        // license handler provider interfaces. m_licenseError is only ever set by
        // initializeLicenseHandler.
        m_provider = super.initialize(activator.getBundle().getBundleContext(), getOutputStreamProvider(), getSpecifiedLanguages(), level, this,
                null);

        // The license error is checked before the null provider. A licensing failure is therefore
        // reported with its own message, not the generic initialization failure.
        if (m_licenseError != null)
        {
            return m_licenseError;
        }
        if (m_provider == null)
        {
            return createAndLogResponse(StatusCode.FAILED,
                    "Initialization of '" + SonargraphProduct.SONARGRAPH_BUILD.getPresentationName()
                            + "' failed. Please check the log for details.");
        }

        // The service is registered under the interface name only after a successful
        // initialization. It wraps the provider together with the request's progress info.
        activatorBundleContext.registerService(ISonargraphBuild.class.getName(),
                SonargraphBuildFactory.create(m_provider, m_startUpRequest.getProgressInfo()), null);

        // We just keep the application running forever, until asked to stop.
        startupComplete();
        // Polls the stop flag every 100 ms. An interrupt also ends the loop, and start returns
        // null just as it does after stop.
        m_stopped = false;
        while (!m_stopped)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.landavex.sonargraph.client.eclipse.application.EclipseApplication#startupComplete()
     */
    @Override
    public void startupComplete()
    {
        // Delegates unchanged to the base class.
        super.startupComplete();
    }

    private ScriptOutputStreamProvider getOutputStreamProvider()
    {
        return new ScriptOutputStreamProvider();
    }

    /* (non-Javadoc)
     * @see org.eclipse.equinox.app.IApplication#stop()
     */
    @Override
    public void stop()
    {
        LOGGER.debug("Stopping Sonargraph Build...");
        // Teardown completes before the flag is set, so on this path the loop in start sees the
        // flag only after shutdown has finished.
        shutdownStarted(m_provider);
        m_stopped = true;
    }

    /* (non-Javadoc)
     * @see com.landavex.sonargraph.client.eclipse.application.EclipseApplication#shutdownStarted(com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider)
     */
    @Override
    public void shutdownStarted(ISoftwareSystemProvider provider)
    {
        super.shutdownStarted(provider);
        // Undoes the listener registration made in start.
        Platform.removeLogListener(m_logListener);
        BuildUserInterfaceAdapter.getInstance().delete();
        TrueZipFacade.clear();
    }

    @Override
    public SonargraphLicenseHandler initializeLicenseHandler(SonargraphProduct product, Set<Language> availableLanguages,
            SonargraphLicenseHandler.ILicenseLostEventHandler handler)
    {
        assert availableLanguages != null : "Parameter 'availableLanguages' of method 'initLicenseHandler' must not be null";

        // This handler is returned even when licensing fails. The caller learns of the failure
        // only through m_licenseError.
        SonargraphLicenseHandler licenseHandler = new SonargraphLicenseHandlerProduction(product, availableLanguages, handler);

        final String host = m_startUpRequest.getProxyHost();

        // A proxy is configured only for a non-blank host. Invalid settings record a failure and
        // return at once, which skips the license server and every license attempt.
        if (host != null && host.trim().length() > 0)
        {
            final ProxySettings proxySettings = ProxySettings.create(host, m_startUpRequest.getProxyPort(), m_startUpRequest.getProxyUsername(),
                    m_startUpRequest.getProxyPassword());

            if (!proxySettings.isValid())
            {
                m_licenseError = createAndLogResponse(StatusCode.FAILED, "Invalid proxy settings: " + proxySettings.toString());
                return licenseHandler;
            }

            LOGGER.debug("Using proxy settings: " + proxySettings.toString());
            licenseHandler.setProxySettings(proxySettings);
        }

        final String licenseServerUrl = m_startUpRequest.getLicenseServerUrl();
        // A null or empty URL leaves the handler's own server setting unchanged.
        if (licenseServerUrl != null && licenseServerUrl.length() > 0)
        {
            LOGGER.info("Using license server URL: " + licenseServerUrl);
            final LicenseServerHost licenseServer = new LicenseServerHost(licenseServerUrl, true);
            licenseHandler.setLicenseServer(licenseServer);
        }

        // Counts license attempts made. It is at least 1 once the loop has run.
        int ticketRequestCounter = 0;
        final StartupRequest.WaitForLicenseTicket waitForLicense = m_startUpRequest.getWaitForLicense();
        OperationResult result = null;
        String licenseSource = "";
        // The label lets the inner sleep loop abandon all retries when interrupted.
        licenseLoop: do
        {
            // The progress line starts from the second attempt. When the counter is 1, it prints
            // "2. try to get a license ticket...".
            if (ticketRequestCounter > 0)
            {
                final String message = Integer.valueOf(ticketRequestCounter + 1) + ". try to get a license ticket...";
                System.out.print(message);
                LOGGER.info(message);
            }
            // The license file takes precedence over the activation code, and the default license
            // is used only when both are null or empty.
            if (m_licenseFile != null && !m_licenseFile.isEmpty())
            {
                licenseSource = "(using license file '" + m_licenseFile + "') ";
                result = licenseHandler.initializeFromLicenseFile(m_licenseFile);
            }
            else if (m_activationCode != null && !m_activationCode.isEmpty())
            {
                licenseSource = "(using activation code '" + m_activationCode + "') ";
                result = licenseHandler.initializeFromActivationCode(m_activationCode);
            }
            else
            {
                // The default-license call's outcome is not captured. result stays null on this
                // path, so the loop ends after one pass and the attempt is treated as successful
                // below.
                licenseSource = "(using default license)";
                licenseHandler.initializeFromDefaultLicense();
            }

            ticketRequestCounter++;

            // Only a failure caused by NO_LICENSE_TICKETS_AVAILABLE is retried, and only when the
            // wait policy is not NEVER. Every other failure ends the loop.
            if (result != null && !result.isSuccess())
            {
                if (result.getErrorCauses().contains(LicenseMessageCause.NO_LICENSE_TICKETS_AVAILABLE)
                        && (waitForLicense != StartupRequest.WaitForLicenseTicket.NEVER))
                {
                    if (ticketRequestCounter > 1)
                    {
                        System.out.println("Failed to obtain" + "license ticket");
                        LOGGER.info("Failed to obtain" + "license ticket");
                    }
                    // With a count of 3, attempts 1 to 3 each fail and then wait. After attempt 4
                    // the counter is 4, which exceeds 3, so the loop aborts after three 60-second
                    // pauses, matching "3 minutes". INFINITE never reaches this abort.
                    if (waitForLicense != StartupRequest.WaitForLicenseTicket.INFINITE && ticketRequestCounter > waitForLicense.getCount())
                    {
                        if (ticketRequestCounter > waitForLicense.getCount())
                        {
                            String message = "Aborting after waiting for " + waitForLicense.getCount() + " minutes";
                            System.out.println(message);
                            LOGGER.warn(message);
                        }
                        break;
                    }
                    System.out.println("Waiting for license ticket to become available. Pausing for 60 seconds before trying again...");
                    LOGGER.info("Waiting for license ticket to become available. Pausing for 60 seconds before trying again...", Integer.valueOf(60));
                    // Sixty one-second sleeps make up the 60-second pause. Sleeping in short
                    // slices lets an interrupt be handled mid-pause.
                    for (int i = 0; i < 60; i++)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        {
                            // Interrupted while waiting: give up with the current failure
                            break licenseLoop;
                        }
                    }
                    // In a do-while(true), continue re-checks the always-true condition and starts
                    // the next attempt.
                    continue;
                }
                //All other cases: break
                break;
            }
            // A successful or null result ends the loop after a single attempt.
            break;
        }
        while (true);

        if (result != null && !result.isSuccess())
        {
            // The message names the source that was tried, for example "No valid license detected
            // (using license file 'x') - " followed by the result text.
            m_licenseError = createAndLogResponse(StatusCode.FAILED, "No valid license detected " + licenseSource + "- " + result);
        }
        else if (ticketRequestCounter > 0)
        {
            System.out.println("Successfully obtained" + " license ticket");
            LOGGER.info("Successfully obtained" + " license ticket");
        }
        return licenseHandler;
    }

    /* (non-Javadoc)
     * @see com.landavex.sonargraph.client.eclipse.application.IExceptionHandler#processException(org.eclipse.core.runtime.IStatus, java.lang.String, java.lang.Throwable)
     */
    @Override
    public void processException(IStatus status, String plugin, Throwable throwable)
    {
        // Adds context to platform errors: the open system's name and language when a system
        // exists, otherwise a note that none is open. The status and throwable are not included in
        // these messages.
        if (m_provider != null && m_provider.hasSoftwareSystem())
        {
            final SoftwareSystem softwareSystem = m_provider.getSoftwareSystem();
            LOGGER.error(StringUtility.LINE_SEPARATOR + SEPARATOR + StringUtility.LINE_SEPARATOR
                    + "Error occurred while working with system '" + softwareSystem.getName() + "' using language '"
                    + softwareSystem.getLanguage().getPresentationName() + "'" + StringUtility.LINE_SEPARATOR + SEPARATOR);
        }
        else
        {
            LOGGER.error(StringUtility.LINE_SEPARATOR + SEPARATOR + StringUtility.LINE_SEPARATOR
                    + "Error occurred while working with no system opened." + StringUtility.LINE_SEPARATOR + SEPARATOR
                    + StringUtility.LINE_SEPARATOR);
        }
    }

    @Override
    protected Set<String> getSpecifiedLanguages()
    {
        Set<String> languages;
        // A comma-separated list is split, trimmed and lower-cased into an unmodifiable set; for
        // example, "Java, CSharp" becomes {"java", "csharp"}. Interior empty entries such as in
        // "java,,cpp" add an empty string. A null or blank value falls back to the base class.
        if (m_startUpRequest.getLanguages() != null && m_startUpRequest.getLanguages().trim().length() != 0)
        {
            languages = new HashSet<>();
            for (String next : m_startUpRequest.getLanguages().split(","))
            {
                languages.add(next.trim().toLowerCase());
            }
            languages = Collections.unmodifiableSet(languages);
        }
        else
        {
            languages = super.getSpecifiedLanguages();
        }
        return languages;
    }
}
