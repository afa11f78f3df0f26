/*
 * Base for C# workspace dependencies that are not generated. It fixes the language to C#, reports
 * isGenerated as false, and serves as its own Dependency to meet the IManualWorkspaceDependency
 * contract. All three overrides are final, so subclasses cannot change them.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.programming.IManualWorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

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
    
    /**
     * Returns this object itself. That compiles because CSharpWorkspaceDependency is already a
     * Dependency.
     */
    @Override
    public final Dependency getDependency()
    {
        return this;
    }

    @Override
    public final Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    @Override
    public final boolean isGenerated()
    {
        return false;
    }
}
