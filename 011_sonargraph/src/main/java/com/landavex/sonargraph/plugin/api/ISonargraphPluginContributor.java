/*
 * Factory and registry handed to a plugin. It creates parser dependency types from a plugin
 * dependency kind plus a core kind, creates issue ids from category, name, severity and type, and
 * registers meta classes.
 */
package com.landavex.sonargraph.plugin.api;

import com.landavex.sonargraph.api.PluginIssueSeverity;
import com.landavex.sonargraph.api.model.DependencyKind;
import com.landavex.sonargraph.api.model.IDependencyKind;
import com.landavex.sonargraph.api.model.IMetaClass;
import com.landavex.sonargraph.api.model.IParserDependencyType;

public interface ISonargraphPluginContributor
{
    IParserDependencyType createParserDependencyType(IDependencyKind dependencyKind, DependencyKind kind);

    IPluginIssueId createIssueId(final String categoryId, final String name, PluginIssueSeverity severity, PluginIssueType type);

    void registerMetaClass(IMetaClass metaClass);
}
