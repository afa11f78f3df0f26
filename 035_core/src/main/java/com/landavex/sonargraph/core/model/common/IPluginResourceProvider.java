/*
 * Looks up plugin-defined meta classes, parser dependency types and issue ids by plugin id and
 * name. Each lookup throws PluginResourceNotFoundException when nothing matches.
 */
package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.plugin.api.IMetaClass;
import com.landavex.sonargraph.plugin.api.IParserDependencyType;

public interface IPluginResourceProvider
{
    IMetaClass getMetaClass(String pluginId, String metaClassName) throws PluginResourceNotFoundException;

    IParserDependencyType getParserDependencyType(String pluginId, String parserDependencyTypeName) throws PluginResourceNotFoundException;

    IIssueId getIssueId(String pluginId, String issueIdName) throws PluginResourceNotFoundException;
}
