package com.landavex.sonargraph.plugin.manager;

import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

import java.io.IOException;
import java.util.Dictionary;
import java.util.List;

/**
 * Manages installed plugins and their configurations. Event topics are built from TOPIC_PREFIX.
 */
public interface ISonargraphPluginManager
{
    final String TOPIC_PREFIX = "sonargraph/pluginmanager/";
    /**
     * Interface fields are implicitly public static final, so the mixed modifiers here change
     * nothing. For example, this value is "sonargraph/pluginmanager/added".
     */
    final String TOPIC_PLUGIN_ADDED = TOPIC_PREFIX + "added";
    final String TOPIC_PLUGIN_REMOVED = TOPIC_PREFIX + "removed";

    final String PROPERTY_PLUGIN = "sonargraph.plugin";
    public static final String PROPERTY_OTHER_DIRECTORY_PATH = "otherDirectoryPath";
    public static final String PROPERTY_USE_STANDARD_DIRECTORY = "useStandardDirectory";
    final String PROPERTY_ADDITIONAL_DIRECTORY = "sonargraph.pluginmanager.additional.directory";

    /**
     * Topic of the event sent when a bundle is installed.
     */
    public static final String TOPIC_BUNDLE_INSTALLED = "org/osgi/framework/BundleEvent/INSTALLED";

    /**
     * Get the list of installed plugins
     * @return Immutable list of plugins
     */
    List<ISonargraphPlugin> getPlugins();

    /**
     * Get the list of incompatible plugins
     * @return Immutable list of plugin candidates
     */
    List<PluginCandidate> getIncompatiblePlugins();

    /**
     * Get the installed plugin for a given id
     * @param id Plugin id
     * @return Installed plugin (may be null)
     */
    ISonargraphPlugin getPluginById(final String id);

    /**
     * Get the path of the plugin configuration directory
     * @return Path of the configuration directory
     */
    String getPluginDirectory();

    /**
     * Get plugin configuration data (the definitions)
     * @param plugin Plugin object
     * @return Attribute definitions or empty array
     */
    ISonargraphAttributeDefinition[] getAttributeDefinitions(ISonargraphPlugin plugin);

    /**
     * Install new plugin
     *
     * @param filePath Installation file path
     * @return 'true' if installed, 'false' otherwise.
     */
    boolean installPlugin(String filePath);

    /**
     * Deletes an installed plugin
     * @param pluginId The plugin id
     * @return true if deletion was successful
     */
    boolean deletePlugin(String pluginId);

    boolean canUpdate(final PluginCandidate candidate);

    boolean canInstall(final PluginCandidate candidate);

    /**
     * Despite the name, this returns a PluginCandidate rather than a boolean.
     */
    PluginCandidate isSonargraphPlugin(final String pluginFilePath);

    /**
     * Gets the installed version of a plugin.
     * @param pluginId The plugin id
     * @return The plugin version
     */
    String getInstalledVersion(String pluginId);

    /**
     * Result of a configuration update.
     */
    final class UpdateInfo
    {
        /**
         * Immutable. The two flags are independent: a change can be reported whether the plugin
         * ends up enabled or disabled.
         */
        private final boolean m_hasEnabledStateChanged;
        private final boolean m_isEnabled;

        public UpdateInfo(final boolean hasEnabledStateChanged, final boolean isEnabled)
        {
            m_hasEnabledStateChanged = hasEnabledStateChanged;
            m_isEnabled = isEnabled;
        }

        public boolean hasEnabledStateChanged()
        {
            return m_hasEnabledStateChanged;
        }

        public boolean isEnabled()
        {
            return m_isEnabled;
        }

        @Override
        public String toString()
        {
            // For example, (true, false) gives "Updated <enabled state has changed> <disabled>".
            return "Updated"
                    + (m_hasEnabledStateChanged ? " <enabled state has changed>" : " <enabled state has not changed>")
                    + (m_isEnabled ? " <enabled>" : " <disabled>");
        }
    }

    UpdateInfo updateConfiguration(final String pluginId, Dictionary<String, Object> configuration) throws IOException;

    void deleteConfiguration(final String pluginId);

    Dictionary<String, Object> getConfiguration(final String pluginId);
}
