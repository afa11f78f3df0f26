package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

/**
 * Workspace dependency taken from a Visual Studio project reference. It is generated, so it is
 * recreated from the project files instead of being edited by the user.
 */
public class CPlusPlusVisualStudioProjectDependency extends CPlusPlusWorkspaceDependency
{
    public CPlusPlusVisualStudioProjectDependency(final IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CPlusPlusVisualStudioProjectDependency(final IWorkspaceDependencyElement from, final IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    @Override
    public final IWorkspaceDependencyType getType()
    {
        return DependencyType.VISUAL_STUDIO_PROJECT_DEPENDENCY;
    }

    @Override
    public final boolean isGenerated()
    {
        return true;
    }
}
