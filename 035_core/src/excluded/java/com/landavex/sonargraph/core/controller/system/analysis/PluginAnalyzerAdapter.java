/*
 * Wraps an analyzer plugin so that it runs as an ordinary analyzer. executeAnalysis submits a job
 * that calls the plugin with a progress adapter, then turns each element issue the plugin reports
 * into a model issue on a valid element. Edits to the plugin's XML configuration file count as
 * changes to the analyzer. Results can be stored: the writer saves plugin issue ids as their
 * string ids, and the reader maps those strings back to the installation's issue ids for this
 * plugin. The issue filter also gets the provider id.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.persistence.RestoreException;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.plugin.PluginAPIVersionError;
import com.landavex.sonargraph.core.model.plugin.PluginConfiguration;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurations;
import com.landavex.sonargraph.core.model.plugin.PluginElementIssue;
import com.landavex.sonargraph.core.model.plugin.PluginIssueId;
import com.landavex.sonargraph.core.model.plugin.PluginProviderId;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.plugin.api.IPluginIssueId;
import com.landavex.sonargraph.plugin.api.ISonargraphAnalyzerPlugin;
import com.landavex.sonargraph.plugin.api.ResultSet;

import java.io.IOException;
import java.util.function.Consumer;

public final class PluginAnalyzerAdapter extends AnalyzerAdapter {
    private final PluginProviderId providerId;
    private final ISonargraphAnalyzerPlugin plugin;
    private final INamedElementResolver resolver;

    public PluginAnalyzerAdapter(PluginProviderId providerId, ISonargraphAnalyzerPlugin plugin,
            IAnalyzerController installationController, IConfigurableAnalyzerId analyzerId, INamedElementResolver resolver) {
        super(installationController, analyzerId);

        assert providerId != null : "Parameter 'providerId' of method 'PluginAnalyzerAdapter' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'PluginAnalyzerAdapter' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'PluginAnalyzerAdapter' must not be null";
        this.providerId = providerId;
        this.plugin = plugin;
        this.resolver = resolver;
    }

    @Override
    protected boolean isRunnable() {
        return plugin.isEnabled();
    }

    /**
     * Returns the later of the base change time and the modification time of the configuration
     * file named after the analyzer's standard name plus ".xml". For example, a base time of 1000
     * and a file time of 1500 give 1500.
     */
    @Override
    protected long getLastChangeTime() {
        long result = super.getLastChangeTime();
        final PluginConfigurations configRoot = getSoftwareSystem().getUniqueExistingChild(Files.class).getPluginConfigurationDirectory();
        final PluginConfiguration config = configRoot
                .getFirstChild(
                        e -> e.getShortName().equals(getAnalyzerId().getStandardName() + ".xml"), PluginConfiguration.class);
        // When the directory holds no matching configuration file, the base time stands.
        if (config != null) {
            result = Long.max(result, config.getFile().lastModified());
        }
        return result;
    }

    @Override
    protected void executeAnalysis(AnalyzerResult result) {
        final AnalysisJob job = new AnalysisJob(getAnalyzerGroup(), result, getController());
        job.submit();
    }

    private final class AnalysisJob extends AnalyzerJob {
        protected AnalysisJob(AnalyzerGroup analyzerGroup, AnalyzerResult result, IAnalyzerController installationController) {
            super(analyzerGroup, result, installationController);
        }

        @Override
        protected void internalRun2() {
            // The enabled flag is checked again when the job runs, so a plugin that is disabled at
            // that point adds no issues.
            if (plugin.isEnabled()) {
                // The plugin runs only if at least one language standard name used by the system
                // is in the plugin's supported set. For example, a system using A with a plugin
                // supporting {A, B} runs, while a system using only C is skipped.
                if (getSoftwareSystem().getUsedLanguageStandardNames().stream().anyMatch(
                        plugin.getSupportedLanguages()::contains)) {
                    final ResultSet result = new ResultSet();
                    try {
                        plugin.analyze(new PluginContextAdapter(getWorkerContext()), getSoftwareSystem(), result);
                    } catch (final IncompatibleClassChangeError icce) {
                        throw new PluginAPIVersionError(
                                "Plugin '" + plugin.getPresentationName() + "' is outdated, please install new version.", icce);
                    }

                    for (final ResultSet.ElementIssue issue : result.getElementIssues()) {
                        // The reported element may be stale. If it is no longer valid, it is
                        // looked up again by fully qualified name in the current system, and that
                        // lookup may return null.
                        NamedElement element = (NamedElement) ((ElementAccess) issue.getNamedElement()).getElement();
                        if (!element.isValid()) {
                            element = resolver.resolve(getSoftwareSystem(), issue.getFullyQualifiedName());
                        }

                        // An issue is dropped when its element could not be resolved, is still
                        // invalid, or is marked to ignore issues.
                        if ((element != null) && element.isValid() && !element.ignoreIssues()) {
                            final IPluginIssueId pluginIssueId = issue.getPluginIssueId();
                            // The id must be the core PluginIssueId implementation for the cast
                            // into the model issue below to succeed.
                            assert pluginIssueId != null && pluginIssueId instanceof PluginIssueId : "Unexpected class in method 'internalRun': "
                                    + pluginIssueId;

                            final PluginElementIssue modelIssue = new PluginElementIssue((PluginIssueId) pluginIssueId, element,
                                    issue.getMessageWithLines(), issue.getStartLine());
                            element.addIssue(modelIssue);
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves a plugin issue id as its string id only. Any other object goes to the base writer.
     */
    private class PluginIssueIdWriter extends AnalyzerResultWriter {
        private PluginIssueIdWriter(AnalyzerResult result) {
            super(result, PluginAnalyzerAdapter.this.getController());
        }

        @Override
        public void writeOther(String attributeName, Object obj) throws IOException {
            if (obj instanceof IPluginIssueId) {
                writeString(attributeName, ((IPluginIssueId) obj).getId());
            } else {
                super.writeOther(attributeName, obj);
            }
        }
    }

    private class PluginIssueIdReader extends AnalyzerResultReader {
        private PluginIssueIdReader(AnalyzerResult result) {
            super(result, PluginAnalyzerAdapter.this.getController());
        }

        @Override
        public <T> void readOther(String attributeName, Class<T> expectedClass, Consumer<T> consumer) throws RestoreException {
            // Reverses the writer: the saved string is matched against installation issue ids that
            // are plugin issue ids with the same id and the same plugin id as this adapter's
            // plugin. A missing string or a missing match raises RestoreException rather than
            // passing null on.
            if (IPluginIssueId.class.isAssignableFrom(expectedClass)) {
                final String id = readString(attributeName);
                if (id == null) {
                    throw new RestoreException("Unexpected null value for plugin issue id");
                }
                final IPluginIssueId resolvedId = (IPluginIssueId) PluginAnalyzerAdapter.this.getController().getInstallation().findFirstIssueId(iid -> {
                    if (iid instanceof IPluginIssueId) {
                        final IPluginIssueId pid = (IPluginIssueId) iid;
                        if (pid.getId().equals(id) && pid.getPluginId().equals(plugin.getId())) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                });
                if (resolvedId == null) {
                    throw new RestoreException(String.format("Cannot resolve issue id '%s' for plugin '%s'", id, plugin.getId()));
                }
                consumer.accept((T) resolvedId);
            } else {
                super.readOther(attributeName, expectedClass, consumer);
            }
        }
    }

    @Override
    protected AnalyzerResultWriter createResultWriter(AnalyzerResult analyzerResult) {
        return new PluginIssueIdWriter(analyzerResult);
    }

    @Override
    protected AnalyzerResultReader createResultReader(AnalyzerResult analyzerResult) {
        return new PluginIssueIdReader(analyzerResult);
    }

    /**
     * Returns true so that results are persisted through the writer and reader created below.
     */
    @Override
    public boolean isResultStorable() {
        return true;
    }

    @Override
    protected IssueFilter createIssueFilter(AnalyzerResult analyzerResult) {
        // The provider id is added to the base filter.
        final IssueFilter filter = super.createIssueFilter(analyzerResult);
        filter.add(providerId);

        return filter;
    }
}
