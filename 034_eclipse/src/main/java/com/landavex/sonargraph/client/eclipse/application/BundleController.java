/*
 * Discovers the language provider extensions registered in the Eclipse extension registry when it
 * is constructed, and records each extension and its language. Later it uninstalls OSGi bundles
 * that should not run. The getters return read-only views of what the constructor collected.
 * uninstallBundlesOfUnlicensedLanguages keeps only extensions whose language is neither excluded
 * nor unlicensed, and uninstalls the bundles tagged with each rejected language.
 * uninstallPluginBundles removes plugin bundles, chosen by symbolic-name prefix. Neither uninstall
 * method changes the lists that the getters expose.
 */
package com.landavex.sonargraph.client.eclipse.application;

import com.landavex.sonargraph.core.application.SonargraphApplication;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class BundleController
{
    private static final Logger LOGGER = LoggerFactory.getLogger(BundleController.class);
    private static final String EXTENSION_CLASS_ATTRIBUTE = "class";
    private static final String LANGUAGE_PROVIDER_EXTENSION_ID = "com.landavex.sonargraph.languageprovider.extension";

    /**
     * Filled only by the constructor, in the order the registry returns configuration elements;
     * nothing later adds or removes entries.
     */
    private final List<LanguageProviderExtension> m_extensions;
    private final SonargraphApplication m_application;
    /**
     * A set, so two extensions for the same language leave a single entry.
     */
    private final Set<Language> m_availableLanguages;

    BundleController(final SonargraphApplication application)
    {
        assert application != null : "Parameter 'application' of method 'BundleController' must not be null";

        m_application = application;

        m_extensions = new ArrayList<>();
        m_availableLanguages = new THashSet<>();
        // A CoreException from the registry or from creating any extension ends the whole loop
        // with only a warning; extensions collected before the failure are kept and the remaining
        // elements are skipped.
        try
        {
            final IConfigurationElement[] extensions = Platform.getExtensionRegistry().getConfigurationElementsFor(LANGUAGE_PROVIDER_EXTENSION_ID);
            for (final IConfigurationElement nextConfigurationElement : extensions)
            {
                // Instantiates the class named by the element's "class" attribute; objects of any
                // other type are only logged and then ignored.
                final Object nextExtension = nextConfigurationElement.createExecutableExtension(EXTENSION_CLASS_ATTRIBUTE);

                if (nextExtension instanceof LanguageProviderExtension)
                {
                    final LanguageProviderExtension nextLanguageProviderExtension = (LanguageProviderExtension)nextExtension;
                    m_extensions.add(nextLanguageProviderExtension);
                    // The language is recorded here whether or not it is licensed; license
                    // filtering happens later in uninstallBundlesOfUnlicensedLanguages.
                    final Language lang = nextLanguageProviderExtension.getLanguageProvider().getLanguage();
                    m_availableLanguages.add(lang);
                }
                else if (nextExtension != null)
                {
                    LOGGER.warn("Unexpected class: " + nextExtension.getClass().getSimpleName());
                }
                else
                {
                    LOGGER.warn("No extension class for extension class attribute");
                }
            }
        }
        catch (final CoreException ex)
        {
            LOGGER.warn("Caught unexpected exception: " + ExceptionUtility.collectFirstAndLast(ex));
        }
    }

    void uninstallPluginBundles(final BundleContext bundleContext)
    {
        assert bundleContext != null : "Parameter 'bundleContext' of method 'uninstallPluginBundles' must not be null";

        // Every installed bundle is checked, not only the ones this class discovered.
        for (final Bundle nextBundle : bundleContext.getBundles())
        {
            final String nextBundleName = nextBundle.getSymbolicName();

            // For example, "com.landavex.sonargraph.plugin.foo" is uninstalled, but
            // "com.landavex.sonargraph.plugin.api" and names that extend it, such as
            // "...plugin.api.x", are kept.
            if (nextBundleName.startsWith("com.landavex.sonargraph.plugin.") && !nextBundleName.startsWith("com.landavex.sonargraph.plugin.api"))
            {
                try
                {
                    nextBundle.uninstall();
                    assert nextBundle.getState() == Bundle.UNINSTALLED : "Bundle not uninstalled";
                    LOGGER.info("Uninstalled bundle: " + nextBundleName);
                }
                catch (final BundleException ex)
                {
                    // A failed uninstall is logged and the loop moves on to the next bundle, so
                    // one failure does not stop the others.
                    LOGGER.warn("Could not uninstall plugin bundle '" + nextBundleName + "'", ex);
                }
            }
        }
    }

    /**
     * Returns a new list holding the extensions that are kept, in input order, and leaves the
     * input list unchanged. The license is queried once for each extension.
     */
    List<LanguageProviderExtension> uninstallBundlesOfUnlicensedLanguages(final List<LanguageProviderExtension> availableLpExtensions,
            final SonargraphLicenseHandler licenseHandler,
            final BundleContext bundleContext,
            final Set<String> languages)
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
            // Whether a language is excluded by the given names is decided by the application, not
            // here.
            final boolean isLanguageExcluded = m_application.isLanguageExcluded(languages, language);
            // An extension is dropped if either test fails: a licensed but excluded language is
            // removed, and so is an included but unlicensed one.
            if (isLanguageExcluded || !licenseHandler.getLicense().isAvailable(language))
            {
                // Bundles are matched by their "com-landavex-language" manifest header against
                // the language's standard name, not by symbolic name. Every bundle carrying that
                // header value goes, whatever its name.
                for (final Bundle bundle : bundleContext.getBundles())
                {
                    final Object entry = bundle.getHeaders().get("com-landavex-language");
                    // Bundles without this header, or with a header value that is not a String,
                    // are left installed.
                    if (entry != null && entry instanceof String)
                    {
                        final String value = (String)entry;
                        if (value.equals(nextAvailableLp.getLanguage().getStandardName()))
                        {
                            try
                            {
                                bundle.uninstall();
                                assert bundle.getState() == Bundle.UNINSTALLED : "Bundle not uninstalled";
                                LOGGER.info("Uninstalled bundle: " + bundle.getSymbolicName());
                            }
                            catch (final BundleException e)
                            {
                                // Failures are logged at info level, and the scan continues over
                                // the remaining bundles.
                                LOGGER.info("Could not uninstall bundle: " + bundle.getSymbolicName());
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
     * A read-only view: callers can iterate over it but cannot add or remove extensions.
     */
    List<LanguageProviderExtension> getAvailableExtensions()
    {
        return Collections.unmodifiableList(m_extensions);
    }

    Set<Language> getAvailableLanguages()
    {
        return Collections.unmodifiableSet(m_availableLanguages);
    }
}
