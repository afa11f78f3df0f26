/*
 * Records one plugin's difference between the baseline IPlugin and the current ISonargraphPlugin.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.integration.access.model.IPlugin;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

public final class PluginDelta extends SingleElementDelta<IPlugin, ISonargraphPlugin>
{
    public PluginDelta(NamedElement parent, IPlugin baselinePlugin, ISonargraphPlugin currentPlugin, Change change)
    {
        super(parent, baselinePlugin, currentPlugin, change);
    }

    @Override
    public String getShortName()
    {
        // Uses the baseline plugin's name when present and otherwise the current plugin's id, so
        // the two sides can be labelled differently.
        return (getBaseline() != null) ? getBaseline().getName() : getCurrent().getId();
    }
}
