/*
 * Runs the start-up and shutdown sequence of one Sonargraph product around a license handler. The
 * constructor initializes the TrueZip facade. Callers then use initializeLicenseHandler, followed
 * by finishInitialization. That method builds the CommandRegistry and, when the license is valid
 * and has the matching features, sets up Git support, the built-in plugins and a plugin registry.
 * createSoftwareSystemProvider hands each new provider to the plugin registry when one exists.
 * shutdownStarted releases the license ticket and deletes the CommandRegistry, while shutdown
 * clears the TrueZip facade.
 */
package com.landavex.sonargraph.core.application;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginManager;
import com.landavex.sonargraph.plugin.angular.AngularPlugin;
import com.landavex.sonargraph.plugin.issues.csv.IssuesCsvPlugin;
import com.landavex.sonargraph.plugin.pmd.PmdPlugin;
import com.landavex.sonargraph.plugin.spotbugs.SpotbugsPlugin;
import com.landavex.sonargraph.plugin.spring.microservices.SpringMicroservicesPlugin;
import com.landavex.sonargraph.plugin.swagger.SwaggerPlugin;
import com.landavex.sonargraph.scm.ScmManager;
import com.landavex.sonargraph.scm.git.controller.GitCommitRetrieverFactory;

import gnu.trove.set.hash.THashSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SonargraphApplication
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphApplication.class);
    /**
     * Name of the system property that lists the languages to use, separated by commas;
     * determineSpecifiedLanguagesFromEnvironment reads it.
     */
    private static final String SONARGRAPH_LANGUAGE_ENV_PARAMETER = "sonargraph.language";

    /**
     * Weak references to every provider this instance created, so this list alone does not keep a
     * discarded provider alive; access is guarded by synchronizing on the list.
     */
    private final List<WeakReference<ISoftwareSystemProvider>> m_providers = new ArrayList<>(5);
    private final SonargraphProduct m_product;

    /**
     * Copy of the list given to finishInitialization, kept so resetLicense can rebuild the
     * CommandRegistry from the same providers.
     */
    private List<ICommandProvider> m_commandProviders;

    /**
     * Null until initializeLicenseHandler runs. isLanguageExcluded and finishInitialization call
     * it directly, so that method must come first. shutdownStarted is the only method here that
     * checks it for null.
     */
    private SonargraphLicenseHandler m_licenseHandler;
    /**
     * Created only by finishInitialization under a valid license with the PLUGINS feature; it
     * stays null otherwise.
     */
    private SonargraphPluginRegistry m_sonargraphPluginRegistry;

    /**
     * Set at the end of finishInitialization and cleared by shutdownStarted; resetLicense asserts
     * it.
     */
    private boolean m_isInitialized;

    public SonargraphApplication(SonargraphProduct product)
    {
        assert product != null : "Parameter 'product' of method 'SonargraphApplication' must not be null";

        m_product = product;

        TrueZipFacade.initialize();
    }

    /**
     * Trims each comma-separated piece, drops empty ones and lower-cases the rest, so a value of "
     * Java, ,CSharp" gives {"java", "csharp"}.
     */
    public Set<String> determineSpecifiedLanguagesFromEnvironment()
    {
        final String envParameter = System.getProperty(SONARGRAPH_LANGUAGE_ENV_PARAMETER);
        final Set<String> languages;
        if (envParameter != null)
        {
            languages = new THashSet<>();
            for (String next : envParameter.split(","))
            {
                final String language = next.trim();
                if (language.length() > 0)
                {
                    languages.add(language.toLowerCase());
                }
            }
        }
        else
        {
            // An absent property yields the shared immutable empty set, which isLanguageExcluded
            // treats as no restriction.
            languages = Collections.emptySet();
        }

        return languages;
    }

    /**
     * A language is excluded when the license is not valid at all, or when the selection is
     * non-empty and lacks the language's standard name in lower case. With {"java"}, a language
     * whose standard name is "Java" passes and every other is excluded. With an empty selection
     * every language passes under a valid license.
     */
    public boolean isLanguageExcluded(Set<String> languagesToBeUsed, Language language)
    {
        assert languagesToBeUsed != null : "Parameter 'languagesToBeUsed' of method 'isLanguageExcluded' must not be null";
        assert language != null : "Parameter 'language' of method 'isLanguageExcluded' must not be null";

        if (!m_licenseHandler.hasValidLicense() || (!languagesToBeUsed.isEmpty() && !languagesToBeUsed.contains(language.getStandardName().toLowerCase())))
        {
            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier handler with the one the provider builds for this product. The handler
     * is stored even when the returned validity is false, and finishInitialization then skips the
     * Git and plugin setup.
     */
    public boolean initializeLicenseHandler(ILicenseHandlerProvider licenseHandlerProvider, Set<Language> availableLanguages,
            SonargraphLicenseHandler.ILicenseLostEventHandler licenseLostHandler)
    {
        assert availableLanguages != null : "Parameter 'availableLanguages' of method 'initializeLicenseHandler' must not be null";
        assert licenseHandlerProvider != null : "Parameter 'licenseHandlerProvider' of method 'initializeLicenseHandler' must not be null";

        m_licenseHandler = licenseHandlerProvider.initializeLicenseHandler(m_product, availableLanguages, licenseLostHandler);
        assert m_licenseHandler != null : "LicenseHandler must not be null!";

        return m_licenseHandler.hasValidLicense();
    }

    public boolean isInitialized()
    {
        return m_isInitialized;
    }

    /**
     * The registry receives the caller's list, while the field keeps a private copy for
     * resetLicense; initializeLicenseHandler must have run first.
     */
    public void finishInitialization(List<ICommandProvider> commandProviders)
    {
        assert commandProviders != null : "Parameter 'commandProviders' of method 'finishInitialization' must not be null";

        m_commandProviders = new ArrayList<>(commandProviders);

        CommandRegistry.createInstance(m_licenseHandler, commandProviders);

        if (m_licenseHandler.hasValidLicense())
        {
            if (m_licenseHandler.isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
            {
                // The factory object is not kept here; the availability check stops a repeated
                // call of this method from constructing it again.
                if (!ScmManager.getInstance().isAvailable("Git"))
                {
                    new GitCommitRetrieverFactory();
                    LOGGER.info("SCM 'Git' support installed.");
                }
            }
            if (m_licenseHandler.isFeatureAvailable(SonargraphFeature.PLUGINS))
            {
                // Each built-in plugin is constructed only when the plugin manager does not list
                // its id yet, so running this method again does not construct it twice; the
                // instances are not kept here.
                if (!SonargraphPluginManager.getInstance().isAvailable("com.landavex.sonargraph.plugin.angular"))
                {
                    new AngularPlugin();
                }
                if (!SonargraphPluginManager.getInstance().isAvailable("com.landavex.sonargraph.plugin.issues.csv"))
                {
                    new IssuesCsvPlugin();
                }
                if (!SonargraphPluginManager.getInstance().isAvailable("com.landavex.sonargraph.plugin.pmd"))
                {
                    new PmdPlugin();
                }
                if (!SonargraphPluginManager.getInstance().isAvailable("com.landavex.sonargraph.plugin.spotbugs"))
                {
                    new SpotbugsPlugin();
                }
                if (!SonargraphPluginManager.getInstance().isAvailable("com.landavex.sonargraph.plugin.spring.microservices"))
                {
                    new SpringMicroservicesPlugin();
                }
                if (!SonargraphPluginManager.getInstance().isAvailable("com.landavex.sonargraph.plugin.swagger"))
                {
                    new SwaggerPlugin();
                }
                // Created after the built-in plugins so that its constructor, which walks the
                // plugin manager's list, initializes them too.
                m_sonargraphPluginRegistry = new SonargraphPluginRegistry();
                final StringBuilder builder = new StringBuilder();
                final List<SonargraphPlugin> plugins = SonargraphPluginManager.getInstance().getPlugins();
                if (!plugins.isEmpty())
                {
                    // Picks singular or plural wording, then lists one id per indented line, e.g.
                    // "2 Sonargraph plugins installed:" followed by two ids.
                    if (plugins.size() == 1)
                    {
                        builder.append(plugins.size() + " Sonargraph plugin installed:");
                    }
                    else
                    {
                        builder.append(plugins.size() + " Sonargraph plugins installed:");
                    }
                    for (SonargraphPlugin next : plugins)
                    {
                        builder.append("\n  ").append(next.getId());
                    }
                }
                else
                {
                    builder.append("0 Sonargraph plugins installed");
                }
                LOGGER.info(builder.toString());
            }
        }

        // Set even when the license is invalid and nothing but the CommandRegistry was created.
        m_isInitialized = true;
    }

    /**
     * The factory receives the stored license handler, so initializeLicenseHandler must have run.
     * A provider made before finishInitialization, or without the PLUGINS feature, is returned
     * with no plugin setup.
     */
    public ISoftwareSystemProvider createSoftwareSystemProvider(List<ILanguageProvider> languageProviders,
            ScriptOutputStreamProvider outputStreamProvider, AnalyzerExecutionLevel level)
    {
        assert languageProviders != null : "Parameter 'languageProviders' of method 'finishInitialization' must not be null";
        assert outputStreamProvider != null : "Parameter 'outputStreamProvider' of method 'finishInitialization' must not be null";
        assert level != null : "Parameter 'level' of method 'createSoftwareSystemProvider' must not be null";

        ISoftwareSystemProvider provider = SoftwareSystemProviderFactory.create(
                m_licenseHandler,
                languageProviders,
                outputStreamProvider,
                m_product.getStandardName(),
                level);

        LOGGER.debug("Created SoftwareSystemProvider {}", provider);

        // The lock keeps concurrent calls of this method from corrupting the plain ArrayList.
        synchronized (m_providers)
        {
            m_providers.add(new WeakReference<>(provider));
        }

        if (m_sonargraphPluginRegistry != null)
        {
            m_sonargraphPluginRegistry.initializeSoftwareSystemProvider(provider);
        }

        return provider;
    }

    /**
     * Deletes the current CommandRegistry and builds a new one from the same license handler and
     * the command providers saved by finishInitialization; only allowed while initialized.
     */
    public void resetLicense()
    {
        assert m_isInitialized : "SonargraphApplication must have been initialized to reset license";

        CommandRegistry.delete();
        CommandRegistry.createInstance(m_licenseHandler, m_commandProviders);
    }

    /**
     * Tolerates a null provider and a missing license handler. It always deletes the
     * CommandRegistry and clears the initialized flag, so finishInitialization must run again
     * before resetLicense. The TrueZip facade is left for shutdown.
     */
    public void shutdownStarted(ISoftwareSystemProvider provider)
    {
        if (provider != null)
        {
            provider.shutdown();
        }

        if (m_licenseHandler != null)
        {
            m_licenseHandler.releaseLicenseTicket();
        }

        CommandRegistry.delete();
        m_isInitialized = false;
    }

    /**
     * Separate from shutdownStarted; undoes the TrueZipFacade.initialize done in the constructor.
     */
    public void shutdown()
    {
        TrueZipFacade.clear();
    }

    /**
     * Null before initializeLicenseHandler has run.
     */
    public SonargraphLicenseHandler getLicenseHandler()
    {
        return m_licenseHandler;
    }

    public SonargraphProduct getProduct()
    {
        return m_product;
    }
}
