/*
 * Dynamic provider identifier that pairs a string identifier with the plugin behind it, so holders
 * of the id, such as PluginMetricProvider, can reach the plugin.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.path.DynamicProviderId;
import com.landavex.sonargraph.plugin.SonargraphPlugin;

public final class PluginProviderId extends DynamicProviderId
{
    private final SonargraphPlugin m_plugin;

    public PluginProviderId(String identifier, SonargraphPlugin plugin)
    {
        super(identifier);
        // The plugin is mandatory because PluginMetricProvider.isEnabled dereferences it without a
        // null check.
        assert plugin != null : "Parameter 'plugin' of method 'PluginProviderId' must not be null";
        m_plugin = plugin;
    }

    @Override
    public boolean isDynamic()
    {
        // Reports dynamic unconditionally.
        return true;
    }

    public SonargraphPlugin getPlugin()
    {
        return m_plugin;
    }
}
