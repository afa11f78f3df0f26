/*
 * Narrows CSharpGeneratedWorkspaceDependency to one dependency type. Both constructors forward
 * their endpoints unchanged, with the one-argument form passing only the source, and getType
 * always answers with the same constant.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;

/**
 * Dependency from a Visual Studio project to another project it references, typed
 * VISUAL_STUDIO_PROJECT_DEPENDENCY.
 */
public class CSharpVisualStudioProjectWorkspaceDependency extends CSharpGeneratedWorkspaceDependency
{
    public CSharpVisualStudioProjectWorkspaceDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CSharpVisualStudioProjectWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    /**
     * The answer ignores both endpoints, so every instance of this class reports the same type
     * whatever it links.
     */
    @Override
    public WorkspaceDependency.IWorkspaceDependencyType getType()
    {
        return CSharpWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_DEPENDENCY;
    }
}
