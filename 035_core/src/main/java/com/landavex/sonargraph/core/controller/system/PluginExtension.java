/*
 * Connects the plugins registered in the installation to an open software system and keeps their
 * contributions in step with it. Before any system exists, initializePlugin records each plugin's
 * provider id, issue ids, metadata and metric descriptors, and fills the two maps that the later
 * steps read. When a system opens, enabled plugins get a workspace external, an analyzer element
 * and an analyzer adapter. On each parser model refresh, model contributors are cleared and run
 * again in two passes, elements first and dependencies second. A configuration change is handled
 * in two calls that share one ConfigurationChangedInfo: configurationChanged cancels analyzers and
 * rebuilds the structure, and configurationChangeFinished runs the affected contributors, saves
 * the snapshot, finishes the modification and restarts analyzers.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.api.IPluginMetricId;
import com.landavex.sonargraph.api.PluginDependencyMetaData;
import com.landavex.sonargraph.api.PluginMetaData;
import com.landavex.sonargraph.api.PluginMetricLevel;
import com.landavex.sonargraph.api.PluginProgrammingElementMetaData;
import com.landavex.sonargraph.core.api.model.PluginDependency;
import com.landavex.sonargraph.core.api.model.PluginProgrammingElement;
import com.landavex.sonargraph.core.controller.system.analysis.base.PluginAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.PluginContextAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ISnapshotController;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controller.system.plugin.PluginAnalyzerId;
import com.landavex.sonargraph.core.controller.system.plugin.PluginCoreAccess;
import com.landavex.sonargraph.core.controllerinterface.system.IPluginExtension;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.PluginAnalyzer;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.MetricDescriptor;
import com.landavex.sonargraph.core.model.metrics.PluginMetricId;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.core.model.plugin.PluginExternal;
import com.landavex.sonargraph.core.model.plugin.PluginIssueId;
import com.landavex.sonargraph.core.model.plugin.PluginMetricProvider;
import com.landavex.sonargraph.core.model.plugin.PluginProviderId;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.MetricProviders;
import com.landavex.sonargraph.core.model.system.PluginMessageCause;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.ComponentContainer;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.plugin.IModelPluginContext;
import com.landavex.sonargraph.plugin.IModelPluginInfoConsumer;
import com.landavex.sonargraph.plugin.IPluginAnalyzerContributor;
import com.landavex.sonargraph.plugin.IPluginModelContributor;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginConfiguration;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PluginExtension extends Extension implements IPluginExtension, PluginConfigurationExtension.IConfigurationChangeHandler,
        ISoftwareSystemLifecycleListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PluginExtension.class);

    /**
     * Plugin id to its provider id. initializePlugin fills it once per id and asserts there is no
     * duplicate. Issue removal, model execution and adapter creation all look the provider id up
     * here, so these run only after initializePlugin.
     */
    private final Map<String, PluginProviderId> m_pluginIdToProviderId = new THashMap<>();
    /**
     * Keyed by the plugin object, not by its id. Each value is the union of that plugin's
     * programming element metadata and dependency metadata. resetPlugin compares these sets to
     * find other plugins whose model contributions overlap with a changed plugin.
     */
    private final Map<SonargraphPlugin, Set<PluginMetaData>> m_pluginIdToMetaData = new THashMap<>();

    private final ISoftwareSystemProvider m_softwareSystemProvider;
    /**
     * Resolves supported language names to Language values and their providers, which add
     * language-specific access when a plugin context is built.
     */
    private final LanguageProviderAccessor m_accessor;
    private final IFinishModelProcessor m_finishModelProcessor;

    public PluginExtension(ISoftwareSystemProvider softwareSystemProvider, LanguageProviderAccessor accessor,
            IFinishModelProcessor finishModelProcessor)
    {
        // The three collaborators are fixed for the life of the extension. Only the assertions
        // guard against null.
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'PluginExtension' must not be null";
        assert accessor != null : "Parameter 'accessor' of method 'PluginExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'PluginExtension' must not be null";

        m_softwareSystemProvider = softwareSystemProvider;
        m_accessor = accessor;
        m_finishModelProcessor = finishModelProcessor;
        // Registers this extension with the finish model processor so the processor can call back
        // into it. configurationChangeFinished later uses the same processor to complete a
        // modification.
        m_finishModelProcessor.addListener(this);
    }

    @Override
    public SonargraphPlugin getPluginById(String id)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'getPluginById' must not be empty";

        // Each call reads the current provider ids from the installation. Nothing is cached here,
        // so plugins added by initializePlugin are seen straight away.
        final List<PluginProviderId> pluginProviderIds = m_softwareSystemProvider.getInstallation().getProviderIds(PluginProviderId.class);
        for (final PluginProviderId nextPluginProviderId : pluginProviderIds)
        {
            // Linear scan that returns the first plugin whose id matches exactly. Ids are compared
            // case-sensitively, and null is returned when no plugin has the id.
            if (nextPluginProviderId.getPlugin().getId().equals(id))
            {
                return nextPluginProviderId.getPlugin();
            }
        }
        return null;
    }

    @Override
    public List<SonargraphPlugin> getPlugins()
    {
        // Plugins come back in the order of the installation's provider ids.
        // getEnabledModelContributors keeps that order, and so do both execution passes.
        final List<PluginProviderId> pluginProviderIds = m_softwareSystemProvider.getInstallation().getProviderIds(PluginProviderId.class);
        if (pluginProviderIds.isEmpty())
        {
            // Returns the shared empty list from Collections, which cannot be modified. Callers
            // must treat the result as read-only.
            return Collections.emptyList();
        }

        final List<SonargraphPlugin> plugins = new ArrayList<>(pluginProviderIds.size());
        for (final PluginProviderId nextPluginProviderId : pluginProviderIds)
        {
            plugins.add(nextPluginProviderId.getPlugin());
        }
        return plugins;
    }

    /**
     * Returns the first workspace child of type PluginExternal whose language and identifier both
     * match, or null. The identifier is the plugin id, so each plugin has at most one external per
     * language.
     */
    private PluginExternal findPluginExternal(Workspace workspace, final String identifier, final Language language)
    {
        assert workspace != null : "Parameter 'workspace' of method 'findPluginExternal' must not be null";
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'findPluginExternal' must not be empty";
        assert language != null : "Parameter 'language' of method 'findPluginExternal' must not be null";

        PluginExternal result = workspace.getFirstChild(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                // The filter only expects PluginExternal children because the class is passed to
                // getFirstChild. The assertion documents that expectation.
                assert namedElement != null && namedElement instanceof PluginExternal : "Unexpected class in method 'findPluginExternal': "
                        + namedElement;

                // Both the language and the identifier must match. An external that another plugin
                // created for the same language, or that this plugin created for another language,
                // is not returned.
                if (language.equals(namedElement.getLanguage()))
                {
                    if (identifier.equals(((PluginExternal) namedElement).getIdentifier()))
                    {
                        return true;
                    }
                }
                return false;
            }

        }, PluginExternal.class);
        return result;
    }

    /**
     * The two passes of a model refresh. Every contributor runs MODEL_ELEMENTS before any
     * contributor runs DEPENDENCIES.
     */
    private enum ExecutionPhase
    {
        MODEL_ELEMENTS, DEPENDENCIES;
    }

    /**
     * Runs one phase of one plugin's model contributor. The plugin's issues are removed only in
     * the model elements phase, before the language check.
     */
    private void executeModelContribution(IWorkerContext workerContext, SonargraphPlugin plugin, IPluginModelContributor contributor,
            ExecutionPhase phase, IModelPluginContext pluginContext, IModelPluginInfoConsumer infoConsumer, SoftwareSystem softwareSystem,
            OperationResult result)
    {
        assert plugin != null : "Parameter 'plugin' of method 'executeModelContribution' must not be null";
        assert contributor != null : "Parameter 'contributor' of method 'executeModelContribution' must not be null";
        assert phase != null : "Parameter 'phase' of method 'executeModelContribution' must not be null";
        assert pluginContext != null : "Parameter 'pluginContext' of method 'executeModelPlugin' must not be null";
        assert infoConsumer != null : "Parameter 'infoConsumer' of method 'executeModelContribution' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'executeModelPlugin' must not be null";
        assert result != null : "Parameter 'result' of method 'executeModelPlugin' must not be null";

        // The assertion means initializePlugin must already have registered this plugin. Without a
        // provider id its issues could not be removed.
        final PluginProviderId pluginProviderId = m_pluginIdToProviderId.get(plugin.getId());
        assert pluginProviderId != null : "'pluginProviderId' of method 'executeModelContribution' must not be null for: " + plugin.getId();

        //remove plugin issues before each refresh
        if (phase == ExecutionPhase.MODEL_ELEMENTS)
        {
            // Issues are removed only at the start of the elements pass, and this happens even
            // when the language check below skips the plugin. Removing them again in the
            // dependencies pass would drop issues the same plugin reported during its elements
            // pass.
            softwareSystem.getIssueManager().removeIssues(pluginProviderId);
        }

        final Set<String> supportedLanguages = plugin.getSupportedLanguages();

        // A null set means the plugin supports every language. Otherwise the system language's
        // standard name must be in the set. For example, a plugin listing only "Java" is skipped
        // for a system whose language has another standard name.
        if (supportedLanguages == null || supportedLanguages.contains(softwareSystem.getLanguage().getStandardName()))
        {
            LOGGER.debug("Execute model plugin '" + plugin.getId() + "' [" + phase + "]");

            switch (phase)
            {
            case MODEL_ELEMENTS:
                // Throwable is caught, not only Exception, so any failure inside a plugin becomes
                // a warning on the shared result plus a log entry. The loop in
                // executeModelContributorPlugins then carries on with the next plugin.
                try
                {
                    contributor.createModelElements(pluginContext, infoConsumer);
                }
                catch (final Throwable throwable)
                {
                    result.addWarning(SoftwareSystemMessageCause.PLUGIN_EXCEPTION, throwable,
                            "Plugin '" + plugin.getId() + "' refresh (model elements) failed.");
                    LOGGER.error(String.format("Plugin '%s' refresh (model elements) failed with an exception", plugin.getId()), throwable);
                }
                break;
            case DEPENDENCIES:
                // The dependencies pass gets the same treatment: a failing plugin adds a warning
                // and the other plugins still run.
                try
                {
                    contributor.createDependencies(pluginContext, infoConsumer);
                }
                catch (final Throwable throwable)
                {
                    result.addWarning(SoftwareSystemMessageCause.PLUGIN_EXCEPTION, throwable,
                            "Plugin '" + plugin.getId() + "' refresh (dependencies) failed.");
                    LOGGER.error(String.format("Plugin '%s' refresh (dependencies) failed with an exception", plugin.getId()), throwable);
                }
                break;
            default:
                assert false : "Unsupported phase: " + phase;
            }

            LOGGER.debug("Execute model plugin '" + plugin.getId() + "' [" + phase + "] - done");
        }
    }

    /**
     * Collects each plugin that is enabled and whose model contributor is non-null, paired with
     * that contributor, in getPlugins order. The list is empty when there are no plugins or none
     * qualifies, and callers check for that before clearing or executing.
     */
    private List<StrictPair<SonargraphPlugin, IPluginModelContributor>> getEnabledModelContributors()
    {
        final List<SonargraphPlugin> plugins = getPlugins();
        if (plugins.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<StrictPair<SonargraphPlugin, IPluginModelContributor>> modelContributors = new ArrayList<>();
        for (final SonargraphPlugin nextPlugin : plugins)
        {
            if (nextPlugin.isEnabled())
            {
                final IPluginModelContributor nextModelContributor = nextPlugin.getModelContributor();
                if (nextModelContributor != null)
                {
                    modelContributors.add(new StrictPair<SonargraphPlugin, IPluginModelContributor>(nextPlugin, nextModelContributor));
                }
            }
        }

        return modelContributors;
    }

    /**
     * Undoes the model contributions of the given plugins in two steps. First every plugin element
     * and plugin dependency tagged with one of their ids is removed from the component containers.
     * Then each plugin that creates an external has its external handled according to
     * removePluginExternal.
     */
    private void clearModelContributions(SoftwareSystem softwareSystem,
            List<StrictPair<SonargraphPlugin, IPluginModelContributor>> modelContributors, boolean removePluginExternal)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clearModelContributions' must not be null";
        // Must not be empty, because PluginRemovalVisitor asserts that its id set is non-empty.
        assert modelContributors != null && !modelContributors.isEmpty() : "Parameter 'modelContributors' of method 'clearModelContributions' must not be empty";

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);

        // Remove all plugin programming elements from parser model
        final Set<String> pluginIds = new THashSet<String>(modelContributors.size());
        // Only the plugin ids are needed for the removal. The visitor matches elements and
        // dependencies by the plugin id they carry.
        modelContributors.forEach(e -> pluginIds.add(e.getFirst().getId()));

        final PluginRemovalVisitor visitor = new PluginRemovalVisitor(pluginIds);
        // Walks every component container of the workspace. Plugin dependencies are removed during
        // the walk, while plugin elements are only collected.
        for (final ComponentContainer nextComponentContainer : workspace.getChildren(ComponentContainer.class))
        {
            nextComponentContainer.accept(visitor);
        }
        // Removes the collected elements after the whole walk is done, so no element is removed
        // from a tree that is still being visited.
        visitor.finish();

        //remove plugin externals or their children
        for (final StrictPair<SonargraphPlugin, IPluginModelContributor> next : modelContributors)
        {
            // Only contributors that create an external have one to clean up. For the others,
            // findPluginExternal would just return null.
            if (next.getSecond().createPluginExternal())
            {
                final String nextId = next.getFirst().getId();
                final PluginExternal pluginExternal = findPluginExternal(workspace, nextId, softwareSystem.getLanguage());
                if (pluginExternal != null)
                {
                    // resetPlugin passes true, which removes the external entirely.
                    // setupModelContribution can then create a new one, and it asserts that none
                    // exists.
                    if (removePluginExternal)
                    {
                        pluginExternal.remove();
                    }
                    else
                    {
                        // The refresh path passes false. The external stays in the workspace and
                        // only its children are dropped, so the next contributor run can fill it
                        // again.
                        pluginExternal.forgetChildren(true);
                    }
                }
            }
        }
    }

    @Override
    public void aboutToModifyParserModel(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToModifyParserModel' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToModifyParserModel' must not be null";

        // Runs before the parser model changes. It clears the contributions of all enabled model
        // contributors but keeps their externals, and parserModelRefreshPerformed recreates the
        // contributions afterwards.
        final List<StrictPair<SonargraphPlugin, IPluginModelContributor>> modelContributors = getEnabledModelContributors();

        if (!modelContributors.isEmpty())
        {
            clearModelContributions(softwareSystem, modelContributors, false);
        }
    }

    private IModelPluginInfoConsumer createModelPluginInfoConsumer(final OperationResult result, final SonargraphPlugin plugin)
    {
        assert result != null : "Parameter 'result' of method 'createModelPluginInfoConsumer' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'createModelPluginInfoConsumer' must not be null";

        // Forwards plugin messages to the shared OperationResult with the plugin id as a prefix.
        // For example, plugin "p" reporting info "x" adds "Plugin 'p': x" under MODEL_PLUGIN_INFO.
        return new IModelPluginInfoConsumer()
        {
            public void info(String info)
            {
                assert info != null && info.length() > 0 : "Parameter 'info' of method 'info' must not be empty";

                result.addInfo(PluginMessageCause.MODEL_PLUGIN_INFO, "Plugin '" + plugin.getId() + "': " + info);
            }

            public void error(String info, Throwable throwable)
            {
                assert info != null && info.length() > 0 : "Parameter 'info' of method 'error' must not be empty";

                // An error keeps its throwable and goes to the same result under
                // MODEL_PLUGIN_ERROR, with the same "Plugin '<id>': " prefix.
                result.addError(PluginMessageCause.MODEL_PLUGIN_ERROR, "Plugin '" + plugin.getId() + "': " + info, throwable);
            }
        };
    }

    private IModelPluginContext createModelPluginContext(IWorkerContext workerContext, SonargraphPlugin plugin)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createPluginContextAdapter' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'createPluginContextAdapter' must not be null";
        // Needs an open system, because the core access is built from the current installation and
        // software system.
        assert m_softwareSystemProvider.hasSoftwareSystem() : "No system available";

        // Maps each access interface to its implementation. It always holds the core access under
        // IPluginCoreAccess, and the language providers below may add more entries.
        final Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> access = new THashMap<>();

        access.put(IPluginCoreAccess.class,
                new PluginCoreAccess(m_softwareSystemProvider.getInstallation(), m_softwareSystemProvider.getSoftwareSystem(), true));

        final Set<String> supportedLanguages = plugin.getSupportedLanguages();
        // When supportedLanguages is null, the plugin gets only the core access. Otherwise each
        // supported language's provider adds its own entries to the same map.
        if (supportedLanguages != null)
        {
            for (final String nextLanguageName : supportedLanguages)
            {
                final Language nextLanguage = m_accessor.getLanguage(nextLanguageName);
                // Every listed language name is expected to resolve to a known Language. The
                // provider lookup that follows depends on this.
                assert nextLanguage != null : "'nextLanguage' of method 'internalRun' must not be null";
                m_accessor.getLanguageProvider(nextLanguage).addPluginAccess(m_softwareSystemProvider.getInstallation(),
                        m_softwareSystemProvider.getSoftwareSystem(), access);
            }
        }

        // A new map and adapter are built on every call, so each phase call and each cleared call
        // gets its own context.
        return new PluginContextAdapter(workerContext, access);
    }

    private void executeModelContributorPlugins(IWorkerContext workerContext,
            Collection<StrictPair<SonargraphPlugin, IPluginModelContributor>> modelContributors, SoftwareSystem softwareSystem,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'executeModelContributorPlugins' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'executeModelContributorPlugins' must not be null";
        assert modelContributors != null && !modelContributors.isEmpty() : "Parameter 'modelContributors' of method 'executeModelContributorPlugins' must not be empty";
        assert result != null : "Parameter 'result' of method 'executeModelContributorPlugins' must not be null";

        // Reports progress to the worker context before any plugin code runs.
        workerContext.working("Execute model plugings", true);

        //First all model elements are created, then all dependencies
        for (final StrictPair<SonargraphPlugin, IPluginModelContributor> next : modelContributors)
        {
            // A fresh context and a fresh info consumer are created for each plugin and each
            // phase. Both write to the same result.
            executeModelContribution(workerContext, next.getFirst(), next.getSecond(), ExecutionPhase.MODEL_ELEMENTS,
                    createModelPluginContext(workerContext, next.getFirst()), createModelPluginInfoConsumer(result, next.getFirst()), softwareSystem,
                    result);
        }

        for (final StrictPair<SonargraphPlugin, IPluginModelContributor> next : modelContributors)
        {
            executeModelContribution(workerContext, next.getFirst(), next.getSecond(), ExecutionPhase.DEPENDENCIES,
                    createModelPluginContext(workerContext, next.getFirst()), createModelPluginInfoConsumer(result, next.getFirst()), softwareSystem,
                    result);
        }
    }

    @Override
    public void parserModelRefreshPerformed(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshPerformed' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'refreshPerformed' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshPerformed' must not be null";

        // After the parser model refresh, all enabled model contributors run again against the
        // refreshed model. aboutToModifyParserModel already cleared their old contributions.
        final List<StrictPair<SonargraphPlugin, IPluginModelContributor>> modelContributors = getEnabledModelContributors();

        if (!modelContributors.isEmpty())
        {
            executeModelContributorPlugins(workerContext, modelContributors, softwareSystem, result);
        }
    }

    @Override
    public void aboutToClear(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToClear' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToClear' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'aboutToClear' must not be null";
        assert result != null : "Parameter 'result' of method 'aboutToClear' must not be null";

        // Only enabled plugins are handled. Each one has its issues removed and, when it has a
        // workspace external for the system language, that external's children removed.
        for (final SonargraphPlugin nextPlugin : getPlugins())
        {
            if (nextPlugin.isEnabled())
            {
                final PluginProviderId nextPluginProviderId = m_pluginIdToProviderId.get(nextPlugin.getId());
                assert nextPluginProviderId != null : "'nextPluginProviderId' of method 'aboutToClear' must not be null for: " + nextPlugin.getId();
                softwareSystem.getIssueManager().removeIssues(nextPluginProviderId);

                // Fetches the workspace for each plugin. When a plugin has no external,
                // findPluginExternal returns null and nothing is removed.
                final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
                final PluginExternal pluginExternal = findPluginExternal(workspace, nextPlugin.getId(), softwareSystem.getLanguage());
                if (pluginExternal != null)
                {
                    pluginExternal.removeChildren();
                }
            }
        }
    }

    @Override
    public void cleared(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'cleared' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'cleared' must not be null";
        assert result != null : "Parameter 'result' of method 'cleared' must not be null";

        // Nothing to notify when the installation has no plugins.
        final List<SonargraphPlugin> plugins = getPlugins();
        if (plugins.isEmpty())
        {
            return;
        }

        // Read once, because the same language name is checked for every plugin.
        final String usedLanguageStandardName = softwareSystem.getLanguage().getStandardName();

        for (final SonargraphPlugin nextPlugin : plugins)
        {
            // The enabled and language checks sit inside the try together with the call. An
            // exception from any of them only adds a warning for that plugin, and the loop
            // continues.
            try
            {
                final Set<String> nextSupportedLanguages = nextPlugin.getSupportedLanguages();
                // The same language rule as in executeModelContribution: null supported languages
                // means the plugin takes part for every language.
                if (nextPlugin.isEnabled() && (nextSupportedLanguages == null || nextSupportedLanguages.contains(usedLanguageStandardName)))
                {
                    nextPlugin.cleared(createModelPluginContext(workerContext, nextPlugin));
                }
            }
            catch (final Throwable e)
            {
                result.addWarning(SoftwareSystemMessageCause.PLUGIN_EXCEPTION, e, "Plugin '" + nextPlugin.getId() + "' clear failed.");
                LOGGER.error(String.format("Plugin '%s' clear failed with an exception", nextPlugin.getId()), e);
            }
        }
    }

    @Override
    public void released(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        // Every plugin, enabled or not, has its configuration values reset to the plugin's
        // defaults. The plugins come from the installation rather than the system, so without this
        // reset a released system's settings would stay on them.
        final List<SonargraphPlugin> plugins = getPlugins();

        for (final SonargraphPlugin nextPlugin : plugins)
        {
            final SonargraphPluginConfiguration pluginConfiguration = nextPlugin.getConfiguration();
            pluginConfiguration.updateValues(pluginConfiguration.getDefaultValues());
        }
    }

    /**
     * Matches an analyzer by the standard name of its id, which for a plugin analyzer is compared
     * with the plugin id. Returns null when no such analyzer exists.
     */
    private PluginAnalyzer findPluginAnalyzer(Analyzers analyzers, final String pluginId)
    {
        assert analyzers != null : "Parameter 'analyzers' of method 'findPluginAnalyzer' must not be null";
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'findPluginAnalyzer' must not be empty";

        PluginAnalyzer result = analyzers.getFirstChild(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                assert namedElement != null && namedElement instanceof PluginAnalyzer : "Unexpected class in method 'accept': " + namedElement;
                return pluginId.equals(((PluginAnalyzer) namedElement).getId().getStandardName());
            }

        }, PluginAnalyzer.class);

        return result;
    }

    /**
     * Returns true as soon as one element of set1 is contained in set2. For example, {a, b} and
     * {c, b} share b, while {a} and an empty set share nothing.
     */
    private boolean shareAtLeastOneEntry(Set<PluginMetaData> set1, Set<PluginMetaData> set2)
    {
        assert set1 != null : "Parameter 'set1' of method 'shareAtLeastOneEntry' must not be null";
        assert set2 != null : "Parameter 'set2' of method 'shareAtLeastOneEntry' must not be null";
        // The sets must be different instances. Every plugin owns its own metadata set from
        // initializePlugin, so comparing a plugin with itself is excluded by the caller.
        assert set1 != set2 : "Same instances";

        for (PluginMetaData next : set1)
        {
            if (set2.contains(next))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes everything a plugin has contributed so that configurationChanged can set it up
     * again. It also clears and queues for re-execution the enabled plugins whose metadata
     * overlaps with this plugin's metadata. Changes are recorded in modifications and info.
     */
    private void resetPlugin(SoftwareSystem softwareSystem, final SonargraphPlugin plugin,
            PluginConfigurationExtension.ConfigurationChangedInfo info, EnumSet<Modification> modifications)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'resetPlugin' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'resetPlugin' must not be null";
        assert info != null : "Parameter 'info' of method 'resetPlugin' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'resetPlugin' must not be null";

        LOGGER.debug("Reset plugin '" + plugin.getId() + "'");

        // The configuration extension is expected to hold a configuration file for every plugin,
        // so the assertion below should always pass.
        PluginConfigurationExtension configurationExtension = softwareSystem.getExtension(PluginConfigurationExtension.class);

        PluginConfigurationFile pluginConfigurationFile = configurationExtension.getPluginConfigurationFile(plugin.getId());
        assert pluginConfigurationFile != null : "'pluginConfigurationFile' of method 'resetPlugin' must not be null";
        // Clears plugin exception issues from the configuration file before the plugin's
        // contributions are rebuilt.
        pluginConfigurationFile.removeIssues(CoreIssueId.PLUGIN_EXCEPTION);

        final IPluginModelContributor modelContributor = plugin.getModelContributor();
        final IPluginAnalyzerContributor analyzerContributor = plugin.getAnalyzerContributor();
        if (modelContributor != null || analyzerContributor != null)
        {
            if (modelContributor != null)
            {
                // Any change to a model contributor changes the parser model.
                // configurationChangeFinished uses this flag to cancel a pending snapshot save and
                // to save a new snapshot later.
                info.setRequiresSaveSnapshot(true);

                LOGGER.debug("Clear model contribution of model plugin '" + plugin.getId() + "'");
                // Passing true removes the plugin's external as well. That way
                // setupModelContribution can create it again without breaking its assertion that
                // no external exists.
                clearModelContributions(softwareSystem, Collections.singletonList(new StrictPair<SonargraphPlugin, IPluginModelContributor>(
                        plugin, modelContributor)), true);
                modifications.add(Modification.PARSER_MODEL_MODIFIED);

                //Check if plugin shares meta data with other plugins and clear and reset them as well
                final Set<PluginMetaData> metaData = m_pluginIdToMetaData.get(plugin);
                assert metaData != null : "'metaData' of method 'resetPlugin' must not be null";
                // Scans every other registered plugin. Any plugin whose elements or dependencies
                // share metadata with this plugin must lose its contribution too and run again,
                // because its output may depend on what this plugin produced.
                for (final Map.Entry<SonargraphPlugin, Set<PluginMetaData>> nextEntry : m_pluginIdToMetaData.entrySet())
                {
                    if (nextEntry.getKey().equals(plugin))
                    {
                        continue;
                    }
                    if (shareAtLeastOneEntry(metaData, nextEntry.getValue()))
                    {
                        final SonargraphPlugin nextOtherPlugin = nextEntry.getKey();
                        final IPluginModelContributor nextOtherModelContributor = nextOtherPlugin.getModelContributor();
                        // The assertion expects any plugin whose metadata overlaps with a model
                        // contributor's metadata to have a model contributor of its own.
                        assert nextOtherModelContributor != null : " 'nextOtherModelContributor' of method 'resetPlugin' must not be null";
                        // Disabled plugins that share metadata are skipped. They contribute
                        // nothing that needs clearing or re-running.
                        if (nextOtherPlugin.isEnabled())
                        {
                            PluginConfigurationFile nextOtherPluginConfigurationFile = configurationExtension
                                    .getPluginConfigurationFile(nextOtherPlugin.getId());
                            assert nextOtherPluginConfigurationFile != null : "'nextOtherPluginConfigurationFile' of method 'resetPlugin' must not be null";
                            nextOtherPluginConfigurationFile.removeIssues(CoreIssueId.PLUGIN_EXCEPTION);

                            final StrictPair<SonargraphPlugin, IPluginModelContributor> nextOtherPair = new StrictPair<SonargraphPlugin, IPluginModelContributor>(
                                    nextOtherPlugin, nextOtherModelContributor);

                            LOGGER.debug("Model plugin '" + nextOtherPlugin.getId()
                                    + "' shares meta data (clear contribution and add to affected plugins)");
                            // Passing false keeps the other plugin's external, because that plugin
                            // stays set up. Only its content is dropped, and it is refilled when
                            // configurationChangeFinished runs the affected contributors.
                            clearModelContributions(softwareSystem, Collections.singletonList(nextOtherPair), false);
                            info.addAffectedModelContributorPlugin(new StrictPair<SonargraphPlugin, IPluginModelContributor>(nextOtherPlugin,
                                    nextOtherModelContributor));
                        }
                    }
                }
            }
            if (analyzerContributor != null)
            {
                final PluginAnalyzerId pluginAnalyzerId = new PluginAnalyzerId(plugin);
                final PluginProviderId pluginProviderId = m_pluginIdToProviderId.get(plugin.getId());
                // Plugin issues are removed and the modification is recorded only when an adapter
                // was actually registered and removed. A plugin that was disabled has no adapter,
                // so nothing is reported for it.
                if (softwareSystem.getExtension(AnalyzerExtension.class).removePluginAnalyzerAdapter(pluginAnalyzerId))
                {
                    LOGGER.debug("Removed plugin analyzer adapter '" + pluginAnalyzerId + "'");
                    assert pluginProviderId != null : "'pluginProviderId' of method 'executeModelContribution' must not be null for: "
                            + plugin.getId();
                    softwareSystem.getIssueManager().removeIssues(pluginProviderId);
                    modifications.add(Modification.AVAILABLE_ANALYZER_PLUGINS_MODIFIED);
                }
            }
        }
        LOGGER.debug("Reset plugin '" + plugin.getId() + "' - done");
    }

    /**
     * Cancels the analyzers a plugin change affects and returns what to restart, or null. Null
     * comes back when the system is not clearable, when the plugin stays disabled, or when it has
     * neither contributor. A model contributor resets every analyzer, because the whole model
     * changes. An analyzer-only plugin resets just the affected analyzers.
     */
    private PluginConfigurationExtension.AnalyzerRestartInfo cancelAndResetAffectedAnalyzers(SoftwareSystem softwareSystem, SonargraphPlugin plugin,
            boolean hasEnabledStateChanged, boolean isEnabled)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cancelAndResetAffectedAnalyzers' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'cancelAndResetAffectedAnalyzers' must not be null";

        LOGGER.debug("Cancel and reset analyzers for modification of '" + plugin.getId() + "'");
        PluginConfigurationExtension.AnalyzerRestartInfo restartInfo = null;
        if (softwareSystem.isClearable())
        {
            // Returns null for a plugin that was disabled and stays disabled, since its change
            // cannot affect any analyzer.
            if (isEnabled || hasEnabledStateChanged)
            {
                final IPluginModelContributor modelContributor = plugin.getModelContributor();
                final IPluginAnalyzerContributor analyzerContributor = plugin.getAnalyzerContributor();
                if (modelContributor != null || analyzerContributor != null)
                {
                    //cancel running analyzers or analyzers with a result
                    final AnalyzerExtension analyzerExtension = softwareSystem.getExtension(AnalyzerExtension.class);
                    // A model contributor takes priority even when the plugin also has an analyzer
                    // contributor. All analyzers are reset, and a restart info built without
                    // arguments is returned.
                    if (modelContributor != null)
                    {
                        restartInfo = new PluginConfigurationExtension.AnalyzerRestartInfo();
                        analyzerExtension.cancelAndResetAllAnalyzers(ResetMode.ALL);
                    }
                    else if (analyzerContributor != null)
                    {
                        // Copies the affected analyzers into a new set, so adding this plugin's
                        // own id does not touch the collection the analyzer extension returned.
                        final Set<IAnalyzerId> affected = new THashSet<IAnalyzerId>(analyzerExtension.getAffectedAnalyzersOfPluginAnalyzers());
                        final PluginAnalyzerId pluginAnalyzerId = new PluginAnalyzerId(plugin);
                        if (isEnabled)
                        {
                            affected.add(pluginAnalyzerId);
                        }
                        restartInfo = new PluginConfigurationExtension.AnalyzerRestartInfo(analyzerExtension.cancelAndResetAnalyzers(affected));

                        // When the plugin is being disabled, its id is not added above and is then
                        // removed from the restart list in case the affected set already held it.
                        // A disabled plugin analyzer is cancelled but never restarted.
                        if (!isEnabled)
                        {
                            restartInfo.removeAnalyzerId(pluginAnalyzerId);
                        }
                    }
                }
            }
        }

        LOGGER.debug("Cancel and reset analyzers for modification of '" + plugin.getId() + "' - done [Affected analyzers: "
                + (restartInfo == null ? "none" : restartInfo.toString()) + "]");
        return restartInfo;
    }

    IConfigurableAnalyzerId getPluginAnalyzerId(SoftwareSystem softwareSystem, SonargraphPlugin plugin)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getPluginAnalyzerId' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'getPluginAnalyzerId' must not be null";

        // Looks the analyzer element up under the system's analyzers. Returns null when
        // setupAnalyzerContribution has not created one for this plugin.
        final Analyzers analyzers = softwareSystem.getUniqueExistingChild(Files.class).getAnalyzers();
        final PluginAnalyzer analyzer = findPluginAnalyzer(analyzers, plugin.getId());
        return analyzer == null ? null : analyzer.getId();
    }

    /**
     * Returns the plugin's model contributor, or null if it has none. When the contributor asks
     * for an external, a new PluginExternal for the system language is added to the workspace
     * first.
     */
    private IPluginModelContributor setupModelContribution(SoftwareSystem softwareSystem, SonargraphPlugin plugin)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'setupModelContribution' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'setupModelContribution' must not be null";

        final IPluginModelContributor modelContributor = plugin.getModelContributor();
        if (modelContributor != null)
        {
            if (modelContributor.createPluginExternal())
            {
                final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
                PluginExternal pluginExternal = findPluginExternal(workspace, plugin.getId(), softwareSystem.getLanguage());
                // Any earlier external must already be gone. Callers run this only on system open
                // or after resetPlugin has removed the external.
                assert pluginExternal == null : "'found' of method 'setupModelContribution' must be null";
                pluginExternal = new PluginExternal(workspace, plugin.getId(), softwareSystem.getLanguage());
                workspace.addChild(pluginExternal);
            }

            return modelContributor;
        }

        return null;
    }

    private IPluginAnalyzerContributor setupAnalyzerContribution(SoftwareSystem softwareSystem, SonargraphPlugin plugin)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'setupAnalyzerContribution' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'setupAnalyzerContribution' must not be null";

        // Returns null for plugins without an analyzer contributor, and in that case no analyzer
        // element or adapter is created.
        final IPluginAnalyzerContributor analyzerContributor = plugin.getAnalyzerContributor();
        if (analyzerContributor != null)
        {

            final Analyzers analyzers = softwareSystem.getUniqueExistingChild(Files.class).getAnalyzers();
            // Each plugin gets at most one analyzer element. resetPlugin's adapter removal comes
            // before this call in configurationChanged.
            assert findPluginAnalyzer(analyzers, plugin.getId()) == null : "Analyzer plugin already created for: " + plugin.getId();

            final IConfigurableAnalyzerId pluginAnalyzerId = new PluginAnalyzerId(plugin);
            final AnalyzerExtension analyzerExtension = softwareSystem.getExtension(AnalyzerExtension.class);

            final PluginAnalyzer pluginAnalyzer = new PluginAnalyzer(analyzers, pluginAnalyzerId);
            analyzers.addChild(pluginAnalyzer);

            final PluginProviderId pluginProviderId = m_pluginIdToProviderId.get(plugin.getId());
            assert pluginProviderId != null : "'pluginProviderId' of method 'setupAnalyzerContribution' must not be null";
            // Finds the metric provider that initializePlugin created for this plugin. The match
            // compares identity, which works because the same PluginProviderId instance is stored
            // in the map and in the provider.
            final PluginMetricProvider pmp = m_softwareSystemProvider.getInstallation().getMetricProviders()
                    .getChildren(PluginMetricProvider.class).stream().filter(c -> c.getProvider() == pluginProviderId).findFirst().orElse(null);
            // initializePlugin creates a metric provider only when the plugin declares metric ids,
            // so a plugin without any gets an empty descriptor collection.
            final Collection<MetricDescriptor> metricDescriptors = pmp == null ? Collections.emptyList()
                    : pmp.getChildren(MetricDescriptor.class);

            final PluginAnalyzerAdapter pluginAnalyzerAdapter = new PluginAnalyzerAdapter(pluginProviderId, plugin, analyzerContributor,
                    analyzerExtension, pluginAnalyzerId, metricDescriptors);
            // The adapter is registered with the analyzer extension, and the returned flag must be
            // true. The assertion states that only licensed analyzer plugins reach this point.
            final boolean isLicensed = analyzerExtension.addPluginAnalyzerAdapter(pluginAnalyzerAdapter);
            LOGGER.debug("Added plugin analyzer adapter '" + pluginAnalyzerId + "'");
            assert isLicensed : "If an analyzer plugin is added it must be licensed. Not licensed: " + pluginAnalyzerId;

            return analyzerContributor;
        }
        return null;
    }

    public void softwareSystemOpened(SoftwareSystem softwareSystem, boolean snapshotApplied, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'softwareSystemOpened' must not be null";
        assert result != null : "Parameter 'result' of method 'softwareSystemOpened' must not be null";

        // Nothing happens when the installation has no plugins.
        final List<PluginProviderId> pluginProviderIds = m_softwareSystemProvider.getInstallation().getProviderIds(PluginProviderId.class);

        if (pluginProviderIds.isEmpty())
        {
            return;
        }

        LOGGER.debug("Setup " + pluginProviderIds.size() + " plugins in software system");

        PluginConfigurationExtension pluginConfigurationExtension = softwareSystem.getExtension(PluginConfigurationExtension.class);

        // setupPlugin runs for every plugin, enabled or not, before the enabled state is read in
        // the loop below.
        pluginProviderIds.forEach(i -> pluginConfigurationExtension.setupPlugin(i.getPlugin(), result));

        for (final SonargraphPlugin nextPlugin : getPlugins())
        {
            // Only enabled plugins get their external, analyzer element and adapter. A disabled
            // plugin receives them later through configurationChanged once it is enabled.
            if (nextPlugin.isEnabled())
            {
                setupModelContribution(softwareSystem, nextPlugin);
                setupAnalyzerContribution(softwareSystem, nextPlugin);
            }
        }

        LOGGER.debug("Setup " + pluginProviderIds.size() + " plugins in software system - done");
    }

    @Override
    public void initializePlugin(PluginProviderId pluginProviderId, Set<PluginIssueId> pluginIssueIds,
            Set<PluginProgrammingElementMetaData> programmingElementMetaData, Set<PluginDependencyMetaData> dependencyMetaData,
            Set<PluginMetricId> metricIds)
    {
        assert pluginProviderId != null : "Parameter 'pluginIssueProviderId' of method 'initializePlugin' must not be null";
        assert pluginIssueIds != null : "Parameter 'pluginIssueIds' of method 'initializePlugin' must not be null";
        assert programmingElementMetaData != null : "Parameter 'programmingElementMetaData' of method 'initializePlugin' must not be null";
        assert dependencyMetaData != null : "Parameter 'dependencyMetaData' of method 'initializePlugin' must not be null";
        assert metricIds != null : "Parameter 'metricIds' of method 'initializePlugin' must not be null";
        // Registration must finish before any software system is created. softwareSystemOpened
        // then finds all provider ids and metric descriptors in the installation.
        assert !m_softwareSystemProvider.hasSoftwareSystem() : "Software system already created";

        final SonargraphPlugin plugin = pluginProviderId.getPlugin();

        LOGGER.debug("Initialize plugin '" + plugin.getId() + "'");

        // The assertion on the returned previous value allows each plugin id to be registered only
        // once.
        final PluginProviderId previousPluginProviderId = m_pluginIdToProviderId.put(plugin.getId(), pluginProviderId);
        assert previousPluginProviderId == null : "'previousPluginProviderId' of method 'initializePlugin' must be null for: " + plugin.getId();

        //Initialize the installation with pre-defined plugin information
        final Installation installation = m_softwareSystemProvider.getInstallation();
        // Adds the provider id to the installation, and this registration is where getPlugins and
        // getPluginById find plugins.
        installation.addProviderIds(Collections.singleton(pluginProviderId));
        installation.addIssueIds(pluginIssueIds);
        installation.addPluginProgrammingElementMetaData(pluginProviderId, programmingElementMetaData);
        installation.addPluginDependencyMetaData(pluginProviderId, dependencyMetaData);

        // One set per plugin, holding both kinds of metadata. shareAtLeastOneEntry later compares
        // these sets between plugins.
        final Set<PluginMetaData> metaData = new THashSet<>(3);
        final Set<PluginMetaData> previousMetaData = m_pluginIdToMetaData.put(plugin, metaData);
        assert previousMetaData == null : "'previousMetaData' of method 'initializePlugin' must be null";

        programmingElementMetaData.forEach(m -> metaData.add(m));
        dependencyMetaData.forEach(m -> metaData.add(m));

        // Only plugins that declare metric ids get a PluginMetricProvider.
        // setupAnalyzerContribution therefore has to handle a missing provider.
        if (!metricIds.isEmpty())
        {
            //add metric provider and descriptors for the plugin's metric ids
            final MetricProviders mp = installation.getMetricProviders();
            final PluginMetricProvider pluginMetricProvider = new PluginMetricProvider(mp, pluginProviderId);
            mp.addChild(pluginMetricProvider);
            // Every descriptor is tied to the plugin's analyzer id, and the provider holds one
            // descriptor for each pair of metric id and available level.
            final PluginAnalyzerId analyzerId = new PluginAnalyzerId(pluginProviderId.getPlugin());

            for (final IPluginMetricId metricId : metricIds)
            {
                for (final PluginMetricLevel nextPluginMetricLevel : metricId.getAvailableLevels())
                {
                    IMetricLevel level = null;
                    // Maps plugin levels to core levels: SYSTEM to SYSTEM, MODULE to MODULE and
                    // SOURCE to SOURCE_FILE.
                    switch (nextPluginMetricLevel)
                    {
                    case SYSTEM:
                        level = CoreMetricLevel.SYSTEM;
                        break;
                    case MODULE:
                        level = CoreMetricLevel.MODULE;
                        break;
                    case SOURCE:
                        level = CoreMetricLevel.SOURCE_FILE;
                        break;
                    default:
                        //ignore others
                        break;
                    }
                    pluginMetricProvider
                            .addChild(new MetricDescriptor(pluginMetricProvider, (PluginMetricId) metricId, level, analyzerId, null, null));
                }
            }
        }

        LOGGER.debug("Initialize plugin '" + plugin.getId() + "' - done");
    }

    @Override
    public IIssueId getIssueId(String pluginId, String name)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'getIssueid' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'issueIdName' of method 'getIssueid' must not be empty";

        final Installation installation = m_softwareSystemProvider.getInstallation();

        // Searches the installation for the first plugin issue id whose plugin id and name both
        // match exactly. Issue ids of other kinds are skipped.
        return installation.getFirstIssueId((id) -> {
            if (id instanceof PluginIssueId)
            {
                final PluginIssueId pid = (PluginIssueId) id;
                if (pid.getPluginId().equals(pluginId) && pid.getId().equals(name))
                {
                    return true;
                }
                return false;
            }
            return false;
        });
    }

    /**
     * Handles the structural part of a change to one plugin's configuration. It cancels the
     * affected analyzers, removes the plugin's contributions and, if the plugin is now enabled,
     * sets it up again. Contributors are not run here; they run in configurationChangeFinished
     * from the affected set recorded in info.
     */
    @Override
    public void configurationChanged(SoftwareSystem softwareSystem, String pluginId, EnumSet<Modification> modifications,
            PluginConfigurationExtension.ConfigurationChangedInfo info, boolean hasEnabledStateChanged, boolean isEnabled)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'configurationChanged' must not be null";
        assert pluginId != null : "Parameter 'pluginId' of method 'changed' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'configurationChanged' must not be null";
        assert info != null : "Parameter 'info' of method 'configurationChanged' must not be null";

        LOGGER.debug("Configuration changed '" + pluginId + "' [" + (isEnabled ? "Enabled" : "Disabled") + "]");

        // getPluginById returns null for an unknown id, and the assertion below rules that out.
        final SonargraphPlugin plugin = getPluginById(pluginId);

        assert plugin != null : "'plugin' of method 'configurationChanged' must not be null";

        // Analyzers are cancelled before any contribution is removed. The returned restart info is
        // stored in info even when it is null, and configurationChangeFinished checks it for null.
        PluginConfigurationExtension.AnalyzerRestartInfo restartInfo = cancelAndResetAffectedAnalyzers(softwareSystem, plugin,
                hasEnabledStateChanged, isEnabled);
        info.setAnalyzerRestartInfo(restartInfo);

        //removes all contributions of changed plugin and all plugins sharing meta data with changed plugin from parser model
        resetPlugin(softwareSystem, plugin, info, modifications);

        // A plugin that is now disabled stays without contributions after resetPlugin. Only an
        // enabled plugin is set up again and added to the affected model contributors.
        if (isEnabled)
        {
            LOGGER.debug("Setup plugin '" + plugin.getId() + "'");
            final IPluginModelContributor pluginModelContributor = setupModelContribution(softwareSystem, plugin);
            if (pluginModelContributor != null)
            {
                modifications.add(Modification.PARSER_MODEL_MODIFIED);
                info.addAffectedModelContributorPlugin(new StrictPair<SonargraphPlugin, IPluginModelContributor>(plugin, pluginModelContributor));
            }
            if (setupAnalyzerContribution(softwareSystem, plugin) != null)
            {
                modifications.add(Modification.AVAILABLE_ANALYZER_PLUGINS_MODIFIED);
            }
            LOGGER.debug("Setup plugin '" + plugin.getId() + "' - done");
        }
        LOGGER.debug("Configuration changed '" + pluginId + "' [" + (isEnabled ? "Enabled" : "Disabled") + "] - done");
    }

    @Override
    public void configurationChangeFinished(IWorkerContext workerContext, SoftwareSystem softwareSystem, EnumSet<Modification> modifications,
            final PluginConfigurationExtension.ConfigurationChangedInfo info, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'configurationChangeFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'configurationChangeFinished' must not be null";
        assert info != null : "Parameter 'info' of method 'configurationChangeFinished' must not be null";
        assert result != null : "Parameter 'result' of method 'configurationChangeFinished' must not be null";

        // A null modifications set skips snapshot handling, analyzer handling and
        // finishModification. The affected contributors below still run.
        if (modifications != null)
        {
            if (info.requiresSaveSnapshot())
            {
                // Cancels any snapshot save in progress before the model contributors change the
                // parser model, so the save further down starts from the new state.
                softwareSystem.getExtension(ISnapshotController.class).cancelSaveSnapshot();
            }

            final PluginConfigurationExtension.AnalyzerRestartInfo restartInfo = info.getAnalyzerRestartInfo();
            if (restartInfo != null && info.requiresAnalyzersRestart())
            {
                // The restart info from configurationChanged decides the reset. When all() is true
                // every analyzer is cancelled and reset; otherwise only the listed ones are.
                if (restartInfo.all())
                {
                    softwareSystem.getExtension(AnalyzerExtension.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
                }
                else
                {
                    softwareSystem.getExtension(AnalyzerExtension.class).cancelAndResetAnalyzers(restartInfo.getAnalyzersToRestart());
                }
            }
        }

        // Runs the changed plugin and every enabled plugin that shares metadata with it, in two
        // passes as in a refresh. This fills the externals that resetPlugin emptied and recreated.
        final Set<StrictPair<SonargraphPlugin, IPluginModelContributor>> modelContributors = info.getAffectedModelContributorPlugins();
        if (!modelContributors.isEmpty())
        {
            executeModelContributorPlugins(workerContext, modelContributors, softwareSystem, result);
        }

        if (modifications != null)
        {
            if (info.requiresSaveSnapshot())
            {
                LOGGER.debug("Save snapshot due to model plugin configuration change");
                softwareSystem.getExtension(ISnapshotController.class).saveSnapshot();
                // Waits for the save to complete, so the model modification is finished and
                // analyzers restart only after the snapshot is written.
                softwareSystem.getExtension(ISnapshotController.class).waitForSaveToComplete();
            }
            // Completes the modification with the flags gathered in configurationChanged and
            // resetPlugin, for example PARSER_MODEL_MODIFIED or
            // AVAILABLE_ANALYZER_PLUGINS_MODIFIED.
            m_finishModelProcessor.finishModification(workerContext, softwareSystem, modifications, result);

            final PluginConfigurationExtension.AnalyzerRestartInfo restartInfo = info.getAnalyzerRestartInfo();
            if (restartInfo != null && info.requiresAnalyzersRestart())
            {
                LOGGER.debug("Analyzers being restarted due to plugin change: " + restartInfo.toString());

                // Analyzers restart only after finishModification. When all() is true the
                // automated analyzers run; otherwise only the analyzers that were cancelled
                // earlier run again.
                if (restartInfo.all())
                {
                    softwareSystem.getExtension(AnalyzerExtension.class).runAutomatedAnalyzers(workerContext);
                }
                else
                {
                    softwareSystem.getExtension(AnalyzerExtension.class).runAnalyzers(restartInfo.getAnalyzersToRestart());
                }
            }
        }
    }

    @Override
    public void pluginConfigurationDeleted(IWorkerContext workerContext, SoftwareSystem softwareSystem, SonargraphPlugin plugin,
            EnumSet<Modification> modifications, PluginConfigurationExtension.ConfigurationChangedInfo info)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'pluginConfigurationDeleted' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'pluginConfigurationDeleted' must not be null";
        assert info != null : "Parameter 'info' of method 'pluginConfigurationDeleted' must not be null";

        LOGGER.debug("Plugin configuration deleted '" + plugin.getId() + "'");

        // Only an enabled plugin is reset, and only when modifications is non-null. Its values go
        // back to the defaults, and its contributions and those of plugins sharing metadata are
        // removed. Unlike configurationChanged, this does not set the plugin up again.
        if (plugin.isEnabled() && modifications != null)
        {
            //reset values to the defaults of the plugin's configuration
            final SonargraphPluginConfiguration pluginConfiguration = plugin.getConfiguration();
            pluginConfiguration.updateValues(pluginConfiguration.getDefaultValues());
            resetPlugin(softwareSystem, plugin, info, modifications);
        }
        LOGGER.debug("Plugin configuration deleted '" + plugin.getId() + "' - done");
    }

    public String discardPersistedSnapshot(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'discardPersistedSnapshot' must not be null";

        // Returns null at once when no file needs saving, so in that case the snapshot is never
        // discarded because of plugins.
        final List<IModifiableFile> modifiableFilesNeedingSave = softwareSystem.getUniqueExistingChild(Files.class).getModifiableFilesNeedingSave();

        if (modifiableFilesNeedingSave.isEmpty())
        {
            return null;
        }

        // A TreeSet ordered by id without regard to case. The message lists plugins
        // alphabetically, and ids that differ only in case appear once.
        final Set<SonargraphPlugin> plugins = new TreeSet<>(new Comparator<SonargraphPlugin>()
        {
            @Override
            public int compare(SonargraphPlugin p1, SonargraphPlugin p2)
            {
                assert p1 != null : "Parameter 'p1' of method 'compare' must not be null";
                assert p2 != null : "Parameter 'p2' of method 'compare' must not be null";

                return p1.getId().compareToIgnoreCase(p2.getId());
            }
        });

        for (final IModifiableFile next : modifiableFilesNeedingSave)
        {
            if (next instanceof PluginConfigurationFile)
            {
                PluginConfigurationFile nextPluginConfigurationFile = (PluginConfigurationFile) next;
                for (SonargraphPlugin nextPlugin : getPlugins())
                {
                    // Only model contributor plugins count, and only the one whose id matches the
                    // file's plugin id. Each unsaved file is checked against every plugin.
                    if (nextPlugin.getModelContributor() != null && nextPlugin.getId().equals(nextPluginConfigurationFile.getPluginId()))
                    {
                        final boolean enabledInFile = softwareSystem.getExtension(PluginConfigurationExtension.class)
                                .isEnabledOnDisk(nextPlugin.getId());
                        // A mismatch means the enabled state in memory differs from the state
                        // stored on disk for that file. Such a plugin is added to the message.
                        if (enabledInFile != nextPlugin.isEnabled())
                        {
                            LOGGER.debug(
                                    "Discard persistent snapshot - model contributor plugin " + nextPlugin.getId() + " not saved with enabled state mismatch.");
                            plugins.add(nextPlugin);
                        }
                    }
                }
            }
        }

        if (!plugins.isEmpty())
        {
            // For example, two plugins "a" and "B" give "Because 2 model plugin configuration
            // file(s) modified but not saved:", followed by one line for each id, each starting
            // with a new line and " - ".
            final StringBuilder builder = new StringBuilder("");
            builder.append("Because " + plugins.size()).append(" model plugin configuration file(s) modified but not saved:");
            for (SonargraphPlugin next : plugins)
            {
                builder.append("\n - ").append(next.getId());
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Walks the parser model for the plugins whose ids it was given. It removes their plugin
     * dependencies during the walk and collects their plugin elements for finish(). The id set is
     * shared with the caller.
     */
    private static final class PluginRemovalVisitor implements ProgrammingElement.IVisitor, PluginProgrammingElement.IVisitor
    {
        private final Set<String> m_pluginIds;
        /**
         * Elements to remove once the walk is done. Removing them during the walk would change
         * child collections that visitChildrenOf may still be iterating.
         */
        private final Set<PluginProgrammingElement> m_toBeRemoved = new THashSet<>();

        PluginRemovalVisitor(final Set<String> pluginIds)
        {
            assert pluginIds != null && !pluginIds.isEmpty() : "Parameter 'pluginIds' of method 'PluginRemovalVisitor' must not be empty";
            m_pluginIds = pluginIds;
        }

        @Override
        public void visitChildrenOf(NamedElement namedElement)
        {
            assert namedElement != null : "Parameter 'namedElement' of method 'visitChildrenOf' must not be null";
            // Recurses into every child of the element, and each child dispatches back to the
            // matching visit method.
            namedElement.getChildren().forEach(c -> c.accept(this));
        }

        @Override
        public void visitNamedElement(NamedElement namedElement)
        {
            assert namedElement != null : "Parameter 'namedElement' of method 'visitNamedElement' must not be null";
            visitChildrenOf(namedElement);
        }

        /**
         * Collects the element when its plugin id is in the set. This method does not descend into
         * the element's own children and does not touch its dependencies.
         */
        @Override
        public void visitPluginProgrammingElement(PluginProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitGenericProgrammingElement' must not be null";

            if (m_pluginIds.contains(element.getPluginId()))
            {
                m_toBeRemoved.add(element);
            }
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

            // Plugin dependencies are removed through the iterator while it is being traversed.
            // Parser dependencies and dependencies of other plugins stay.
            Iterator<ParserDependency> iter = element.getDependencyIterator();
            while (iter.hasNext())
            {
                final ParserDependency next = iter.next();
                if (next instanceof PluginDependency)
                {
                    if (m_pluginIds.contains(((PluginDependency) next).getPluginId()))
                    {
                        iter.remove();
                    }
                }
            }
            // Children are visited after the dependencies have been filtered, so nested
            // programming elements and plugin elements are reached as well.
            visitChildrenOf(element);
        }

        /**
         * Must be called once, after every container has been visited. Until then no collected
         * plugin element has been removed from the model.
         */
        void finish()
        {
            m_toBeRemoved.forEach(r -> r.remove());
        }
    }
}
