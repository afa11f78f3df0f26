/*
 * Metric provider tied to a plugin through its PluginProviderId; whether it is enabled follows the
 * plugin's own enabled state.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class PluginMetricProvider extends MetricProvider
{
    public PluginMetricProvider(NamedElement parent, PluginProviderId provider)
    {
        super(parent, provider);
    }

    public boolean isEnabled()
    {
        // Reads the plugin's state on each call, so it reflects later plugin changes.
        return ((PluginProviderId) getProvider()).getPlugin().isEnabled();
    }
}
