/*
 * Holds three strings, a module matcher, a root path matcher and a root path replacement, fixed at
 * construction under a parent element. It exposes them through the interface getters, and its
 * short name is built from all three. No matching or replacing is done here; callers read the
 * strings and apply them.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class WorkspaceProfilePattern extends NamedElement implements IWorkspaceProfilePattern
{
    private final String m_moduleMatcher;
    private final String m_rootPathMatcher;
    private final String m_rootPathReplacement;

    public WorkspaceProfilePattern(NamedElement parent, String moduleMatcher, String rootPathMatcher, String rootPathReplacement)
    {
        super(parent);
        m_moduleMatcher = moduleMatcher;
        m_rootPathMatcher = rootPathMatcher;
        m_rootPathReplacement = rootPathReplacement;
    }

    @Override
    public String getShortName()
    {
        // Builds the short name from the three getters, for example
        // "WorkspaceProfilePattern[moduleMatcher: m, rootPathMatcher: r, rootPathReplacement: x]";
        // a null field appears as "null".
        return getClass().getSimpleName() + "[moduleMatcher: " + getModuleMatcher() + ", rootPathMatcher: " + getRootPathMatcher()
                + ", rootPathReplacement: " + getRootPathReplacement() + "]";

    }

    @Override
    public String getModuleMatcher()
    {
        return m_moduleMatcher;
    }

    @Override
    public String getRootPathMatcher()
    {
        return m_rootPathMatcher;
    }

    @Override
    public String getRootPathReplacement()
    {
        return m_rootPathReplacement;
    }
}
