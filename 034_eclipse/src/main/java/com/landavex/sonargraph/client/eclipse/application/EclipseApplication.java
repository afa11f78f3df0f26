/*
 * Wires the Sonargraph core into an Eclipse/OSGi startup around one SonargraphApplication, which
 * is created for a product and timed from construction. initialize runs a fixed sequence: it
 * discovers language provider extensions through BundleController, sets up the license handler for
 * the discovered languages, and in DYNAMIC mode uninstalls bundles of excluded or unlicensed
 * languages. It also uninstalls plugin bundles when the plugins feature is missing, collects
 * command and language providers, finishes application initialization, and creates a software
 * system provider only for a valid license. Subclasses can react to each kept extension, and the
 * lifecycle calls delegate to the wrapped application.
 */
package com.landavex.sonargraph.client.eclipse.application;

import com.landavex.sonargraph.core.application.ILicenseHandlerProvider;
import com.landavex.sonargraph.core.application.SonargraphApplication;
import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.command.common.SonargraphLicense;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.command.system.CoreCommandProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EclipseApplication
{
    /**
     * DYNAMIC makes initialize drop excluded or unlicensed language bundles, while STATIC keeps
     * every discovered extension; plugin bundle removal depends only on the license, in both
     * modes.
     */
    public static enum BundleHandling
    {
        /**
         * Bundles that are not needed are detected and switched OFF.
         */
        DYNAMIC,
        /**
         * Do not check for needed bundles.
         */
        STATIC;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(EclipseApplication.class);

    /**
     * Wall-clock milliseconds at construction; startupComplete reports the time elapsed since this
     * moment.
     */
    private final long m_start;
    private final SonargraphApplication m_application;
    private final BundleHandling m_bundleHandling;

    public EclipseApplication(final BundleHandling bundleHandling, final SonargraphProduct product)
    {
        assert bundleHandling != null : "Parameter 'bundleHandling' of method 'EclipseApplication' must not be null";
        assert product != null : "Parameter 'product' of method 'EclipseApplication' must not be null";
        m_start = System.currentTimeMillis();
        m_application = new SonargraphApplication(product);
        m_bundleHandling = bundleHandling;
    }

    protected final SonargraphProduct getProduct()
    {
        return m_application.getProduct();
    }

    /**
     * Called once for each kept extension, in list order, after its providers have been collected
     * and before finishInitialization; the base implementation only checks the argument.
     */
    protected void languageProviderExtensionFound(final LanguageProviderExtension languageProviderExtension)
    {
        assert languageProviderExtension != null : "Parameter 'languageProviderExtension' of method 'languageProviderExtensionFound' must not be null";
    }

    /**
     * Reads the language names from the environment through the application; initialize itself
     * uses the languages passed to it, not this method.
     */
    protected Set<String> getSpecifiedLanguages()
    {
        return m_application.determineSpecifiedLanguagesFromEnvironment();
    }

    public void startupComplete()
    {
        // For example, a call made 1500 ms after construction logs "[1500 ms]".
        LOGGER.info("Startup complete '" + getProduct().getStandardName() + "' [" + (System.currentTimeMillis() - m_start) + " ms]");
    }

    public void shutdownStarted(final ISoftwareSystemProvider provider)
    {
        m_application.shutdownStarted(provider);
    }

    public void shutdown()
    {
        m_application.shutdown();
    }

    /**
     * Returns null for any license that is not valid, but the application is finished in either
     * case. bundleContext must be non-null whenever bundles are uninstalled, and BundleController
     * asserts this.
     */
    public final ISoftwareSystemProvider initialize(final BundleContext bundleContext,
            final ScriptOutputStreamProvider outputStreamProvider,
            final Set<String> languages,
            final AnalyzerExecutionLevel level,
            final ILicenseHandlerProvider licenseHandlerProvider,
            final SonargraphLicenseHandler.ILicenseLostEventHandler licenseLostHandler)
    {
        assert outputStreamProvider != null : "Parameter 'outputStreamProvider' of method 'initialize' must not be null";
        assert languages != null : "Parameter 'languages' of method 'initialize' must not be null";
        assert level != null : "Parameter 'level' of method 'initialize' must not be null";

        LOGGER.debug("Initializing SoftwareSystemProvider");

        final BundleController bundleController = new BundleController(m_application);
        final List<LanguageProviderExtension> availableLanguageProviderExtensions = bundleController.getAvailableExtensions();
        final Set<Language> availableLanguages = bundleController.getAvailableLanguages();

        // Must come before the filtering below, because both uninstall decisions query this
        // license handler.
        m_application.initializeLicenseHandler(licenseHandlerProvider, availableLanguages, licenseLostHandler);
        final SonargraphLicenseHandler licenseHandler = m_application.getLicenseHandler();

        final List<ICommandProvider> commandProviders = new ArrayList<>();
        // The core command provider always comes first, ahead of any extension's providers.
        commandProviders.add(new CoreCommandProvider());

        final List<LanguageProviderExtension> licensedLpExtensions;
        if (m_bundleHandling == BundleHandling.DYNAMIC)
        {
            licensedLpExtensions = bundleController.uninstallBundlesOfUnlicensedLanguages(availableLanguageProviderExtensions,
                    licenseHandler,
                    bundleContext,
                    languages);
        }
        else
        {
            // STATIC keeps the full discovered list without consulting the license or the excluded
            // languages.
            licensedLpExtensions = bundleController.getAvailableExtensions();
        }

        if (!licenseHandler.isFeatureAvailable(SonargraphFeature.PLUGINS))
        {
            bundleController.uninstallPluginBundles(bundleContext);
        }

        final List<ILanguageProvider> languageProviders = new ArrayList<>();
        for (final LanguageProviderExtension next : licensedLpExtensions)
        {
            commandProviders.addAll(next.getCommandProviders());
            languageProviders.add(next.getLanguageProvider());
            languageProviderExtensionFound(next);
        }

        // Runs before the validity check, so isInitialized can report the application's state even
        // when initialize returns null.
        m_application.finishInitialization(commandProviders);

        LOGGER.info("Product: " + licenseHandler.getProduct().getPresentationName() + " " + licenseHandler.getProductVersion());

        if (licenseHandler.hasValidLicense())
        {
            LOGGER.info("License type: " + licenseHandler.getLicenseType());
            final StringBuilder builder = new StringBuilder("Licensed features: ");
            for (final SonargraphFeature nextFeature : licenseHandler.getAvailableFeatures())
            {
                builder.append(nextFeature);
                builder.append(", ");
            }
            // Removes the trailing separator: features A and B give "Licensed features: A, B".
            // With no features the text stays "Licensed features: ", which does not end with ", ".
            if (builder.toString().endsWith(", "))
            {
                builder.delete(builder.length() - 2, builder.length());
            }
            LOGGER.info(builder.toString());
            LOGGER.info("License is valid");

            LOGGER.debug("Creating SoftwareSystemProvider");
            final ISoftwareSystemProvider createSoftwareSystemProvider = m_application.createSoftwareSystemProvider(languageProviders,
                    outputStreamProvider,
                    level);
            LOGGER.debug("Creating SoftwareSystemProvider - done");
            return createSoftwareSystemProvider;
        }
        else
        {
            if (licenseHandler.hasLicense())
            {
                final SonargraphLicense license = licenseHandler.getLicense();
                final List<OperationResult> all = license.getAllValidationResults();
                // With no results, this line is logged and is then followed by a bare "License not
                // valid:" line.
                if (all.isEmpty())
                {
                    LOGGER.info("License not valid (no validation results)");
                }
                final StringBuilder builder = new StringBuilder("License not valid:");
                for (final OperationResult next : all)
                {
                    builder.append("\n");
                    builder.append(next);
                }
                LOGGER.info(builder.toString());
            }
            else
            {
                LOGGER.info("License not valid (no license created)");
            }
        }
        return null;
    }

    public final boolean isInitialized()
    {
        return m_application.isInitialized();
    }
}
