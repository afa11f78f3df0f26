/*
 * Abstract base for workspace dependencies that always report themselves as generated; the final
 * isGenerated stops subclasses changing that, while both constructors pass their endpoints to the
 * parent.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

public abstract class JavaGeneratedWorkspaceDependency extends JavaWorkspaceDependency
{
    public JavaGeneratedWorkspaceDependency(final IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public JavaGeneratedWorkspaceDependency(final IWorkspaceDependencyElement from, final IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    @Override
    public final boolean isGenerated()
    {
        return true;
    }
}
