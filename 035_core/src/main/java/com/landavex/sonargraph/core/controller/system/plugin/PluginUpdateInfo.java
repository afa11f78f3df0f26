/*
 * Holds the outcome of a plugin update as two immutable flags: whether the plugin's enabled state
 * changed, and whether it is enabled now. toString renders both flags as text.
 */
package com.landavex.sonargraph.core.controller.system.plugin;

public final class PluginUpdateInfo
{
    private final boolean m_hasEnabledStateChanged;
    private final boolean m_isEnabled;

    public PluginUpdateInfo(final boolean hasEnabledStateChanged, final boolean isEnabled)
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
        // For (true, false) this yields "Updated <enabled state has changed> <disabled>".
        StringBuilder b = new StringBuilder();
        b.append("Updated");
        b.append(m_hasEnabledStateChanged ? " <enabled state has changed>" : " <enabled state has not changed>");
        b.append(m_isEnabled ? " <enabled>" : " <disabled>");

        return b.toString();
    }
}
