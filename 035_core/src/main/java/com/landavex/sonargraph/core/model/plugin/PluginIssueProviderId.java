/*
 * Provider id for a plugin's issues, keyed by the plugin id; it always reports itself as dynamic
 * and returns null as its language.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.path.DynamicIssueProviderId;

public final class PluginIssueProviderId extends DynamicIssueProviderId
{
    public PluginIssueProviderId(final String pluginId)
    {
        super(pluginId);
    }

    @Override
    public boolean isDynamic()
    {
        return true;
    }

    @Override
    public Language getLanguage()
    {
        return null;
    }
}
