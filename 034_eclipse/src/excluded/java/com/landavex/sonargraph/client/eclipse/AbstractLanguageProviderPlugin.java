/*
 * Discovers language provider extensions registered at an Eclipse extension point and keeps one
 * per language. It then asks a subclass for a license handler and turns the selected, licensed
 * providers, together with a system command provider, into initialized command services and a
 * software system provider. initialize drives the whole path: it registers this object as a
 * platform log listener, calls findLanguageProviderExtensions, removes duplicate languages, calls
 * createLicenseHandler, and then calls determineLicensedLanguageProviderExtensions, which also
 * uninstalls the bundles of dropped languages. The licenseHandler field that initialize sets is
 * used again by shutdown. logging sends platform status messages to the SLF4J logger by severity
 * and passes any attached exception to the overridable processException hook.
 */
package com.landavex.sonargraph.client.eclipse;

import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.command.common.CommandProvider;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.common.CommandServices;
import com.landavex.sonargraph.core.command.common.LicenseHandler;
import com.landavex.sonargraph.core.command.common.LicenseHandler.LicenseCallback;
import com.landavex.sonargraph.core.command.common.SonargraphProduct;
import com.landavex.sonargraph.core.command.system.SystemCommandProvider;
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
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("nls")
public abstract class AbstractLanguageProviderPlugin implements ILogListener
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractLanguageProviderPlugin.class);

    private static final String CLASS_ATTRIBUTE = "class";
    /**
     * Each configuration element under this extension point names its implementation class through
     * the "class" attribute, which findLanguageProviderExtensions instantiates.
     */
    private static final String EXTENSION_POINT_ID = "com.landavex.sonargraph.languageprovider.extension";
    /**
     * System property holding a comma-separated list of language names that restricts which
     * providers are used.
     */
    private static final String LANGUAGE_PROPERTY = "sonargraph.language";

    /**
     * Stays null until initialize assigns the result of createLicenseHandler, and it can stay null
     * if the subclass returns null; shutdown dereferences it without a check.
     */
    private LicenseHandler licenseHandler;

    static
    {
        // Runs once when the class is loaded, so TrueZipFacade is initialized before any instance
        // or subclass constructor runs.
        TrueZipFacade.initialize();
    }

    protected AbstractLanguageProviderPlugin()
    {
    }

    /**
     * A null return makes initialize return null without initializing CommandServices or creating
     * a system provider.
     */
    protected abstract LicenseHandler createLicenseHandler(Set<Language> availableLanguages, LicenseCallback handler);

    /**
     * Called once for each kept extension, in list order, after its command and language providers
     * have been collected; the default only asserts non-null.
     */
    protected void languageProviderExtensionFound(LanguageProviderExtension languageProviderExtension)
    {
        assert languageProviderExtension != null : "Parameter 'languageProviderExtension' of method 'languageProviderExtensionFound' must not be null";
    }

    /**
     * Example: the property " Java, ,CSharp " gives {"java", "csharp"}, with blanks trimmed, empty
     * entries dropped and names lowercased; a property holding only commas gives an empty set,
     * which isLanguageExcluded treats as "use every language".
     */
    protected Set<String> getConfiguredLanguages()
    {
        Set<String> languages;

        String envParameter = System.getProperty(LANGUAGE_PROPERTY);
        if (envParameter != null)
        {
            languages = new HashSet<String>();
            for (String next : envParameter.split(","))
            {
                String language = next.trim();
                if (language.length() > 0)
                {
                    languages.add(language.toLowerCase());
                }
            }
        }
        else
        {
            // When the property is absent, the result is the immutable empty set, so callers must
            // not add to it.
            languages = Collections.emptySet();
        }
        return languages;
    }

    private List<LanguageProviderExtension> findLanguageProviderExtensions()
    {
        final List<LanguageProviderExtension> languageProviderExtensions = new ArrayList<>();

        try
        {
            for (IConfigurationElement nextConfigurationElement : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID))
            {
                // createExecutableExtension can throw CoreException; because the catch sits
                // outside the loop, one failing element ends the scan and only the extensions
                // collected so far are returned.
                final Object nextExtension = nextConfigurationElement.createExecutableExtension(CLASS_ATTRIBUTE);
                // instanceof is false for null, which is why the null case gets its own branch and
                // warning below.
                if (nextExtension instanceof LanguageProviderExtension)
                {
                    final LanguageProviderExtension nextLanguageProviderExtension = (LanguageProviderExtension) nextExtension;
                    languageProviderExtensions.add(nextLanguageProviderExtension);
                }
                else if (nextExtension != null)
                {
                    logger.warn("Unexpected class: " + nextExtension.getClass().getSimpleName());
                }
                else
                {
                    logger.warn("No extension class for extension class attribute");
                }
            }
        }
        catch (CoreException ex)
        {
            logger.warn("Caught unexpected exception: " + ExceptionUtility.collectFirstAndLast(ex));
        }
        return languageProviderExtensions;
    }

    private boolean isLanguageExcluded(Set<String> languagesToBeUsed, Language language)
    {
        assert languagesToBeUsed != null : "Parameter 'languagesToBeUsed' of method 'isLanguageExcluded' must not be null";
        assert language != null : "Parameter 'language' of method 'isLanguageExcluded' must not be null";

        // An empty selection excludes nothing. With {"java"}, a language whose standard name is
        // "Java" is kept because its lowercased name matches, while "CSharp" is excluded; an
        // uppercase entry in the set can never match.
        if (!languagesToBeUsed.isEmpty() && !languagesToBeUsed.contains(language.getStandardName().toLowerCase()))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the extensions whose language is both selected and licensed. For every other
     * language it uninstalls each bundle whose "com-landavex-language" header equals the
     * language's standard name, case-sensitively, unlike the lowercase selection check. A failed
     * uninstall is logged and that bundle is left in place.
     */
    private List<LanguageProviderExtension> determineLicensedLanguageProviderExtensions(List<LanguageProviderExtension> availableLpExtensions,
            LicenseHandler licenseHandler, BundleContext bundleContext, Set<String> languages)
    {
        assert availableLpExtensions != null : "Parameter 'availableLpExtensions' of method 'determineLicensedLanguageProviderExtensions' must not be null";
        assert licenseHandler != null : "Parameter 'licenseHandler' of method 'determineLicensedLanguageProviderExtensions' must not be null";
        assert bundleContext != null : "Parameter 'bundleContext' of method 'determineLicensedLanguageProviderExtensions' must not be null";
        assert languages != null : "Parameter 'languages' of method 'determineLicensedLanguageProviderExtensions' must not be null";

        final List<LanguageProviderExtension> lpExtensions = new ArrayList<LanguageProviderExtension>();
        for (LanguageProviderExtension next : availableLpExtensions)
        {
            final ILanguageProvider nextAvailableLp = next.getLanguageProvider();
            // The language is read from the provider on each iteration, so getLanguageProvider
            // must not return null here; initialize has already filtered out extensions whose
            // provider is null.
            final Language language = nextAvailableLp.getLanguage();

            final boolean isLanguageExcluded = isLanguageExcluded(languages, language);
            // Because || short-circuits, the license is only consulted for languages that passed
            // the selection check.
            if (isLanguageExcluded || !licenseHandler.getLicense().isLanguageLicensed(language))
            {
                // Only exclusion by selection is logged here; bundles of unlicensed languages are
                // removed without a warning.
                if (isLanguageExcluded)
                {
                    logger.warn("Language '" + language.getStandardName() + "' is not defined: Bundles will be uninstalled for this language.");
                }

                /* remove bundles for excluded or unlicensed languages */
                for (Bundle bundle : bundleContext.getBundles())
                {
                    // Bundles without this manifest header, or with a non-String value, are never
                    // touched.
                    final Object entry = bundle.getHeaders().get("com-landavex-language");
                    if (entry != null && entry instanceof String)
                    {
                        final String value = (String) entry;
                        if (value.equals(nextAvailableLp.getLanguage().getStandardName()))
                        {
                            try
                            {
                                bundle.uninstall();
                                // This state check only runs when assertions are enabled.
                                assert bundle.getState() == Bundle.UNINSTALLED : "Bundle not uninstalled";
                                logger.info("Uninstalled bundle: " + bundle.getSymbolicName());
                            }
                            catch (BundleException ex)
                            {
                                // The failure is logged at info level and the loop moves on to the
                                // next bundle.
                                logger.info("Could not uninstall bundle: " + bundle.getSymbolicName());
                            }
                        }
                    }
                }
            }
            else
            {
                /* licensed languages: keep their extensions */
                lpExtensions.add(next);
            }
        }
        return lpExtensions;
    }

    protected void processException(IStatus status, String plugin, Throwable throwable)
    {
        assert status != null : "Parameter 'status' of method 'processException' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'processException' must not be null";
        assert throwable != null : "Parameter 'throwable' of method 'processException' must not be null";
    }

    @Override
    public final void logging(IStatus status, String plugin)
    {
        // Calls with a null status or plugin are ignored entirely.
        if (status == null || plugin == null)
        {
            return;
        }

        // An OK status is logged at info level and processException is not called, even if the
        // status carries an exception.
        if (status.isOK())
        {
            logger.info(status.toString());
        }
        else
        {
            final Throwable t = status.getException();
            switch (status.getSeverity())
            {
            // Only error entries append the system info taken from the CommandServices singleton,
            // separated by a line separator.
            case IStatus.ERROR:
                if (t == null)
                {
                    logger.error(status.toString() + StringUtility.LINE_SEPARATOR + CommandServices.getInstance().getSystemInfo());
                }
                else
                {
                    logger.error(status.toString() + StringUtility.LINE_SEPARATOR + CommandServices.getInstance().getSystemInfo(), t);
                }
                break;
            case IStatus.WARNING:
                if (t == null)
                {
                    logger.warn(status.toString());
                }
                else
                {
                    logger.warn(status.toString(), t);
                }
                break;
            case IStatus.INFO:
                if (t == null)
                {
                    logger.info(status.toString());
                }
                else
                {
                    logger.info(status.toString(), t);
                }
                break;
            // CANCEL and unknown severities are not logged, but processException still runs below
            // if an exception is attached.
            case IStatus.CANCEL:
            default:
                break;
            }
            if (t != null)
            {
                processException(status, plugin, t);
            }
        }
    }

    protected void onShutdown()
    {
        // Default implementation does nothing
    }

    /**
     * Disposes the license handler before CommandServices, and relies on initialize having set a
     * non-null handler.
     */
    protected void shutdown()
    {
        licenseHandler.dispose();
        CommandServices.dispose();
    }

    public final ISoftwareSystemProvider initialize(IApplicationContext context, BundleContext bundleContext, SonargraphProduct product,
            CommandResultConsumer commandResultConsumerForwarder, ScriptOutputStreamProvider outputStreamProvider, Set<String> languages,
            LicenseCallback handler)
    {
        assert context != null : "Parameter 'context' of method 'initialize' must not be null";
        assert product != null : "Parameter 'product' of method 'initialize' must not be null";
        assert commandResultConsumerForwarder != null : "Parameter 'commandResultConsumerForwarder' of method 'initialize' must not be null";
        assert outputStreamProvider != null : "Parameter 'outputStreamProvider' of method 'initialize' must not be null";
        assert languages != null : "Parameter 'languages' of method 'initialize' must not be null";

        // Registering before discovery means platform log entries produced during the rest of
        // initialize already reach logging.
        Platform.addLogListener(this);

        /* check which language providers are available */
        final List<LanguageProviderExtension> availableLanguageProviderExtensions = new ArrayList<LanguageProviderExtension>();
        final Set<Language> availableLanguages = new HashSet<Language>();

        final List<LanguageProviderExtension> languageProviderExtensions = findLanguageProviderExtensions();
        for (LanguageProviderExtension nextExtension : languageProviderExtensions)
        {
            final ILanguageProvider languageProvider = nextExtension.getLanguageProvider();
            if (languageProvider != null)
            {
                final Language nextAvailableLanguage = languageProvider.getLanguage();
                // Set.add returns false for a repeated language, so the first extension in
                // registry order wins and later ones for the same language are skipped.
                if (availableLanguages.add(nextAvailableLanguage))
                {
                    availableLanguageProviderExtensions.add(nextExtension);
                }
                else
                {
                    logger.warn("Ignoring duplicate available language: " + nextAvailableLanguage);
                }
            }
            else
            {
                // An extension that yields no provider is left out of availableLanguages and is
                // not counted as available.
                logger.warn("Language provider extension didn't return a language provider: " + nextExtension.getClass().getSimpleName());
            }
        }

        // availableLanguages holds every distinct discovered language, not only the selected ones,
        // so the subclass builds its handler from the full set.
        licenseHandler = createLicenseHandler(availableLanguages, handler);
        if (licenseHandler != null)
        {
            // Example log line: "Licensed features [desc]: A B", with each feature preceded by one
            // space.
            final StringBuilder builder = new StringBuilder("Licensed features [" + licenseHandler.getLicenseDescription() + "]:");
            for (SonargraphFeature nextFeature : licenseHandler.getLicensedFeatures())
            {
                builder.append(" ");
                builder.append(nextFeature);
            }
            logger.info(builder.toString());

            /* collect command provider */
            final List<CommandProvider> commandProviders = new ArrayList<CommandProvider>();
            // The system command provider always comes first, before the command providers of any
            // language.
            commandProviders.add(new SystemCommandProvider());

            /* identify language provider extensions for which the license contains an entry */
            final List<LanguageProviderExtension> languageProviderExtensions2 = determineLicensedLanguageProviderExtensions(
                    availableLanguageProviderExtensions, licenseHandler, bundleContext, languages);

            /* collect language providers and command providers */
            final List<ILanguageProvider> languageProviders = new ArrayList<ILanguageProvider>();
            for (LanguageProviderExtension next : languageProviderExtensions2)
            {
                /* command providers */
                final List<CommandProvider> nextCommandProviders = next.getCommandProviders();
                // Command providers from each extension are appended in extension order, after the
                // system provider.
                commandProviders.addAll(nextCommandProviders);

                /* language providers */
                final ILanguageProvider nextLanguageProvider = next.getLanguageProvider();
                languageProviders.add(nextLanguageProvider);

                languageProviderExtensionFound(next);
            }

            // CommandServices must be initialized before the software system provider is created,
            // and it receives the same license handler.
            CommandServices.initialize(licenseHandler, commandProviders, commandResultConsumerForwarder);
            return SoftwareSystemProviderFactory.createSoftwareSystemProvider(licenseHandler, languageProviders, outputStreamProvider,
                    product.getStandardName());
        }
        // Reached only when createLicenseHandler returned null; the log listener added above stays
        // registered.
        return null;
    }
}
