/*
 * Extension that resolves plugin issue identifiers, either from a meta id or from a plugin name
 * together with an issue mnemonic.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.generic.PluginIssueId;
import com.landavex.sonargraph.core.model.generic.PluginIssueMetaId;

public interface IPluginProvider extends IExtension
{
    PluginIssueId getIssueId(PluginIssueMetaId metaId);

    PluginIssueId getIssueId(String pluginName, String issueMnemonic);
}
