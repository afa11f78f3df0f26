/*
 * Marks a workspace dependency as one produced internally. Its type is INTERNAL_DEPENDENCY, and it
 * counts as both generated and for internal use. Returning false from addIssueForUnresolvableTo
 * means an unresolvable target raises no issue.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;

public final class CSharpInternalWorkspaceDependency extends CSharpWorkspaceDependency
{
    public CSharpInternalWorkspaceDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }
    
    public CSharpInternalWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }
    
    @Override
    public WorkspaceDependency.IWorkspaceDependencyType getType()
    {
        return DependencyType.INTERNAL_DEPENDENCY;
    }
    
    @Override
    public boolean isGenerated()
    {
        return true;
    }

    @Override
    public boolean addIssueForUnresolvableTo()
    {
        return false;
    }
    
    @Override
    public boolean isForInternalUse()
    {
        return true;
    }
}
