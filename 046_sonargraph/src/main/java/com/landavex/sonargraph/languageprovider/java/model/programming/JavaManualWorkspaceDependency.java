/*
 * A Java workspace dependency of the manual type. It can be built from a source element alone or
 * from a source and a target. It reports the MANUAL_DEPENDENCY type, answers false to isGenerated,
 * and returns itself when asked for its Dependency.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.programming.IManualWorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;

public final class JavaManualWorkspaceDependency extends JavaWorkspaceDependency implements IManualWorkspaceDependency
{
    public JavaManualWorkspaceDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public JavaManualWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    @Override
    public Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    @Override
    public WorkspaceDependency.IWorkspaceDependencyType getType()
    {
        return JavaWorkspaceDependency.DependencyType.MANUAL_DEPENDENCY;
    }

    @Override
    public final boolean isGenerated()
    {
        return false;
    }

    @Override
    public Dependency getDependency()
    {
        // The object is itself a Dependency, so the interface accessor hands back the same
        // instance instead of a separate one.
        return this;
    }
}
