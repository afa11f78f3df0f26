/*
 * Keeps one PluginConfigurationFile entry per plugin under the software system's plugin
 * configuration directory, and moves plugin settings between those files on disk and the plugin
 * objects supplied by an IConfigurationChangeHandler. Changes arrive from the user through
 * configurePlugin, from the file system through prepareRefresh and refreshFiles, from an imported
 * quality model through importFiles, and from a stream through restoreFile. Each of these paths
 * loads or compares attribute maps, updates the plugin configuration when the values differ, and
 * reports each changed plugin to the handler through configurationChanged. Changes from one batch
 * are gathered in one ConfigurationChangedInfo, which then goes to a single
 * configurationChangeFinished call. Saving, exporting, discarding and the out-of-sync check work
 * directly on the files under the same directory.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.IModifiableFileProvider;
import com.landavex.sonargraph.core.controller.system.plugin.PluginUpdateInfo;
import com.landavex.sonargraph.core.controllerinterface.system.IPluginConfigurationExtension;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.SoftwareSystemDefinitionFileReadError;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurations;
import com.landavex.sonargraph.core.model.plugin.PluginNotInstalledIssue;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.PluginMessageCause;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.persistence.system.settings.PluginConfigurationPersistence;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.plugin.IPluginModelContributor;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphPluginConfiguration;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the modifiable-file provider, delta key, quality model provider and plugin
 * configuration file provider for plugin settings, so the same instance is returned as the key by
 * every delta detector provider and visitor below.
 */
