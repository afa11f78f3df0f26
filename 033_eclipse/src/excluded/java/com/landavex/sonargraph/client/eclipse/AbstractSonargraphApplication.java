/*
 * Bootstraps the analysis runtime inside an Eclipse/OSGi application. initialize registers the
 * object as a platform log listener and loads language provider extensions from the extension
 * registry. It drops extensions without a provider or with an already seen language, then asks the
 * subclass for a license handler. It keeps only languages that are requested and licensed,
 * uninstalling the bundles tagged for the others, hands the command providers to CommandManager
 * and builds a software system provider from the kept language providers. Platform log statuses
 * are forwarded to SLF4J by severity, and shutdown disposes the CommandManager.
 */
package com.landavex.sonargraph.client.eclipse;

import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.command.common.CommandManager;
import com.landavex.sonargraph.core.command.common.CommandProvider;
import com.landavex.sonargraph.core.command.common.CommandResultConsumerForwarder;
import com.landavex.sonargraph.core.command.common.LicenseHandler;
import com.landavex.sonargraph.core.command.common.SonargraphProduct;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.TrueZipFacade;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSonargraphApplication implements ILogListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractSonargraphApplication.class);

    /**
     * Runs once when the class is loaded, so TrueZipFacade.initialize has run before any subclass
     * instance exists.
     */
    static
    {
        TrueZipFacade.initialize();
    }

    /**
     * Name of the configuration element attribute that holds the class createExecutableExtension
     * instantiates.
     */
    private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

    /**
     * Extension point whose configuration elements are read in loadLanguageProviderExtensions.
     */
    private static final String EXTENSION_POINT_ID = "com.landavex.sonargraph.languageprovider.extension"; //$NON-NLS-1$

    /**
     * System property holding a comma-separated list of language names that restricts which
     * languages are used.
     */
    private static final String LANGUAGE_PROPERTY = "sonargraph.language"; //$NON-NLS-1$

    protected AbstractSonargraphApplication()
    {
    }

    /**
     * Receives the distinct languages of all loaded extensions, including ones later excluded by
     * the requested set; returning null makes initialize skip the command setup and return null.
     */
    protected abstract LicenseHandler createLicenseHandler(Set<Language> availableLanguages);

    /**
     * Hook called once per kept extension, after its command and language providers were collected
     * and before CommandManager.initialize; the default only checks the argument.
     */
    protected void languageProviderExtensionFound(LanguageProviderExtension languageProviderExtension)
    {
        assert languageProviderExtension != null : "Parameter 'languageProviderExtension' of method 'languageProviderExtensionFound' must not be null";
    }

    /**
     * Retrieves the requested languages from the system property. An empty set will be returned if the property does not exist or if it does not define any languages.
     */
    protected Set<String> getRequestedLanguages()
    {
        Set<String> languages;
        // Example: "Java, ,CSharp" gives {"java", "csharp"}; blank entries are skipped, and a
        // value of "" or " , " yields an empty set, which means no restriction, the same as an
        // absent property.
        final String envParameter = System.getProperty(LANGUAGE_PROPERTY);
        if (envParameter != null)
        {
            languages = new HashSet<>();
            for (final String next : envParameter.split(",")) //$NON-NLS-1$
            {
                final String language = next.trim();
                if (language.length() > 0)
                {
                    // Lowercased so the check in isLanguageExcluded, which lowercases the standard
                    // name too, ignores case.
                    languages.add(language.toLowerCase());
                }
            }
        }
        else
        {
            // Immutable, so callers must not add to the returned set.
            languages = Collections.emptySet();
        }
        return languages;

    }

    private List<LanguageProviderExtension> loadLanguageProviderExtensions()
    {
        final List<LanguageProviderExtension> languageProviderExtensions = new ArrayList<>();

        try
        {
            final IExtensionRegistry registry = Platform.getExtensionRegistry();
            final IConfigurationElement[] configurationElements = registry.getConfigurationElementsFor(EXTENSION_POINT_ID);

            for (final IConfigurationElement nextConfigurationElement : configurationElements)
            {
                // Objects that are not LanguageProviderExtension instances are logged and skipped
                // rather than failing the load.
                final Object nextExtension = nextConfigurationElement.createExecutableExtension(CLASS_ATTRIBUTE);
                if (nextExtension instanceof LanguageProviderExtension)
                {
                    final LanguageProviderExtension nextLanguageProviderExtension = (LanguageProviderExtension) nextExtension;
                    languageProviderExtensions.add(nextLanguageProviderExtension);
                }
                else
                {
                    if (nextExtension != null)
                    {
                        LOGGER.warn("Unexpected class: " + nextExtension.getClass().getSimpleName());
                    }
                    else
                    {
                        LOGGER.warn("No extension class for extension class attribute");
                    }
                }
            }
        }
        catch (final CoreException ex)
        {
            // A CoreException ends the loop, so the extensions created before it are returned and
            // the remaining elements are not loaded.
            LOGGER.warn("Caught unexpected exception: " + ExceptionUtility.collectFirstAndLast(ex));
        }

        return languageProviderExtensions;
    }

    private boolean isLanguageExcluded(Set<String> languagesToBeUsed, Language language)
    {
        assert languagesToBeUsed != null : "Parameter 'languagesToBeUsed' of method 'isLanguageExcluded' must not be null";
        assert language != null : "Parameter 'language' of method 'isLanguageExcluded' must not be null";
        // An empty set excludes nothing. Example: with {"java"}, a language whose standard name is
        // "CSharp" becomes "csharp", is not found and is excluded.
        if (!languagesToBeUsed.isEmpty() && !languagesToBeUsed.contains(language.getStandardName().toLowerCase()))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the extensions whose language is neither excluded nor unlicensed, in input order;
     * for each dropped one, every bundle whose manifest header "com-landavex-language" matches the
     * language's standard name is uninstalled.
     */
    private List<LanguageProviderExtension> determineLicensedLanguageProviderExtensions(List<LanguageProviderExtension> availableLpExtensions, LicenseHandler licenseHandler,
            BundleContext bundleContext, Set<String> languages)
    {
        assert availableLpExtensions != null : "Parameter 'availableLpExtensions' of method 'determineLicensedLanguageProviderExtensions' must not be null";
        assert licenseHandler != null : "Parameter 'licenseHandler' of method 'determineLicensedLanguageProviderExtensions' must not be null";
        assert bundleContext != null : "Parameter 'bundleContext' of method 'determineLicensedLanguageProviderExtensions' must not be null";
        assert languages != null : "Parameter 'languages' of method 'determineLicensedLanguageProviderExtensions' must not be null";

        final List<LanguageProviderExtension> lpExtensions = new ArrayList<>();

        for (final LanguageProviderExtension next : availableLpExtensions)
        {
            final ILanguageProvider nextAvailableLp = next.getLanguageProvider();
            final Language language = nextAvailableLp.getLanguage();
            final boolean isLanguageExcluded = isLanguageExcluded(languages, language);
            // The license is only consulted when the language is not excluded; an unlicensed
            // language loses its bundles without a warning, since only exclusion is logged.
            if (isLanguageExcluded || !licenseHandler.getLicenseInfo().isLanguageLicensed(language))
            {
                if (isLanguageExcluded)
                {
                    LOGGER.warn("Language '" + language.getStandardName() + "' is not defined: Bundles will be uninstalled for this language.");
                }

                for (final Bundle bundle : bundleContext.getBundles())
                {
                    // Headers that are missing or not strings are ignored; the comparison is exact
                    // and case-sensitive, unlike the requested-language check.
                    final Object entry = bundle.getHeaders().get("com-landavex-language");
                    if (entry != null)
                    {
                        if (entry instanceof String)
                        {
                            final String value = (String) entry;
                            if (value.equals(nextAvailableLp.getLanguage().getStandardName()))
                            {
                                try
                                {
                                    // A failed uninstall is only logged, and the loop continues
                                    // with the remaining bundles; the extension is dropped either
                                    // way.
                                    bundle.uninstall();
                                    // Checked only when assertions are enabled.
                                    assert bundle.getState() == Bundle.UNINSTALLED : "Bundle not uninstalled";
                                    LOGGER.info("Uninstalled bundle: " + bundle.getSymbolicName());
                                }
                                catch (final BundleException ex)
                                {
                                    LOGGER.info("Could not uninstall bundle: " + bundle.getSymbolicName());
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                lpExtensions.add(next);
            }
        }
        return lpExtensions;
    }

    /**
     * Hook that logging calls for every non-OK status carrying a throwable, after the status has
     * been logged; the default only checks its arguments.
     */
    protected void processException(IStatus status, String plugin, Throwable throwable)
    {
        assert status != null : "Parameter 'status' of method 'processException' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'processException' must not be null";
        assert throwable != null : "Parameter 'throwable' of method 'processException' must not be null";
    }

    @Override
    final public void logging(IStatus status, String plugin)
    {
        // A status or plugin that is null causes the call to be ignored entirely.
        if (status != null && plugin != null)
        {
            if (status.isOK())
            {
                LOGGER.info(status.toString());

            }
            else
            {
                final Throwable t = status.getException();
                // Severities other than INFO, WARNING and ERROR, such as CANCEL, are not logged
                // here.
                switch (status.getSeverity())
                {
                case IStatus.INFO:
                    if (t == null)
                    {
                        LOGGER.info(status.toString());
                    }
                    else
                    {
                        LOGGER.info(status.toString(), t);
                    }
                    break;
                case IStatus.WARNING:
                    if (t == null)
                    {
                        LOGGER.warn(status.toString());
                    }
                    else
                    {
                        LOGGER.warn(status.toString(), t);
                    }
                    break;
                case IStatus.ERROR:
                    if (t == null)
                    {
                        // Error entries get the command manager's diagnostic information appended
                        // on a new line.
                        LOGGER.error(status.toString() + StringUtility.LINE_SEPARATOR + CommandManager.getInstance().getDiagnosticInformation());
                    }
                    else
                    {
                        LOGGER.error(status.toString() + StringUtility.LINE_SEPARATOR + CommandManager.getInstance().getDiagnosticInformation(), t);
                    }
                    break;
                default:
                    break;
                }
                // Runs for any non-OK severity, including those the switch did not log.
                if (t != null)
                {
                    processException(status, plugin, t);
                }
            }
        }
    }

    protected void onShutdown()
    {
    }

    /**
     * Disposes the CommandManager that initialize set up.
     */
    protected void shutdown()
    {
        CommandManager.dispose();
    }

    /**
     * Returns null when createLicenseHandler returns null; in that case the log listener stays
     * registered and CommandManager is not initialized. bundleContext is not checked here, but
     * determineLicensedLanguageProviderExtensions asserts it is non-null.
     */
    final public ISoftwareSystemProvider initialize(IApplicationContext context, BundleContext bundleContext, SonargraphProduct product,
            CommandResultConsumerForwarder commandResultConsumerForwarder,
            ScriptOutputStreamProvider outputStreamProvider, Set<String> languages)
    {
        assert context != null : "Parameter 'context' of method 'initialize' must not be null";
        assert product != null : "Parameter 'product' of method 'initialize' must not be null";
        assert commandResultConsumerForwarder != null : "Parameter 'commandResultConsumerForwarder' of method 'initialize' must not be null";
        assert outputStreamProvider != null : "Parameter 'outputStreamProvider' of method 'initialize' must not be null";
        assert languages != null : "Parameter 'languages' of method 'initialize' must not be null";

        // Registered before extensions are loaded and bundles uninstalled, so platform log entries
        // from the rest of startup reach logging.
        Platform.addLogListener(this);

        final List<LanguageProviderExtension> availableLanguageProviderExtensions = new ArrayList<>();

        final Set<Language> availableLanguages = new HashSet<>();
        for (final LanguageProviderExtension nextExtension : loadLanguageProviderExtensions())
        {
            final ILanguageProvider languageProvider = nextExtension.getLanguageProvider();
            if (languageProvider != null)
            {
                final Language nextAvailableLanguage = languageProvider.getLanguage();
                // Set.add returns false for a language already seen, so only the first extension
                // per language, in registry order, is kept.
                if (availableLanguages.add(nextAvailableLanguage))
                {
                    availableLanguageProviderExtensions.add(nextExtension);
                }
                else
                {
                    LOGGER.warn("Ignoring duplicate available language: " + nextAvailableLanguage);
                }
            }
            else
            {
                LOGGER.warn("Language provider extension didn't return a language provider: " + nextExtension.getClass().getSimpleName());
            }
        }
        final LicenseHandler licenseHandler = createLicenseHandler(availableLanguages);

        if (licenseHandler != null)
        {
            final StringBuilder builder = new StringBuilder();
            builder.append("Licensed features [");
            builder.append(licenseHandler.getLicenseDescription());
            builder.append("]:");

            for (final SonargraphFeature nextFeature : licenseHandler.getLicensedFeatures())
            {
                builder.append(" ");
                builder.append(nextFeature);
            }

            LOGGER.info(builder.toString());

            final List<CommandProvider> commandProviders = new ArrayList<>();
            // The system command provider is always first in the list, ahead of the
            // language-specific providers.
            commandProviders.add(new com.landavex.sonargraph.core.command.system.SystemCommandProvider());
            // Filtering happens after the license is logged and before CommandManager.initialize,
            // so the command manager only receives command providers of kept languages.
            final List<LanguageProviderExtension> languageProviderExtensions = determineLicensedLanguageProviderExtensions(
                    availableLanguageProviderExtensions,
                    licenseHandler,
                    bundleContext,
                    languages);

            final List<ILanguageProvider> languageProviders = new ArrayList<>();
            for (final LanguageProviderExtension next : languageProviderExtensions)
            {
                commandProviders.addAll(next.getCommandProviders());
                languageProviders.add(next.getLanguageProvider());
                languageProviderExtensionFound(next);
            }

            CommandManager.initialize(licenseHandler, commandProviders, commandResultConsumerForwarder);

            // The software system provider receives only the language providers of kept languages,
            // together with the product's standard name.
            return SoftwareSystemProviderFactory.create(licenseHandler, languageProviders, outputStreamProvider, product.getStandardName());
        }
        return null;
    }
}
