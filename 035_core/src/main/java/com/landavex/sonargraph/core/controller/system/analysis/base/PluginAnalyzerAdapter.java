/*
 * Runs an analyzer contributed by a SonargraphPlugin as a regular analyzer. runJobs starts a job
 * that first checks that the plugin is enabled and supports the system's language. The job then
 * builds a map of core-access objects and lets the contributor fill a ResultSet. It attaches each
 * reported element issue to its model element and stores each metric value whose level and id
 * match a declared descriptor. A plugin failure becomes an exception issue on the plugin's
 * configuration file, which is cleared of such issues at the start of every run. Stored results
 * write plugin issue ids as strings and resolve them back against this plugin's issue ids in the
 * installation.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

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
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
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

public final class PluginAnalyzerAdapter extends AnalyzerAdapter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PluginAnalyzerAdapter.class);
    /**
     * Added to the issue filter in getIssueFilter on top of the base filter.
     */
    private final PluginProviderId m_providerId;
    private final SonargraphPlugin m_plugin;
    /**
     * Performs the actual analysis and is called once per job run with a fresh ResultSet.
     */
    private final IPluginAnalyzerContributor m_analyzerContributor;
    /**
     * Only metric values matching one of these descriptors by level and id are stored; others are
     * logged and dropped.
     */
    private final Collection<MetricDescriptor> m_pluginMetrics;

    public PluginAnalyzerAdapter(PluginProviderId providerId, SonargraphPlugin plugin, IPluginAnalyzerContributor analyzerContributor,
            IAnalyzerController controller, IConfigurableAnalyzerId analyzerId, Collection<MetricDescriptor> pluginMetrics)
    {
        super(controller, analyzerId);
        // These checks run only with assertions enabled; otherwise a null argument is stored as
        // is.
        assert providerId != null : "Parameter 'providerId' of method 'PluginAnalyzerAdapter' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'PluginAnalyzerAdapter' must not be null";
        assert analyzerContributor != null : "Parameter 'analyzerContributor' of method 'PluginAnalyzerAdapter' must not be null";
        assert pluginMetrics != null : "Parameter 'pluginMetrics' of method 'PluginAnalyzerAdapter' must not be null";

        m_providerId = providerId;
        m_plugin = plugin;
        m_analyzerContributor = analyzerContributor;
        m_pluginMetrics = pluginMetrics;
    }

    /**
     * Delegates to the plugin. internalRun checks the same flag again, so disabling the plugin
     * after the job is created still prevents the analysis.
     */
    @Override
    public boolean isEnabled()
    {
        return m_plugin.isEnabled();
    }

    /**
     * Performs a linear search that compares level and metric id by reference (==), so the
     * ResultSet must carry the same instances as the declared descriptors. It returns null when,
     * for example, a metric is reported at a level the plugin did not declare.
     */
    private MetricDescriptor getMetricDescriptor(IPluginMetricId id, IMetricLevel level)
    {
        return m_pluginMetrics.stream() //
                .filter((md) -> md.getLevel() == level && md.getMetricId() == id) //
                .findFirst().orElse(null);
    }

    @Override
    protected long getLastModifiedTimestamp()
    {
        // Takes the later of the base timestamp and the config file's modification time, for
        // example base 1000 and file 1500 gives 1500. If no file named after the analyzer's
        // standard name plus ".xml" exists, the base value is returned unchanged.
        long result = super.getLastModifiedTimestamp();
        // Assumes the system has exactly one existing Files child; getUniqueExistingChild is
        // relied on to supply it.
        final PluginConfigurations configRoot = getSoftwareSystem().getUniqueExistingChild(Files.class).getPluginConfigurationDirectory();
        final PluginConfigurationFile config = configRoot
                .getFirstChild((e) -> e.getShortName().equals(getAnalyzerId().getStandardName() + ".xml"), PluginConfigurationFile.class);
        if (config != null)
        {
            result = Long.max(result, config.getFile().lastModified());
        }
        return result;
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        // A new job is created for each call and bound to the given result, which later receives
        // the stored metric values.
        PluginAnalyzerAdapterJob job = new PluginAnalyzerAdapterJob(getGroup(), result, getController());
        job.start();
    }

    /**
     * The class is non-static so the job can read the outer adapter's plugin, contributor and
     * metric descriptors.
     */
    private final class PluginAnalyzerAdapterJob extends AnalyzerJob
    {
        PluginAnalyzerAdapterJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        @Override
        protected void internalRun()
        {
            // A null set means the plugin is run regardless of the system's language.
            final Set<String> supportedLanguages = m_plugin.getSupportedLanguages();
            // When the plugin is disabled or unsupported, nothing happens: old exception issues
            // stay and no results are produced.
            if (m_plugin.isEnabled() && (supportedLanguages == null || supportedLanguages.contains(getSoftwareSystem().getLanguage().getStandardName())))
            {
                final PluginConfigurationFile pluginConfigurationFile = getSoftwareSystem().getExtension(IPluginConfigurationProvider.class)
                        .getPluginConfigurationFile(m_plugin.getId());
                if (pluginConfigurationFile != null)
                {
                    // Removes issues from earlier runs, so after this run the file carries at most
                    // the exception issue produced by the current one.
                    pluginConfigurationFile.removeIssues(CoreIssueId.PLUGIN_EXCEPTION);
                }
                else
                {
                    // A missing configuration is only logged. The analysis still runs, but a
                    // failure can then only be logged and cannot be attached as an issue.
                    LOGGER.error("Unable to find configuration for '" + m_plugin.getId() + "'");
                }

                try
                {
                    final ResultSet result = new ResultSet();

                    // The map is keyed by access interface. The core entry is inserted first, and
                    // language providers may add their own entries below before the plugin sees
                    // the map.
                    final Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> access = new THashMap<>();
                    access.put(IPluginCoreAccess.class, new PluginCoreAccess(PluginAnalyzerAdapter.this.getController().getInstallation(),
                            PluginAnalyzerAdapter.this.getController().getSoftwareSystem(), true));
                    // With a null language set, the plugin receives only the core access entry.
                    if (supportedLanguages != null)
                    {
                        for (String nextLanguageName : supportedLanguages)
                        {
                            final Language nextLanguage = PluginAnalyzerAdapter.this.getController().getLanguageByName(nextLanguageName);
                            assert nextLanguage != null : "'nextLanguage' of method 'internalRun' must not be null";
                            PluginAnalyzerAdapter.this.getController().getLanguageProvider(nextLanguage).addPluginAccess(
                                    PluginAnalyzerAdapter.this.getController().getInstallation(),
                                    PluginAnalyzerAdapter.this.getController().getSoftwareSystem(), access);
                        }
                    }

                    LOGGER.debug("Execute analyzer plugin '" + m_plugin.getId() + "'");
                    // The contributor fills the ResultSet. Everything after this point only
                    // converts its contents into model issues and metric values.
                    m_analyzerContributor.analyze(new PluginContextAdapter(getWorkerContext(), access), result);

                    for (ResultSet.ElementIssue nextElementIssue : result.getElementIssues())
                    {
                        // Assumes every element handle the plugin returns is an ElementAccess
                        // wrapping a NamedElement; any other type throws inside the try and is
                        // recorded as a plugin exception.
                        final NamedElement element = (NamedElement) ((ElementAccess) nextElementIssue.getNamedElementAccess()).getElement();
                        final IPluginIssueId pluginIssueId = nextElementIssue.getPluginIssueId();
                        assert pluginIssueId != null && pluginIssueId instanceof PluginIssueId : "Unexpected class in method 'internalRun': "
                                + pluginIssueId;

                        // A non-PluginIssueId would fail this cast with ClassCastException, which
                        // the Throwable handler turns into an exception issue. Issues added before
                        // that point stay on their elements.
                        final PluginElementIssue nextPluginElementIssue = new PluginElementIssue((PluginIssueId) pluginIssueId, element,
                                nextElementIssue.getMessageWithLines(), nextElementIssue.getStartLine());
                        element.addIssue(nextPluginElementIssue);
                    }

                    if (result.getElementMetrics().isEmpty() == false)
                    {
                        for (ResultSet.MetricValue metricValue : result.getElementMetrics())
                        {
                            // The metric level comes from the element access itself, so the same
                            // metric id can resolve to different descriptors on different element
                            // kinds.
                            final IMetricLevel level = (IMetricLevel) ((ElementAccess) metricValue.getElement()).getMetricLevel();
                            final IPluginMetricId id = metricValue.getMetricId();
                            final MetricDescriptor md = getMetricDescriptor(id, level);
                            if (md != null)
                            {
                                NamedElement element = (NamedElement) ((ElementAccess) metricValue.getElement()).getElement();
                                // Stores the value into the job's own result through the outer
                                // adapter, not into the element directly.
                                PluginAnalyzerAdapter.this.storeMetricValue(getResult(), element, metricValue.getValue(), md);
                            }
                            else
                            {
                                LOGGER.error("Cannot find plugin metric descriptor for " + level.getPresentationName() + ": " + id.getName());
                            }
                        }
                    }
                }
                catch (IncompatibleClassChangeError icce)
                {
                    // IncompatibleClassChangeError, whose subclasses include NoSuchMethodError and
                    // AbstractMethodError, indicates the plugin was built against a different API.
                    // It is caught before Throwable so it gets the dedicated "outdated" message.
                    if (pluginConfigurationFile != null)
                    {
                        pluginConfigurationFile.addIssue(
                                new PluginExceptionIssue(pluginConfigurationFile, "The plugin is outdated, please install new version. " + ExceptionUtility.collectAll(icce)));
                    }
                    else
                    {
                        LOGGER.error("Unable to add plugin exception issue. Plugin configuration file not found for '" + m_plugin.getId() + "'", icce);
                    }
                }
                catch (Throwable t)
                {
                    // Any other exception or error is recorded with its collected message chain
                    // and not rethrown, so a failing plugin never aborts the surrounding job.
                    if (pluginConfigurationFile != null)
                    {
                        pluginConfigurationFile.addIssue(new PluginExceptionIssue(pluginConfigurationFile, ExceptionUtility.collectAll(t)));
                    }
                    else
                    {
                        LOGGER.error("Unable to add plugin exception issue. Plugin configuration file not found for '" + m_plugin.getId() + "'", t);
                    }
                }
                finally
                {
                    // Logged whether the analysis succeeded, failed or returned early.
                    LOGGER.debug("Execute analyzer plugin '" + m_plugin.getId() + "' - done");
                }
            }
        }
    }

    /**
     * Writes a plugin issue id as its plain string id and leaves all other values to the base
     * writer; PluginResultReader reverses this.
     */
    private class PluginResultWriter extends AnalyzerResultWriter
    {
        private PluginResultWriter(AnalyzerResult result)
        {
            super(result, PluginAnalyzerAdapter.this.getController());
        }

        @Override
        public void writeOther(String attributeName, Object obj) throws IOException
        {
            if (obj instanceof IPluginIssueId)
            {
                writeString(attributeName, ((IPluginIssueId) obj).getId());
            }
            else
            {
                super.writeOther(attributeName, obj);
            }
        }
    }

    private class PluginResultReader extends AnalyzerResultReader
    {
        private PluginResultReader(AnalyzerResult result)
        {
            super(result, PluginAnalyzerAdapter.this.getController());
        }

        @Override
        public <T> void readOther(String attributeName, Class<T> expectedClass, Consumer<T> consumer) throws RestoreException
        {
            if (IPluginIssueId.class.isAssignableFrom(expectedClass))
            {
                // A stored null id cannot be resolved, so restoring fails immediately.
                final String id = readString(attributeName);
                if (id == null)
                {
                    throw new RestoreException("Unexpected null value for plugin issue id");
                }

                // Looks up the installation's issue ids for one that has the same id string and
                // belongs to this plugin, so an equal id in another plugin does not match.
                final IPluginIssueId resolvedId = (IPluginIssueId) PluginAnalyzerAdapter.this.getController().getInstallation().getFirstIssueId((issueId) -> {
                    if (issueId instanceof IPluginIssueId)
                    {
                        final IPluginIssueId pid = (IPluginIssueId) issueId;
                        return pid.getId().equals(id) && pid.getPluginId().equals(m_plugin.getId());
                    }
                    return false;
                });

                // Restoring fails, for example when a stored result refers to an issue id the
                // plugin no longer provides.
                if (resolvedId == null)
                {
                    throw new RestoreException(String.format("Cannot resolve issue id '%s' for plugin '%s'", id, m_plugin.getId()));
                }

                consumer.accept((T) resolvedId);
            }
            else
            {
                super.readOther(attributeName, expectedClass, consumer);
            }
        }
    }

    /**
     * The adapter's result persistence hooks return the plugin-aware writer and reader so stored
     * plugin issue ids survive a round trip.
     */
    @Override
    protected AnalyzerResultWriter createWriter(AnalyzerResult result)
    {
        return new PluginResultWriter(result);
    }

    @Override
    protected AnalyzerResultReader createReader(AnalyzerResult result)
    {
        return new PluginResultReader(result);
    }

    @Override
    public boolean canStoreResult()
    {
        // Plugin results may always be stored, since the writer and reader above handle plugin
        // issue ids.
        return true;
    }

    @Override
    protected IssueFilter getIssueFilter(AnalyzerResult result)
    {
        // Extends the base filter with this plugin's provider id instead of replacing it.
        final IssueFilter filter = super.getIssueFilter(result);
        filter.add(m_providerId);
        return filter;
    }
}
