/*
 * Models the module-to-module kind of manual C# workspace dependency. Apart from forwarding its
 * endpoints, its only own behaviour is returning MODULE_TO_MODULE_MANUAL_DEPENDENCY; language,
 * generated state and the Dependency view come from the manual base.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

public final class CSharpModuleToModuleManualWorkspaceDependency extends CSharpManualWorkspaceDependency
{
    public CSharpModuleToModuleManualWorkspaceDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CSharpModuleToModuleManualWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    @Override
    public IWorkspaceDependencyType getType()
    {
        return DependencyType.MODULE_TO_MODULE_MANUAL_DEPENDENCY;
    }
}
