/*
 * Runs an analyzer that a plugin contributes as a scheduled job and turns the plugin's ResultSet
 * into issues and metric values on the system's elements. executeAnalysis schedules the inner job.
 * The job checks that the plugin is enabled and fits a language the system uses, builds an access
 * map for the plugin, calls the contributor, and then maps each reported element issue and metric
 * back onto model elements. Failures from the plugin are caught and stored as exception issues on
 * the plugin's configuration file. The inner writer and reader persist plugin issue ids as id
 * strings and resolve them back through the installation, and the analyzer's last-modified time
 * also takes the plugin's configuration file into account.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.foundation.persistence.RestoreException;
import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.api.IPluginIssueId;
import com.landavex.sonargraph.api.IPluginMetricId;
import com.landavex.sonargraph.api.ResultSet;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.controller.system.plugin.PluginCoreAccess;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.MetricDescriptor;
import com.landavex.sonargraph.core.model.plugin.IPluginConfigurationProvider;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurations;
import com.landavex.sonargraph.core.model.plugin.PluginElementIssue;
import com.landavex.sonargraph.core.model.plugin.PluginExceptionIssue;
import com.landavex.sonargraph.core.model.plugin.PluginIssueId;
import com.landavex.sonargraph.core.model.plugin.PluginProviderId;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.plugin.IPluginAnalyzerContributor;
import com.landavex.sonargraph.plugin.SonargraphPlugin;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PluginAnalyzer2 extends AbstractAnalyzer
{
    private static final Logger logger = LoggerFactory.getLogger(PluginAnalyzer2.class);

    /**
     * Added to the issue filter built in createIssueFilter.
     */
    private final PluginProviderId providerId;
    private final SonargraphPlugin plugin;
    private final IPluginAnalyzerContributor analyzerContributor;
    /**
     * Descriptors that plugin metric values are matched against by level and metric id; a value
     * with no matching descriptor is logged and dropped.
     */
    private final Collection<MetricDescriptor> pluginMetrics;

    /**
     * The assertions check the arguments only when assertions are enabled; otherwise a null
     * argument is stored as given.
     */
    public PluginAnalyzer2(PluginProviderId providerId, SonargraphPlugin plugin, IPluginAnalyzerContributor analyzerContributor,
            AnalyzerController controller, IConfigurableAnalyzerId id, Collection<MetricDescriptor> pluginMetrics)
    {
        super(controller, id);
        assert providerId != null : "Parameter 'providerId' of method 'PluginAnalyzerAdapter' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'PluginAnalyzerAdapter' must not be null";
        assert analyzerContributor != null : "Parameter 'analyzerContributor' of method 'PluginAnalyzerAdapter' must not be null";
        assert pluginMetrics != null : "Parameter 'pluginMetrics' of method 'PluginAnalyzerAdapter' must not be null";
        this.providerId = providerId;
        this.plugin = plugin;
        this.analyzerContributor = analyzerContributor;
        this.pluginMetrics = pluginMetrics;
    }

    @Override
    public boolean isPluginEnabled()
    {
        return plugin.isEnabled();
    }

    /**
     * Returns the first descriptor whose level and metric id are the very same objects as the
     * arguments, since both tests use ==, or null when none matches; a metric id that is equal but
     * is a different instance does not match.
     */
    private MetricDescriptor findMetricDescriptor(IPluginMetricId id, IMetricLevel level)
    {
        MetricDescriptor result = pluginMetrics.stream().filter(md -> md.getLevel() == level && md.getMetricId() == id).findFirst()
                .orElse(null);

        return result;
    }

    @Override
    protected long getConfigLastModified()
    {
        // Starts from the base time stamp and raises it to the configuration file's time when that
        // is later, e.g. a base of 1000 and a file time of 1500 give 1500, so a newer
        // configuration file yields a newer value.
        long result = super.getConfigLastModified();

        final PluginConfigurations configRoot = getSoftwareSystem().getUniqueExistingChild(Files.class).getPluginConfigurationDirectory();
        // The file name is the plugin id plus ".xml". A plugin with id Foo matches
        // only Foo.xml.
        final PluginConfigurationFile config = configRoot.getFirstChild(configFile -> configFile.getShortName()
                .equals(plugin.getId() + ".xml"), PluginConfigurationFile.class);

        // Without a matching configuration file the base time stamp is returned unchanged.
        if (config != null)
        {
            result = Long.max(result, config.getFile().lastModified());
        }

        return result;
    }

    @Override
    protected void executeAnalysis(AnalyzerResult result)
    {
        // The analysis runs in the scheduled job, not in this call, so result is filled later.
        final PluginAnalyzerJob job = new PluginAnalyzerJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }

    private final class PluginAnalyzerJob extends AnalyzerJob
    {
        PluginAnalyzerJob(AnalyzerGroup namedElementKind, AnalyzerResult result, AnalyzerController controller)
        {
            super(namedElementKind, result, controller);
        }

        @Override
        protected void internalRun2()
        {
            // A null set means the plugin names no languages and runs for any system.
            final Set<String> supportedLanguages = plugin.getSupportedLanguages();

            // Skips the run when the plugin is disabled, or when it names languages and none of
            // the system's used language standard names is among them; e.g. supported {A} and used
            // {B} returns here.
            if (!plugin.isEnabled() || supportedLanguages != null
                    && !getSoftwareSystem().getUsedLanguageStandardNames().stream().anyMatch(supportedLanguages::contains))
            {
                return;
            }

            PluginConfigurationFile pluginConfigurationFile = getSoftwareSystem().getExtension(IPluginConfigurationProvider.class)
                    .getPluginConfigurationFile(plugin.getId());

            if (pluginConfigurationFile != null)
            {
                // Clears exception issues left by an earlier run, so the configuration file shows
                // only a failure of this run.
                pluginConfigurationFile.removeIssues(CoreIssueId.PLUGIN_EXCEPTION);
            }
            else
            {
                // The analysis still runs without a configuration file; any failure is then only
                // logged.
                logger.error("Unable to find configuration for '" + plugin.getId() + "'");
            }

            try
            {
                final ResultSet result = new ResultSet();

                // Maps each access interface to its implementation: the core access goes in first,
                // then each supported language's controller registers its own entries into the
                // same map before the plugin receives it.
                final Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> access = new THashMap<>();
                access.put(IPluginCoreAccess.class, new PluginCoreAccess(getController().getInstallation(), getController().getSoftwareSystem(),
                        true));

                if (supportedLanguages != null)
                {
                    for (String nextLanguageName : supportedLanguages)
                    {
                        final Language nextLanguage = getController().getLanguageByName(nextLanguageName);
                        // Every language name the plugin declares must resolve to a language known
                        // to the controller.
                        assert nextLanguage != null : "'nextLanguage' of method 'internalRun' must not be null";

                        getController().getControllerForLanguage(nextLanguage).registerPlugins(getController().getInstallation(),
                                getController().getSoftwareSystem(), access);
                    }
                }

                logger.debug("Execute analyzer plugin '" + plugin.getId() + "'");
                // The contributor fills result during this call; all reading of result below
                // happens after it returns.
                analyzerContributor.analyze(new PluginContextAdapter(getWorkerContext(), access), result);

                for (ResultSet.ElementIssue nextElementIssue : result.getElementIssues())
                {
                    // The casts assume that each element access wraps a NamedElement through
                    // ElementAccess and that each issue id is a PluginIssueId.
                    NamedElement element = (NamedElement) ((ElementAccess<?>) nextElementIssue.getNamedElementAccess()).getElement();
                    IPluginIssueId pluginIssueId = nextElementIssue.getPluginIssueId();
                    assert pluginIssueId != null && pluginIssueId instanceof PluginIssueId : "Unexpected class in method 'internalRun': "
                            + pluginIssueId;

                    PluginElementIssue nextPluginElementIssue = new PluginElementIssue((PluginIssueId) pluginIssueId, element,
                            nextElementIssue
                                    .getMessageWithLines(),
                            nextElementIssue.getStartLine());
                    // Each issue carries the plugin's message with lines and its start line, and
                    // is attached to the element it names.
                    element.addIssue(nextPluginElementIssue);
                }

                if (!result.getElementMetrics().isEmpty())
                {
                    for (ResultSet.MetricValue metricValue : result.getElementMetrics())
                    {
                        // The level comes from the element, so the same metric id can match
                        // different descriptors on different levels.
                        @SuppressWarnings("unchecked")
                        final IMetricLevel level = ((ElementAccess<NamedElement>) metricValue.getElement()).getMetricLevel();
                        final IPluginMetricId id = metricValue.getMetricId();
                        final MetricDescriptor md = findMetricDescriptor(id, level);
                        if (md != null)
                        {
                            @SuppressWarnings("unchecked")
                            final NamedElement element = ((ElementAccess<NamedElement>) metricValue.getElement()).getElement();
                            // Stored in this job's analyzer result, not in the plugin's ResultSet.
                            addElementMetric(getResult(), element, metricValue.getValue(), md);
                        }
                        else
                        {
                            logger.error("Cannot find plugin metric descriptor for " + level.getPresentationName() + ": " + id.getName());
                        }
                    }
                }
            }
            catch (IncompatibleClassChangeError icce)
            {
                // Caught before the general Throwable, so a class-compatibility error between
                // plugin and core is reported as an outdated plugin, with the full exception text
                // appended.
                if (pluginConfigurationFile != null)
                {
                    PluginExceptionIssue exceptionIssue = new PluginExceptionIssue(pluginConfigurationFile,
                            "The plugin is outdated, please install new version. " + ExceptionUtility.collectAll(icce));
                    pluginConfigurationFile.addIssue(exceptionIssue);
                }
                else
                {
                    logger.error("Unable to add plugin exception issue. Plugin configuration file not found for '" + plugin.getId() + "'",
                            icce);
                }
            }
            catch (Throwable t)
            {
                // Any other exception or error from the plugin is kept inside the job and turned
                // into an exception issue on the configuration file, or is only logged when that
                // file is missing.
                if (pluginConfigurationFile != null)
                {
                    PluginExceptionIssue exceptionIssue = new PluginExceptionIssue(pluginConfigurationFile, ExceptionUtility.collectAll(t));
                    pluginConfigurationFile.addIssue(exceptionIssue);
                }
                else
                {
                    logger.error("Unable to add plugin exception issue. Plugin configuration file not found for '" + plugin.getId() + "'",
                            t);
                }
            }
            finally
            {
                // Logged whether the plugin succeeded or failed.
                logger.debug("Execute analyzer plugin '" + plugin.getId() + "' - done");
            }
        }
    }

    /**
     * Writes plugin issue ids as their id string; every other value goes to the base writer.
     */
    private class PluginResultWriter extends AnalyzerResultWriter
    {
        private PluginResultWriter(AnalyzerResult result)
        {
            super(result, PluginAnalyzer2.this.getController());
        }

        @Override
        public void writeOther(String attributeName, Object object) throws IOException
        {
            if (object instanceof IPluginIssueId)
            {
                writeString(attributeName, ((IPluginIssueId) object).getId());
            }
            else
            {
                super.writeOther(attributeName, object);
            }
        }
    }

    /**
     * Reads a plugin issue id back from its id string by searching the installation's issue ids
     * for one with that id whose plugin id is this analyzer's plugin id.
     */
    private class PluginResultReader extends AnalyzerResultReader
    {
        private PluginResultReader(AnalyzerResult result)
        {
            super(result, PluginAnalyzer2.this.getController());
        }

        @Override
        public <T> void readOther(String attributeName, Class<T> expectedClass, Consumer<T> consumer) throws RestoreException
        {
            if (IPluginIssueId.class.isAssignableFrom(expectedClass))
            {
                final String id = readString(attributeName);

                // A missing or unresolvable id stops the restore with a RestoreException instead
                // of yielding null.
                if (id == null)
                {
                    throw new RestoreException("Unexpected null value for plugin issue id");
                }
                final IPluginIssueId resolvedId =
                        (IPluginIssueId) getController().getInstallation().findFirstIssueId(issueId -> {
                        if (issueId instanceof IPluginIssueId)
                        {
                            final IPluginIssueId pid = (IPluginIssueId) issueId;
                            // Matching the plugin id as well keeps equal issue id strings from
                            // different plugins apart.
                            if (pid.getId().equals(id) && pid.getPluginId().equals(plugin.getId()))
                            {
                                return true;
                            }
                        }
                        return false;
                    });
                if (resolvedId == null)
                {
                    throw new RestoreException(String.format("Cannot resolve issue id '%s' for plugin '%s'", id, plugin.getId()));
                }
                consumer.accept((T) resolvedId);
            }
            else
            {
                super.readOther(attributeName, expectedClass, consumer);
            }
        }
    }

    @Override
    protected AnalyzerResultWriter createWriter(AnalyzerResult result)
    {
        // Stored results of this analyzer go through the plugin-aware id handling above.
        return new PluginResultWriter(result);
    }

    @Override
    protected AnalyzerResultReader createReader(AnalyzerResult result)
    {
        return new PluginResultReader(result);
    }

    @Override
    public boolean supportsParallelExecution()
    {
        // Jobs of this analyzer may run alongside other analyzers.
        return true;
    }

    @Override
    protected IssueFilter createIssueFilter(AnalyzerResult result)
    {
        // Adds this analyzer's provider id to the filter that the base class builds.
        IssueFilter result2 = super.createIssueFilter(result);
        result2.add(providerId);
        return result2;
    }
}
