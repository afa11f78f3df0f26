/*
 * Diff node for one plugin, pairing the baseline plugin with the current plugin. Its name is taken
 * from the baseline when present. It offers no change description.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SimpleDiff;
import com.landavex.sonargraph.integration.access.model.IPlugin;
import com.landavex.sonargraph.plugin.SonargraphPlugin;

public final class PluginDiff extends SimpleDiff<IPlugin, SonargraphPlugin>
{
    public PluginDiff(NamedElement parent, IPlugin baselinePlugin, SonargraphPlugin currentPlugin, IDiffElement.Change change)
    {
        super(parent, baselinePlugin, currentPlugin, change);
    }

    @Override
    public String getShortName()
    {
        // Without a baseline, the current plugin's id serves as the name, so both sides must not
        // be null together.
        return getBaseline() != null ? getBaseline().getName() : getCurrent().getId();
    }

    @Override
    public boolean providesChangeDescription()
    {
        // Returns false, so no change description is offered for plugin nodes.
        return false;
    }

    @Override
    public String getImageResourceName()
    {
        return "Plugin";
    }
}
