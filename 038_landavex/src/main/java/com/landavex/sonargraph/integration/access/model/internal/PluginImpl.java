/*
 * Describes a plugin by its name and presentation name, plus an enabled flag that is fixed at
 * construction and read through isEnabled.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IPlugin;

public final class PluginImpl extends ElementImpl implements IPlugin
{
    private final boolean m_isEnabled;

    public PluginImpl(final String name, final String presentationName, final boolean isEnabled)
    {
        super(name, presentationName);
        m_isEnabled = isEnabled;
    }

    @Override
    public boolean isEnabled()
    {
        return m_isEnabled;
    }
}
