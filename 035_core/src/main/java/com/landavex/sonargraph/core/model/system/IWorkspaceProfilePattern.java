/*
 * Read-only view of one profile pattern: its module matcher, root path matcher and replacement.
 */
package com.landavex.sonargraph.core.model.system;

public interface IWorkspaceProfilePattern
{
    String getRootPathReplacement();

    String getRootPathMatcher();

    String getModuleMatcher();
}
