/*
 * Holds two immutable flags, set once by the constructor and only read afterwards: whether the
 * enabled state has changed, and whether it is enabled.
 */
package com.landavex.sonargraph.core.controller.system.plugin;

public final class PluginUpdateState
{
    private final boolean enabledStateChanged;
    private final boolean enabled;

    public PluginUpdateState(boolean hasEnabledStateChanged, boolean isEnabled)
    {
        this.enabledStateChanged = hasEnabledStateChanged;
        this.enabled = isEnabled;
    }

    public boolean getEnabledStateChanged()
    {
        return enabledStateChanged;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    @Override
    public String toString()
    {
        // For example, (true, false) renders as "Updated <enabled state has changed> <disabled>".
        return "Updated" + (enabledStateChanged ? " <enabled state has changed>" : " <enabled state has not changed>")
                + (enabled ? " <enabled>" : " <disabled>");
    }
}
