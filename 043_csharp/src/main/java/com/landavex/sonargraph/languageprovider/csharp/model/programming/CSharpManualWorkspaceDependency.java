package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IManualWorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

/**
 * Base for manual workspace dependencies. The final override keeps every subclass reported as not
 * generated.
 */
public abstract class CSharpManualWorkspaceDependency  extends CSharpWorkspaceDependency implements IManualWorkspaceDependency
{
    public CSharpManualWorkspaceDependency(final IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CSharpManualWorkspaceDependency(final IWorkspaceDependencyElement from, final IWorkspaceDependencyElement to)
    {
        super(from, to);
    }
    
    @Override
    public final boolean isGenerated()
    {
        return false;
    }
}