public final class PluginConfigurationExtension extends Extension implements IModifiableFileProvider, IModifiableFileDeltaKey, IQualityModelProvider,
        IPluginConfigurationExtension, IPluginConfigurationFileProvider
{
    private final static Logger LOGGER = LoggerFactory.getLogger(PluginConfigurationExtension.class);

    /**
     * Callback through which this extension reaches the installed plugins and reports
     * configuration changes; getPluginById may return null, which the callers below treat as a
     * plugin that is not installed.
     */
    public interface IConfigurationChangeHandler
    {
        /**
         * Called once per plugin whose stored values actually differ from the new ones, and only
         * when the caller passed a non-null modification set; enabledStateChanged is true when the
         * enabled flag flipped in either direction.
         */
        void configurationChanged(SoftwareSystem softwareSystem, String pluginId, EnumSet<Modification> modifications, ConfigurationChangedInfo info,
                boolean enabledStateChanged, boolean enabled);

        /**
         * Called once at the end of a batch (configure, refresh, import or restore) with the info
         * object that collected every change of that batch.
         */
        void configurationChangeFinished(IWorkerContext workerContext, SoftwareSystem softwareSystem, EnumSet<Modification> modifications,
                ConfigurationChangedInfo info, OperationResult result);

        /**
         * Called by refreshFiles when a configuration file vanished from disk and its plugin is
         * still installed.
         */
        void pluginConfigurationDeleted(IWorkerContext workerContext, SoftwareSystem softwareSystem, SonargraphPlugin plugin,
                EnumSet<Modification> modifications, ConfigurationChangedInfo info);

        SonargraphPlugin getPluginById(String pluginId);

        List<SonargraphPlugin> getPlugins();
    }

    /**
     * Describes which analyzers must restart: a null set stands for every analyzer, otherwise only
     * the listed ids.
     */
    static final class AnalyzerRestartInfo
    {
        private final Set<IAnalyzerId> m_restart;

        /**
         * Indicates, that all analyzers have to be restarted
         */
        AnalyzerRestartInfo()
        {
            // A null set is the marker that all() tests, so the methods that read the set must not
            // be called on an instance built here.
            m_restart = null;
        }

        AnalyzerRestartInfo(Set<IAnalyzerId> restart)
        {
            assert restart != null : "Parameter 'restart' of method 'AnalyzerRestartInfo' must not be null";

            // The argument is copied, so later changes to the caller's set do not alter which
            // analyzers restart.
            m_restart = new THashSet<>(restart);
        }

        /**
         * Valid only for an explicit set; the assertion fails for the restart-everything form.
         */
        void removeAnalyzerId(IAnalyzerId remove)
        {
            assert remove != null : "Parameter 'remove' of method 'removeAnalyzerId' must not be null";
            assert m_restart != null : "Parameter 'm_restart' of method 'removeAnalyzerId' must not be null";

            m_restart.remove(remove);
        }

        boolean all()
        {
            if (m_restart == null)
            {
                return true;
            }
            return false;
        }

        /**
         * Returns a read-only view; callers shrink the set only through removeAnalyzerId.
         */
        Set<IAnalyzerId> getAnalyzersToRestart()
        {
            assert m_restart != null : "'m_restart' of method 'getAnalyzersToRestart' must not be null";
            return Collections.unmodifiableSet(m_restart);
        }

        @Override
        public String toString()
        {
            // Prints "All" for the restart-everything form, otherwise the ids of the explicit set.
            return m_restart == null ? "All" : Arrays.toString(m_restart.toArray());
        }
    }

    /**
     * Collects the effects of one batch of configuration changes and is passed unchanged to each
     * handler callback of that batch.
     */
    static final class ConfigurationChangedInfo
    {
        /**
         * A set, so adding the same plugin and contributor pair twice records it once.
         */
        private final Set<StrictPair<SonargraphPlugin, IPluginModelContributor>> m_affectedModelContributorPlugins = new THashSet<>();
        /**
         * Fixed at construction: configurePlugin creates the info with true, while refresh, import
         * and restore create it with false.
         */
        private final boolean m_requiresAnalyzersRestart;

        /**
         * Stays null until setAnalyzerRestartInfo is called.
         */
        private AnalyzerRestartInfo m_restartInfo;
        private boolean m_requiresSaveSnapshot;

        ConfigurationChangedInfo(boolean requiresAnalyzersRestart)
        {
            m_requiresAnalyzersRestart = requiresAnalyzersRestart;
        }

        void setAnalyzerRestartInfo(AnalyzerRestartInfo restartInfo)
        {
            m_restartInfo = restartInfo;
        }

        boolean requiresAnalyzersRestart()
        {
            return m_requiresAnalyzersRestart;
        }

        void setRequiresSaveSnapshot(boolean requires)
        {
            m_requiresSaveSnapshot = requires;
        }

        boolean requiresSaveSnapshot()
        {
            return m_requiresSaveSnapshot;
        }

        AnalyzerRestartInfo getAnalyzerRestartInfo()
        {
            return m_restartInfo;
        }

        void addAffectedModelContributorPlugin(StrictPair<SonargraphPlugin, IPluginModelContributor> affected)
        {
            assert affected != null : "Parameter 'affected' of method 'addAffectedModelContributorPlugin' must not be null";

            m_affectedModelContributorPlugins.add(affected);
        }

        Set<StrictPair<SonargraphPlugin, IPluginModelContributor>> getAffectedModelContributorPlugins()
        {
            return Collections.unmodifiableSet(m_affectedModelContributorPlugins);
        }
    }

    /**
     * Selects a child by plugin id; any child that is not a PluginConfigurationFile is rejected,
     * so other elements in the directory never match.
     */
    private static final class PluginIdFilter implements NamedElement.IFilter
    {
        private final String m_pluginId;

        public PluginIdFilter(String pluginId)
        {
            assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'PluginIdFilter' must not be empty";
            m_pluginId = pluginId;
        }

        @Override
        public boolean accept(NamedElement namedElement)
        {
            if (namedElement instanceof PluginConfigurationFile)
            {
                final PluginConfigurationFile pluginConfiguration = (PluginConfigurationFile) namedElement;
                return m_pluginId.equals(pluginConfiguration.getPluginId());
            }
            return false;
        }
    }

    /**
     * Reads and writes the attribute maps of configuration files; it is built from the version
     * passed to the constructor.
     */
    private final PluginConfigurationPersistence m_persistence;
    private final SoftwareSystem m_softwareSystem;
    private final IFinishModelProcessor m_finishModelProcessor;
    private final IConfigurationChangeHandler m_configurationChangeHandler;

    /**
     * Package-private, so instances are created only from this package; all four arguments are
     * required.
     */
    PluginConfigurationExtension(Version version, SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor,
            IConfigurationChangeHandler handler)
    {
        assert version != null : "Parameter 'version' of method 'PluginConfigurationExtension' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'PluginConfigurationExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'PluginConfigurationExtension' must not be null";
        assert handler != null : "Parameter 'handler' of method 'PluginConfigurationExtension' must not be null";

        m_persistence = new PluginConfigurationPersistence(version);
        m_softwareSystem = softwareSystem;
        m_finishModelProcessor = finishModelProcessor;
        m_configurationChangeHandler = handler;
    }

    @Override
    public void finishSoftwareSystemInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";

        // Creates a fresh entry for each plugin the handler knows, with the file name derived from
        // the plugin id and the plugin's own configuration attached; whether the file exists on
        // disk is settled later by reSync or the refresh.
        final PluginConfigurations pluginConfigurations = getPluginConfigurationDirectory();
        final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);

        for (SonargraphPlugin nextPlugin : m_configurationChangeHandler.getPlugins())
        {
            final String nextPluginId = nextPlugin.getId();
            final PluginConfigurationFile pluginConfiguration = new PluginConfigurationFile(pluginConfigurations,
                    new TFile(pluginConfigurations.getFile(), PluginConfigurationFile.getFileName(nextPluginId)), files, nextPluginId,
                    nextPlugin.getConfiguration());

            pluginConfigurations.addChild(pluginConfiguration);
        }
    }

    @Override
    public PluginConfigurationFile getPluginConfigurationFile(String pluginId)
    {
        assert pluginId != null : "Parameter 'pluginId' of method 'getPluginConfigurationFile' must not be null";

        final PluginConfigurations pluginConfigurationDirectory = getPluginConfigurationDirectory();
        // getUniqueChild is given a filter that matches on plugin id alone; a null result, which
        // setupPlugin and configurationFileAdded check for, means no entry exists yet for that id.
        final PluginConfigurationFile pluginConfiguration = pluginConfigurationDirectory.getUniqueChild(new PluginIdFilter(pluginId),
                PluginConfigurationFile.class);
        return pluginConfiguration;
    }

    @Override
    public OperationResult configurePlugin(IWorkerContext workerContext, SonargraphPlugin plugin, Map<SonargraphPluginAttribute, Object> values)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'configurePlugin' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'configurePlugin' must not be null";
        assert values != null : "Parameter 'values' of method 'configurePlugin' must not be null";

        final String pluginId = plugin.getId();

        // Collects messages only from checkOutOfSync; updating the values itself adds nothing to
        // this result.
        final OperationResult result = new OperationResult("Configure plugin '" + pluginId + "'");

        // Refuses changes while the directory is missing or out of sync with disk, because a later
        // save could otherwise overwrite files changed outside the model.
        checkOutOfSync(result);

        if (result.isFailure())
        {
            //Cannot handle any changes...
            return result;
        }

        final PluginConfigurationFile pluginConfigurationFile = getPluginConfigurationFile(pluginId);
        assert pluginConfigurationFile != null : "'pluginConfigurationFile' of method 'configurePlugin' must not be null";
        assert pluginConfigurationFile.getPluginConfiguration() != null : "plugin configuration must not be null";

        LOGGER.debug("Configure plugin '" + pluginId + "'");

        // true marks this batch as a direct user change that requires an analyzer restart, unlike
        // the refresh, import and restore paths.
        final ConfigurationChangedInfo info = new ConfigurationChangedInfo(true);
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        updateConfiguration(pluginId, pluginConfigurationFile.getPluginConfiguration(), values, modifications, info);
        // The file is flagged for saving whenever the sync check succeeded, whether or not the new
        // values differed from the stored ones.
        if (result.isSuccess())
        {
            pluginConfigurationFile.setNeedsSave(true);
        }

        m_configurationChangeHandler.configurationChangeFinished(workerContext, m_softwareSystem, modifications, info, result);

        LOGGER.debug("Configure plugin '" + pluginId + "' - done");

        return result;
    }

    /**
     * Compares the new values with those held by the file entry and returns null when they are
     * equal. Otherwise it returns whether the enabled state flipped and the new state, and writes
     * the values into the plugin's configuration if the plugin is installed. For example, stored
     * enabled true and new values with enabled false give hasEnabledStateChanged true (true XOR
     * false) and isEnabled false.
     */
    private PluginUpdateInfo updateConfiguration(String pluginId, SonargraphPluginConfiguration configuration,
            Map<SonargraphPluginAttribute, Object> values)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'updateConfiguration' must not be empty";
        assert values != null : "Parameter 'values' of method 'updateConfiguration' must not be null";

        LOGGER.debug("Update configuration for plugin '" + pluginId + "'");

        // The new enabled state is read from the incoming values, while wasEnabled comes from the
        // configuration currently held by the file entry.
        final boolean isEnabled = SonargraphPluginConfiguration.isEnabled(configuration, values);

        final PluginConfigurationFile pluginConfigurationFile = getPluginConfigurationFile(pluginId);
        assert pluginConfigurationFile != null : "Parameter 'pluginConfigurationFile' of method 'updateConfiguration' must not be null";

        final boolean wasEnabled = pluginConfigurationFile.getPluginConfiguration().isEnabled();

        if (!values.equals(pluginConfigurationFile.getPluginConfiguration().getValues()))
        {
            final PluginUpdateInfo updateInfo = new PluginUpdateInfo(wasEnabled ^ isEnabled, isEnabled);
            final SonargraphPlugin plugin = m_configurationChangeHandler.getPluginById(pluginId);
            // A plugin that is not installed still yields an update info, so the caller can report
            // the change even though no plugin configuration was written.
            if (plugin != null)
            {
                plugin.getConfiguration().updateValues(values);
            }
            return updateInfo;
        }

        return null;
    }

    /**
     * Wraps the comparison above and tells the handler about the change; nothing is reported when
     * the values are equal or when modifications is null.
     */
    private void updateConfiguration(String pluginId, SonargraphPluginConfiguration configuration,
            Map<SonargraphPluginAttribute, Object> values, EnumSet<Modification> modifications, ConfigurationChangedInfo info)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'updateConfiguration' must not be empty";
        assert values != null : "Parameter 'values' of method 'updateConfiguration' must not be null";
        assert info != null : "Parameter 'info' of method 'updateConfiguration' must not be null";

        LOGGER.debug("Update configuration for plugin '" + pluginId + "'");

        final PluginUpdateInfo updateInfo = updateConfiguration(pluginId, configuration, values);
        if (updateInfo != null)
        {
            if (modifications != null)
            {
                m_configurationChangeHandler.configurationChanged(m_softwareSystem, pluginId, modifications, info,
                        updateInfo.hasEnabledStateChanged(), updateInfo.isEnabled());
            }
        }
        LOGGER.debug("Update configuration for plugin '" + pluginId + "' - done");
    }

    @Override
    public void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, boolean onSystemOpen, PrepareRefreshResult result)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";
        assert result != null : "Parameter 'result' of method 'prepareRefresh' must not be null";

        // Refreshes the directory's existence state before the detector scans it.
        getPluginConfigurationDirectory().checkExistence();

        deltaDetector.detect(new ModifiableFileDeltaDetector.IProvider()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return PluginConfigurationExtension.this;
            }

            @Override
            public boolean exists(IModifiableFile modifiableFile)
            {
                assert modifiableFile != null && modifiableFile instanceof PluginConfigurationFile : "Unexpected class in method 'exists': "
                        + modifiableFile;
                // On system open every known entry is reported as absent; otherwise the answer is
                // the entry's own on-disk flag.
                return !onSystemOpen ? modifiableFile.existsOnDisk() : false;
            }

            @Override
            public boolean accept(TFile file)
            {
                assert file != null : "Parameter 'file' of method 'accept' must not be null";
                // Accepts files only while the plugins feature is licensed; without it every file
                // in the directory is ignored during detection.
                return m_finishModelProcessor.getLicenseProvider().isFeatureAvailable(SonargraphFeature.PLUGINS);
            }

            @Override
            public boolean recursive()
            {
                // Only files directly inside the plugin directory are scanned, and only those of
                // the plugin configuration type.
                return false;
            }

            @Override
            public DirectoryPath getDirectoryPath()
            {
                return getPluginConfigurationDirectory();
            }

            @Override
            public List<IFileType> getFileTypes()
            {
                return Collections.singletonList(CoreFileType.PLUGIN_CONFIGURATION);
            }

            @Override
            public String getImageResource(IFileType fileType)
            {
                return PluginConfigurationFile.class.getSimpleName();
            }
        });

        // Skipped on system open; otherwise the new delta is visited for this key with a visitor
        // that supplies only the key and false as the second argument.
        if (!onSystemOpen)
        {
            deltaDetector.getDelta().visit(new ModifiableFileDelta.IVisitor()
            {
                @Override
                public IModifiableFileDeltaKey getKey()
                {
                    return PluginConfigurationExtension.this;
                }
            }, false);
        }
    }

    @Override
    public void refreshFiles(IWorkerContext workerContext, ModifiableFileDelta delta, EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";

        // false because file-system driven changes do not by themselves demand an analyzer
        // restart; the handler receives the same info for every added, modified and deleted file
        // of this delta.
        final ConfigurationChangedInfo info = new ConfigurationChangedInfo(false);

        delta.visit(new ModifiableFileDelta.IVisitor()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return PluginConfigurationExtension.this;
            }

            @Override
            public void visitAdded(ModifiableFileCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";

                LOGGER.debug("Added file: {}", added.getIdentifyingPath());
                configurationFileAdded(workerContext, added, modifications, info, result);
            }

            @Override
            public void visitModified(IModifiableFile modified)
            {
                assert modified != null && modified instanceof PluginConfigurationFile : "Unexpected class in method 'visitModified': " + modified;

                LOGGER.debug("Modified file: {}", modified.getIdentifyingPath());
                configurationFileModified(workerContext, (PluginConfigurationFile) modified, modifications, info, result);
            }

            @Override
            public void visitDeleted(IModifiableFile deleted)
            {
                assert deleted != null && deleted instanceof PluginConfigurationFile : "Unexpected class in method 'visitDeleted': " + deleted;
                LOGGER.debug("Deleted plugin configuration file '" + deleted.getIdentifyingPath() + "'");

                final PluginConfigurationFile pluginConfigurationFile = (PluginConfigurationFile) deleted;
                // Issues are cleared before the plugin lookup, so a deleted file loses its issues
                // even when its plugin is not installed.
                pluginConfigurationFile.removeIssues();

                final SonargraphPlugin plugin = m_configurationChangeHandler.getPluginById(pluginConfigurationFile.getPluginId());
                // For a plugin that is not installed, the handler is not told and the entry's
                // on-disk flag is left unchanged.
                if (plugin != null)
                {
                    m_configurationChangeHandler.pluginConfigurationDeleted(workerContext, m_softwareSystem, plugin, modifications, info);
                    pluginConfigurationFile.setExistsOnDisk(false);
                }
                LOGGER.debug("Deleted plugin configuration file '" + deleted.getIdentifyingPath() + "' - done");
            }
        }, true);

        // A null modification set suppresses the final notification, matching the per-plugin
        // notifications that are also skipped for null.
        if (modifications != null)
        {
            m_configurationChangeHandler.configurationChangeFinished(workerContext, m_softwareSystem, modifications, info, result);
        }
    }

    private PluginConfigurations getPluginConfigurationDirectory()
    {
        // Each call looks the directory up again through the system's unique Files child rather
        // than caching it.
        return m_softwareSystem.getUniqueExistingChild(Files.class).getPluginConfigurationDirectory();
    }

    /**
     * Writes the entry's attributes to its own file; the caller must only pass entries that need
     * saving. On success the needs-save flag is cleared and the entry is re-synchronised with
     * disk; on failure the flag stays set, so a later save retries.
     */
    public OperationResult save(PluginConfigurationFile pluginConfigurationFile)
    {
        assert pluginConfigurationFile != null : "Parameter 'pluginConfiguration' of method 'save' must not be null";
        assert pluginConfigurationFile.needsSave() : "Does not need save: " + pluginConfigurationFile.getName();
        assert pluginConfigurationFile.getPluginConfiguration() != null : "'plugin configuration' of method 'save' must not be null";

        final OperationResult saveResult = m_persistence.save(pluginConfigurationFile.getFile(), pluginConfigurationFile.getPluginId(),
                pluginConfigurationFile.getPluginConfiguration().getAttributes());
        if (saveResult.isSuccess())
        {
            pluginConfigurationFile.setNeedsSave(false);
            pluginConfigurationFile.reSync();
        }
        return saveResult;
    }

    /**
     * Makes sure an entry exists for a newly available plugin, creating it when missing, and
     * re-synchronises it with disk.
     */
    void setupPlugin(SonargraphPlugin plugin, OperationResult result)
    {
        assert plugin != null : "Parameter 'plugin' of method 'setupPlugin' must not be null";
        assert result != null : "Parameter 'result' of method 'setupPlugin' must not be null";

        final String pluginId = plugin.getId();
        LOGGER.debug("Setup plugin '" + pluginId + "'");

        PluginConfigurationFile pluginConfiguration = getPluginConfigurationFile(pluginId);
        if (pluginConfiguration == null)
        {
            final PluginConfigurations directory = getPluginConfigurationDirectory();
            final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);
            pluginConfiguration = new PluginConfigurationFile(directory, new TFile(directory.getFile(), PluginConfigurationFile.getFileName(pluginId)),
                    files, pluginId, plugin.getConfiguration());
            directory.addChild(pluginConfiguration);
        }
        pluginConfiguration.reSync();
        // Only when the file is on disk: a plugin-not-installed issue left by
        // configurationFileAdded is removed now that the plugin is present.
        if (pluginConfiguration.existsOnDisk())
        {
            pluginConfiguration.removeIssues(CoreIssueId.PLUGIN_NOT_INSTALLED);
            updateConfiguration(pluginId, pluginConfiguration.getPluginConfiguration(), pluginConfiguration.getPluginConfiguration().getValues());
        }
        LOGGER.debug("Setup plugin '" + plugin.getId() + "' - done");
    }

    @Override
    public List<IModifiableFile> getAvailableFiles()
    {
        // Entries whose file does not exist on disk are left out, so an entry created only from
        // the plugin list is not offered until a file is written.
        return getPluginConfigurationDirectory().getChildren(PluginConfigurationFile.class).stream().filter(ModifiableFile::existsOnDisk).collect(
                Collectors.toList());
    }

    @Override
    public boolean exports(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exports' must not be null";
        return CoreFileType.PLUGIN_CONFIGURATION.equals(modifiableFile.getFileType());
    }

    @Override
    public String getExportBaseDirectory()
    {
        // Same folder name that setQualityModelRoot appends to the quality model root.
        return "Plugins";
    }

    private void copy(TFile file, TFile targetDirectory, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'copy' must not be null";
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'copy' must not be null";
        assert result != null : "Parameter 'result' of method 'copy' must not be null";

        try
        {
            // Copies under the source's own name into the target directory, keeping as many file
            // attributes as the TrueZIP cp_p call preserves.
            file.cp_p(new TFile(targetDirectory, file.getName()));
        }
        catch (IOException ioe)
        {
            // An I/O failure is recorded as a write error instead of being thrown, so callers
            // looping over several files carry on.
            result.addError(IOMessageCause.WRITE_ERROR, ioe);
        }
    }

    @Override
    public void exportFile(IModifiableFile modifiableFile, TFile targetFile, OperationResult result)
    {
        assert modifiableFile != null && modifiableFile instanceof PluginConfigurationFile : "Unexpected class in method 'exportFile': "
                + modifiableFile;
        assert targetFile != null : "Parameter 'targetFile' of method 'exportFile' must not be null";
        assert result != null : "Parameter 'result' of method 'exportFile' must not be null";

        // Only the parent directory of the target is used; the copy keeps the source file's name
        // rather than the target's.
        copy(modifiableFile.getFile(), targetFile.getParentFile(), result);
    }

    @Override
    public void checkOutOfSync(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";

        final SoftwareSystemFilesDirectory pluginConfigurationDirectory = getPluginConfigurationDirectory();
        // May add an error when the directory cannot be created or found; the out-of-sync test
        // runs only if that step succeeded.
        pluginConfigurationDirectory.enforceExistence(result);

        // Checks only files with the plugin configuration extensions against the model.
        if (result.isSuccess() && getPluginConfigurationDirectory().isOutOfSync(new String[][]
        { CoreFileType.PLUGIN_CONFIGURATION.getExtensions() }))
        {
            result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, "Consider to refresh the system");
        }
    }

    @Override
    public void importFiles(IWorkerContext workerContext, ImportQualityModel importQualityModel, EnumSet<Modification> modifications,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'importFiles' must not be null";
        assert importQualityModel != null : "Parameter 'importQualityModel' of method 'importFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'importFiles' must not be null";

        // Created with false because imported files, like refreshed ones, do not by themselves
        // demand an analyzer restart.
        final ConfigurationChangedInfo info = new ConfigurationChangedInfo(false);
        final PluginConfigurations pluginConfigurationDirectory = getPluginConfigurationDirectory();
        final List<ImportQualityModel.ImportQualityModelCandidate> candidates = importQualityModel
                .getCandidatesByFileType(CoreFileType.PLUGIN_CONFIGURATION);
        for (ImportQualityModel.ImportQualityModelCandidate candidate : candidates)
        {
            if (candidate.isIncluded())
            {
                final TFile candidateFile = candidate.getModifiableFile().getFile();
                // The candidate is copied into the plugin directory first; a copy error is
                // recorded and the model update still runs for this candidate.
                copy(candidateFile, pluginConfigurationDirectory.getFile(), result);
                if (candidate.isAlreadyInModel())
                {
                    // The plugin id is the file name without its extension, so a candidate named
                    // "myplugin" plus an extension maps to the entry for plugin "myplugin".
                    final String pluginId = FileUtility.getFileNameWithoutExtension(candidateFile);
                    final PluginConfigurationFile existing = getPluginConfigurationFile(pluginId);
                    assert existing != null : "'existing' of method 'importFiles' must not be null";
                    // A file already in the model is reloaded like an externally modified one,
                    // which clears its issues and reports changed values.
                    configurationFileModified(workerContext, existing, modifications, info, result);
                }
                else
                {
                    // For a new file, the entry is created in the plugin directory under the
                    // candidate's file name, while the values are loaded from the candidate's own
                    // file.
                    configurationFileAdded(workerContext, candidate.getModifiableFile(), modifications, info, result);
                }
            }
        }

        if (modifications != null)
        {
            m_configurationChangeHandler.configurationChangeFinished(workerContext, m_softwareSystem, modifications, info, result);
        }
    }

    @Override
    public void discardFiles(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'discardFiles' must not be null";

        final PluginConfigurations pluginConfigurations = getPluginConfigurationDirectory();
        // Deletes each existing file while keeping the entries in the model; a failed deletion is
        // recorded and the loop moves on to the next entry.
        for (PluginConfigurationFile next : pluginConfigurations.getChildren(PluginConfigurationFile.class))
        {
            TFile nextFile = next.getFile();
            if (nextFile.exists())
            {
                try
                {
                    nextFile.rm();
                    // After a successful delete the entry is marked absent and clean, so
                    // getAvailableFiles no longer lists it and no pending save writes it back.
                    next.setExistsOnDisk(false);
                    next.setNeedsSave(false);
                }
                catch (IOException ex)
                {
                    result.addError(IOMessageCause.FAILED_TO_DELETE, ex);
                }
            }
        }
    }

    @Override
    public void setQualityModelRoot(TFile qualityModel)
    {
        assert qualityModel != null : "Parameter 'qualityModel' of method 'setQualityModelRoot' must not be null";

        final PluginConfigurations pluginConfigurations = getPluginConfigurationDirectory();
        // Moves the plugin directory below the given quality model root.
        pluginConfigurations.setPath(new TFile(qualityModel, "./Plugins"));
    }

    /**
     * Reads the enabled flag straight from the file on disk without changing the model or the
     * plugin configuration; the entry for the id must exist. Returns false when the file is absent
     * or cannot be loaded.
     */
    public boolean isEnabledOnDisk(String pluginId)
    {
        assert pluginId != null && !pluginId.isEmpty() : "Parameter 'pluginId' of method 'isEnabledOnDisk' must not be empty";

        final PluginConfigurationFile pluginConfigurationFile = getPluginConfigurationFile(pluginId);
        assert pluginConfigurationFile != null : "'pluginConfigurationFile' of method 'isEnabledOnDisk' must not be null";

        if (pluginConfigurationFile.existsOnDisk())
        {
            final OperationResultWithOutcome<Map<SonargraphPluginAttribute, Object>> loadResult = m_persistence.load(pluginConfigurationFile.getFile(),
                    pluginConfigurationFile.getIdentifyingPath(), pluginConfigurationFile.getPluginId(),
                    pluginConfigurationFile.getPluginConfiguration().getAttributes());

            if (loadResult.isSuccess())
            {
                final Object enabledAttribute = loadResult.getOutcome().get(pluginConfigurationFile.getPluginConfiguration().getEnabledAttribute());
                // A successful load is expected to contain the enabled attribute as a Boolean.
                assert enabledAttribute != null && enabledAttribute instanceof Boolean : "Unexpected class in method 'isEnabledOnDisk': "
                        + enabledAttribute;
                return ((Boolean) enabledAttribute).booleanValue();
            }
        }
        else
        {
            LOGGER.debug("Plugin configuration file not on disk of plugin: " + pluginId);
        }
        return false;
    }

    /**
     * Handles a configuration file that appeared on disk or was imported. The plugin id comes from
     * the file name, an entry is created if none exists, and then the file is either marked as
     * belonging to a missing plugin or loaded and applied.
     */
    private void configurationFileAdded(IWorkerContext workerContext, IModifiableFile added, EnumSet<Modification> modifications,
            ConfigurationChangedInfo info, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'configurationFileAdded' must not be null";
        assert added != null : "Parameter 'added' of method 'configurationFileAdded' must not be null";
        assert info != null : "Parameter 'info' of method 'configurationFileAdded' must not be null";
        assert result != null : "Parameter 'result' of method 'configurationFileAdded' must not be null";

        final TFile file = added.getFile();
        final String fileName = file.getName();
        final String pluginId = FileUtility.getFileNameWithoutExtension(file);
        final SonargraphPlugin plugin = m_configurationChangeHandler.getPluginById(pluginId);
        PluginConfigurationFile pluginConfiguration = getPluginConfigurationFile(pluginId);
        if (pluginConfiguration == null)
        {
            final PluginConfigurations parent = getPluginConfigurationDirectory();
            pluginConfiguration = new PluginConfigurationFile(parent, new TFile(parent.getFile(), fileName),
                    m_softwareSystem.getUniqueExistingChild(Files.class), pluginId, plugin != null ? plugin.getConfiguration() : null);
            parent.addChild(pluginConfiguration);
        }
        // A missing plugin gives both a warning in the result and a persistent issue on the entry;
        // setupPlugin removes that issue once the plugin is installed.
        if (plugin == null)
        {
            result.addWarning(PluginMessageCause.PLUGIN_NOT_INSTALLED, "Plugin '" + pluginId + "' is not installed.");
            pluginConfiguration.addIssue(new PluginNotInstalledIssue(pluginConfiguration, "Plugin '" + pluginId + "' is not installed."));
        }
        else
        {
            final OperationResultWithOutcome<Map<SonargraphPluginAttribute, Object>> loadResult = m_persistence.load(file,
                    pluginConfiguration.getIdentifyingPath(), pluginConfiguration.getPluginId(),
                    pluginConfiguration.getPluginConfiguration().getAttributes());
            // Load messages are copied into the caller's result whether the load succeeded or not.
            result.addMessagesFrom(loadResult);
            if (loadResult.isFailure())
            {
                // A failed load leaves the current configuration untouched and records the error
                // as an issue on the entry.
                pluginConfiguration.addIssue(new SoftwareSystemDefinitionFileReadError(pluginConfiguration, loadResult.toString()));
            }
            else
            {
                updateConfiguration(pluginId, pluginConfiguration.getPluginConfiguration(), loadResult.getOutcome(), modifications, info);
                // Re-synchronised only after a successful load, so a broken file is still seen as
                // differing from disk.
                pluginConfiguration.reSync();
            }
        }
    }

    /**
     * Reloads an existing entry from its file. Entries without a configuration, that is, of
     * plugins not installed, are skipped entirely, so their issues stay as they were.
     */
    private void configurationFileModified(IWorkerContext workerContext, PluginConfigurationFile pluginConfigurationFile,
            EnumSet<Modification> modifications, ConfigurationChangedInfo info, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'configurationFileModified' must not be null";
        assert pluginConfigurationFile != null : "Parameter 'pluginConfigurationFile' of method 'configurationFileModified' must not be null";
        assert info != null : "Parameter 'info' of method 'configurationFileModified' must not be null";
        assert result != null : "Parameter 'result' of method 'configurationFileModified' must not be null";

        final SonargraphPluginConfiguration pluginConfiguration = pluginConfigurationFile.getPluginConfiguration();
        if (pluginConfiguration != null)
        {
            // Old issues, such as an earlier read error, are cleared before loading so that only
            // the outcome of this load remains.
            pluginConfigurationFile.removeIssues();
            final OperationResultWithOutcome<Map<SonargraphPluginAttribute, Object>> loadResult = m_persistence.load(pluginConfigurationFile.getFile(),
                    pluginConfigurationFile.getIdentifyingPath(), pluginConfigurationFile.getPluginId(), pluginConfiguration.getAttributes());
            result.addMessagesFrom(loadResult);

            if (loadResult.isFailure())
            {
                pluginConfigurationFile.addIssue(new SoftwareSystemDefinitionFileReadError(pluginConfigurationFile, loadResult.toString()));
            }
            else
            {
                // Records the file's current modification time as the reload time before the
                // values are applied.
                pluginConfigurationFile.reloaded(pluginConfigurationFile.getFile().lastModified(), false);
                updateConfiguration(pluginConfigurationFile.getPluginId(), pluginConfiguration, loadResult.getOutcome(), modifications, info);
                pluginConfigurationFile.reSync();
            }
        }
    }

    @Override
    public PluginConfigurationFile findByIdentifyingPath(String identifyingPath)
    {
        // Linear search over all entries below the directory; returns null when no identifying
        // path matches exactly.
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'findByIdentifyingPath' must not be empty";

        for (PluginConfigurationFile next : getPluginConfigurationDirectory().getChildrenRecursively(PluginConfigurationFile.class))
        {
            if (next.getIdentifyingPath().equals(identifyingPath))
            {
                return next;
            }
        }
        return null;
    }

    /**
     * Writes the attributes to the given stream instead of the entry's file; an entry without a
     * configuration writes nothing, and the needs-save flag is not changed.
     */
    @Override
    public void save(PluginConfigurationFile pluginConfigurationFile, OutputStream outputStream, OperationResult result)
    {
        assert pluginConfigurationFile != null : "Parameter 'pluginConfigurationFile' of method 'save' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        final SonargraphPluginConfiguration pluginConfiguration = pluginConfigurationFile.getPluginConfiguration();
        if (pluginConfiguration != null)
        {
            m_persistence.save(pluginConfigurationFile.getPluginId(), pluginConfigurationFile.getPluginConfiguration().getAttributes(), outputStream,
                    result);
        }
    }

    /**
     * Loads attributes from a stream and applies them as one batch, using the modification set the
     * caller determined. The entry must have a configuration.
     */
    @Override
    public void restoreFile(PluginConfigurationFile pluginConfigurationFile, InputStream inputStream, EnumSet<Modification> determinedModifications,
            OperationResultWithOutcome<PluginConfigurationFile> result)
    {
        assert pluginConfigurationFile != null : "Parameter 'pluginConfiguration' of method 'restoreFile' must not be null";
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreFile' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreFile' must not be null";
        assert result != null : "Parameter 'result' of method 'restoreFile' must not be null";
        assert pluginConfigurationFile.getPluginConfiguration() != null : "'plugin configuration' of method 'restoreFile' must not be null";

        final OperationResultWithOutcome<Map<SonargraphPluginAttribute, Object>> loadResult = m_persistence.load(inputStream,
                pluginConfigurationFile.getIdentifyingPath(), pluginConfigurationFile.getPluginId(),
                pluginConfigurationFile.getPluginConfiguration().getAttributes());
        result.addMessagesFrom(loadResult);
        // Tests the caller's result after merging, so an error already present in it also prevents
        // the update.
        if (!result.isFailure())
        {
            // Created with false, like the refresh and import paths, and used for this single
            // restore.
            final ConfigurationChangedInfo info = new ConfigurationChangedInfo(false);
            updateConfiguration(pluginConfigurationFile.getPluginId(), pluginConfigurationFile.getPluginConfiguration(), loadResult.getOutcome(), determinedModifications, info);
            // No worker context is passed in, so the default one is used for the final
            // notification.
            m_configurationChangeHandler.configurationChangeFinished(DefaultWorkerContext.INSTANCE, m_softwareSystem, determinedModifications, info, result);
            // The outcome is set only when the restore went through; on failure it is left unset.
            result.setOutcome(pluginConfigurationFile);
        }
    }
}
