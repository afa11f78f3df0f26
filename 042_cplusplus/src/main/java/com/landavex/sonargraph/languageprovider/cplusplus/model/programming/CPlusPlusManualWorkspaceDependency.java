/*
 * Represents a C++ workspace dependency of the manual kind. Its type is always MANUAL_DEPENDENCY,
 * it never reports itself as generated, its language is C++, and it serves as its own Dependency
 * object.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.programming.IManualWorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public class CPlusPlusManualWorkspaceDependency extends CPlusPlusWorkspaceDependency implements IManualWorkspaceDependency
{

    /**
     * The one-argument form passes only the source to the base class.
     */
    public CPlusPlusManualWorkspaceDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CPlusPlusManualWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    @Override
    public final IWorkspaceDependencyType getType()
    {
        return DependencyType.MANUAL_DEPENDENCY;
    }

    @Override
    public final boolean isGenerated()
    {
        return false;
    }

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    @Override
    public Dependency getDependency()
    {
        return this;
    }

}
