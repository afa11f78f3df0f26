/*
 * Shared base for C# workspace dependencies that implement IManualWorkspaceDependency. It pins the
 * language to the C# configuration constant, marks every instance as not generated, and presents
 * the object itself as its Dependency. The subclasses shown here add only their type constant and,
 * in one case, the unresolvable-target answer.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.programming.IManualWorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpConfigurationConstants;

public abstract class CSharpManualWorkspaceDependency extends CSharpWorkspaceDependency implements IManualWorkspaceDependency
{
    public CSharpManualWorkspaceDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CSharpManualWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    public final Language getLanguage()
    {
        return CSharpConfigurationConstants.LANGUAGE;
    }

    /**
     * Declared final so no manual subclass can report itself as generated.
     */
    public final boolean isGenerated()
    {
        return false;
    }

    /**
     * Returns this object, which is already a Dependency through the base class, so the interface
     * needs no separate wrapper.
     */
    public final Dependency getDependency()
    {
        return this;
    }
}
