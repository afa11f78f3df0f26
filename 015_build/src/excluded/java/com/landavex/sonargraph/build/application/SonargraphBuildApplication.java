/*
 * Runs the build variant as an Eclipse application. start reads a StartupRequest from the
 * application arguments, copies its license fields and applies its log level. It then creates the
 * BuildController and passes initialization to the base class with the product, the controller, an
 * output stream provider and the requested languages. Proxy and license problems found in
 * createLicenseHandler are kept in errorResponse and returned from start instead of a generic
 * failure. On success an ISonargraphBuild service is registered in the plugin's bundle context,
 * and start blocks until stop sets the stopped flag.
 */
package com.landavex.sonargraph.build.application;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.controller.BuildController;
import com.landavex.sonargraph.client.eclipse.AbstractEclipseApplication;
import com.landavex.sonargraph.core.command.common.DefaultLicenseHandler;
import com.landavex.sonargraph.core.command.common.LicenseHandler;
import com.landavex.sonargraph.core.command.common.SonargraphProduct;
import com.landavex.sonargraph.core.controllerinterface.system.SystemLogLevelController;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.TrueZipFacade;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SonargraphBuildApplication extends AbstractEclipseApplication implements IApplication
{
    private final static Logger logger = LoggerFactory.getLogger(SonargraphBuildApplication.class);

    private String activationCode;
    private String licenseFile;
    /**
     * Set by createLicenseHandler when the proxy settings are invalid or activation fails; when it
     * is non-null, start returns it right after initialization.
     */
    private ServiceResponse errorResponse;
    private StartupRequest startupRequest;

    /**
     * Volatile because stop is called on a different thread from the polling loop in start;
     * without it the loop is not guaranteed to see the change.
     */
    private volatile boolean stopped;

    @Override
    public Object start(IApplicationContext context) throws Exception
    {
        // The caller passes a StartupRequest object as the application args, not a String array;
        // the cast below throws ClassCastException for any other type.
        final Object argument = context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
        assert argument instanceof StartupRequest : "Unexpected class: " + argument.getClass().getName();

        startupRequest = (StartupRequest) argument;

        // set fields first; needed for license handling in createLicenseHandler()
        activationCode = startupRequest.getActivationCode();
        licenseFile = startupRequest.getLicenseFile();

        applyLogLevel(startupRequest.getLogLevel());

        BuildController.create();
        Platform.addLogListener(this);

        final ISoftwareSystemProvider softwareSystemProvider = super.initialize(context, SonargraphBuildPlugin
                .getInstance().getBundle().getBundleContext(), SonargraphProduct.SONARGRAPH_BUILD, BuildController.getInstance(),
                createOutputStreamProvider(), getRequestedLanguages());

        // Checked before the provider, so a specific proxy or license message takes precedence
        // over the generic failure below.
        if (errorResponse != null)
        {
            return errorResponse;
        }

        if (softwareSystemProvider == null)
        {
            return new ServiceResponse(StatusCode.FAILED, "Initialization of '"
                    + SonargraphProduct.SONARGRAPH_BUILD.getPresentationName()
                    + "' failed. Please check the log for details.");
        }

        // A missing activator, bundle or bundle context is logged and makes start return null, so
        // no service is registered.
        final SonargraphBuildPlugin activator = SonargraphBuildPlugin.getInstance();
        if (activator == null) {
            logger.error("Error initializing application: Activator is null");
            return null;
        }
        
        final Bundle activatorBundle = activator.getBundle();
        if (activatorBundle == null) {
            logger.error("Error initializing application: ActivatorBundle is null");
            return null;
        }
        
        final BundleContext activatorBundleContext = activatorBundle.getBundleContext();
        if (activatorBundleContext == null) {
            logger.error("Error initializing application: ActivatorBundleContext is null");
            return null;
        }
        
        // Publishes the build service, built on the initialized provider, under the
        // ISonargraphBuild interface name with no service properties.
        activatorBundleContext.registerService(ISonargraphBuild.class.getName(), BuildServiceFactory.create(softwareSystemProvider), null);

        stopped = false;
        // Keeps the application alive while the service is in use, checking the flag every 100 ms;
        // an interrupt also ends the wait, and start returns null.
        while (!stopped)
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

    private final ScriptOutputStreamProvider createOutputStreamProvider()
    {
        return new ScriptOutputStreamProvider();
    }

    @Override
    public void stop()
    {
        logger.debug("Stopping SonargraphBuild...");
        // Teardown runs before the flag is set, so the loop in start does not exit through the
        // flag until shutdown has finished.
        shutdown();
        stopped = true;
    }

    @Override
    protected void shutdown()
    {
        super.shutdown();
        Platform.removeLogListener(this);

        BuildController.getInstance().destroy();
        TrueZipFacade.clear();
    }

    @Override
    protected final LicenseHandler createLicenseHandler(Set<Language> availableLanguages)
    {
        assert availableLanguages != null : "Parameter 'availableLanguages' of method 'initLicenseHandler' must not be null";

        final LicenseHandler handler = new DefaultLicenseHandler(SonargraphProduct.SONARGRAPH_BUILD, availableLanguages);

        final String proxyHost = startupRequest.getProxyHost();

        // A missing or blank host means no proxy. Otherwise the host, port and credentials are
        // combined and validated before the handler gets them.
        if (proxyHost != null && proxyHost.trim().length() > 0)
        {
            final ProxySettings proxySettings = ProxySettings.create(proxyHost, startupRequest.getProxyPort(),
                    startupRequest.getProxyUsername(), startupRequest.getProxyPassword(), true);

            if (!proxySettings.isValid())
            {
                errorResponse = new ServiceResponse(StatusCode.FAILED, "Invalid proxy settings: "
                        + proxySettings.toString());
                // Returning null stops license handling; the stored response carries the reason
                // back to start.
                return null;
            }
            logger.debug("Using proxy settings: " + proxySettings.toString());
            handler.setProxySettings(proxySettings);
        }

        final OperationResult operationResult;

        // A license file takes precedence over an activation code, and default activation is tried
        // only when neither is given. For example, when both are set only the file is used.
        if (licenseFile != null && !licenseFile.isEmpty())
        {
            operationResult = handler.activateWithLicenseFile(licenseFile);
        }
        else if (activationCode != null && !activationCode.isEmpty())
        {
            operationResult = handler.activateWithCode(activationCode);
        }
        else
        {
            handler.setUseDefaultActivation(true);
            operationResult = handler.activateDefault();
        }

        if (operationResult.isSuccess())
        {
            return handler;
        }
        // The message includes the operation result, so the caller can see why activation failed.
        errorResponse = new ServiceResponse(StatusCode.FAILED, "No valid license detected: " + operationResult.toString());
        return null;
    }

    private void applyLogLevel(String logLevel)
    {
        // A null or blank level leaves the current log level unchanged.
        if (logLevel != null && logLevel.trim().length() > 0)
        {
            SystemLogLevelController.setLogLevel(logLevel);
        }
    }

    @Override
    protected Set<String> getRequestedLanguages()
    {
        // Parses a comma-separated list, trimming and lowercasing each entry; for example ' Java,
        // CSharp' gives {java, csharp}. A null or blank value falls back to the base class
        // default.
        if (startupRequest.getLanguages() != null && startupRequest.getLanguages().trim().length() != 0)
        {
            final Set<String> selectedLanguages = new HashSet<>();

            for (String userRequest : startupRequest.getLanguages().split(","))
            {
                selectedLanguages.add(userRequest.trim().toLowerCase());
            }
            return Collections.unmodifiableSet(selectedLanguages);
        }
        return super.getRequestedLanguages();
    }
}
