/*
 * Base for dependency issues identified by a non-empty key, which is interned so that equal keys
 * share one instance. These issues are never excluded, and by default they never ignore issues,
 * although ignoreIssues, unlike isExcluded, may still be overridden.
 */
package com.landavex.sonargraph.core.model.element;

public abstract class GeneratedDependencyIssue extends DependencyIssue
{
    private final String m_key;

    public GeneratedDependencyIssue(Dependency dependency, String key)
    {
        super(dependency);
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'DependencyGeneratedIssue' must not be empty";
        m_key = key.intern();
    }

    @Override
    public final boolean isExcluded()
    {
        return false; //The issue cannot be excluded
    }

    @Override
    public boolean ignoreIssues()
    {
        return false;
    }

    @Override
    public final String getKey()
    {
        return m_key;
    }
}
