/*
 * Wraps a plugin as a named container element in the model, taking its display names from the
 * plugin's presentation name and version.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

public final class Plugin extends NamedElementContainer
{
    private final ISonargraphPlugin m_plugin;

    public Plugin(final NamedElement parent, final ISonargraphPlugin plugin)
    {
        super(parent);
        m_plugin = plugin;
    }

    public ISonargraphPlugin getPlugin()
    {
        return m_plugin;
    }

    @Override
    public String getShortName()
    {
        // The short name leaves out the version that getName appends.
        return m_plugin.getPresentationName();
    }

    @Override
    public String getName()
    {
        // A presentation name "Foo" with version "1.2" gives "Foo [1.2]".
        return m_plugin.getPresentationName() + " [" + m_plugin.getVersion() + "]";
    }
}
