/*
 * Whether an issue is attached to an element or to a dependency.
 */
package com.landavex.sonargraph.plugin.api;

public enum PluginIssueType
{
    ELEMENT,
    DEPENDENCY
}
