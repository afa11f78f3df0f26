/*
 * Marks a C# workspace dependency as generated and carries a per-instance flag, read through
 * addIssueForUnresolvableTo, about whether an unresolvable target should raise an issue.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

public abstract class CSharpGeneratedWorkspaceDependency extends CSharpWorkspaceDependency
{
    /**
     * Defaults to true until setIssueForUnresolvableTo(false) is called.
     */
    private boolean m_addIssueForUnresolvableTo = true;

    /**
     * Passes only the source element up, unlike the two-argument form below.
     */
    public CSharpGeneratedWorkspaceDependency(final IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CSharpGeneratedWorkspaceDependency(final IWorkspaceDependencyElement from, final IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    /**
     * No guard, so the last call wins and the flag can be set back to true.
     */
    public void setIssueForUnresolvableTo(final boolean addIssue)
    {
        m_addIssueForUnresolvableTo = addIssue;
    }

    public boolean addIssueForUnresolvableTo()
    {
        return m_addIssueForUnresolvableTo;
    }

    @Override
    public boolean isGenerated()
    {
        // Constant true, so every subclass reports itself as generated unless it overrides this
        // again.
        return true;
    }

}
