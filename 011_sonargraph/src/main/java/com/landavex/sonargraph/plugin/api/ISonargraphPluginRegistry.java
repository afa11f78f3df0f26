package com.landavex.sonargraph.plugin.api;

import com.landavex.sonargraph.api.PluginIssueSeverity;

/**
 * Central registry for plugins. Dependency types and issue IDs are created here with the owning
 * plugin passed in. Meta issue IDs take no plugin. Plugins register and unregister themselves
 * through install and uninstall.
 */
public interface ISonargraphPluginRegistry
{
    /**
     * Create a parser dependency type.
     * 
     * @param plugin the plugin
     * @param kind the dependency kind
     * @param genericKind the generic kind
     * @return the dependency type
     */
    public abstract IParserDependencyType createParserDependencyType(ISonargraphPlugin plugin, IDependencyKind kind, DependencyKind genericKind);

    /**
     * Create a plugin issue ID.
     * 
     * @param plugin the plugin which created the issue ID
     * @param id the ID for this issue type
     * @param description the description
     * @param severity the severity
     * @param enabledByDefault indicates whether the issue is enabled by default
     * @return the issue ID
     */
    public abstract IPluginIssueId createIssueId(ISonargraphPlugin plugin, String id, String description, PluginIssueSeverity severity, boolean enabledByDefault);

    /**
     * Get a meta issue id.
     * @param id the ID
     * @param description the description
     * @return the meta issue ID. 
     */
    public IPluginIssueId getMetaIssueId(String id, String description);

    /**
     * Uninstalls a sonargraph plugin.
     * @param plugin the plugin
     */
    public abstract void uninstallPlugin(ISonargraphPlugin plugin);

    /**
     * Installs a sonargraph plugin.
     * @param plugin the plugin
     */
    public abstract void installPlugin(ISonargraphPlugin plugin);
}
