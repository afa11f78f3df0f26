/*
 * A manually declared workspace dependency between two modules. It differs from its superclass
 * only in reporting MODULE_TO_MODULE_MANUAL_DEPENDENCY as its type.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;

public class CSharpModuleToModuleManualWorkspaceDependency extends CSharpManualWorkspaceDependency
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
    public com.landavex.sonargraph.core.model.programming.WorkspaceDependency.IWorkspaceDependencyType getType()
    {
        return CSharpWorkspaceDependency.DependencyType.MODULE_TO_MODULE_MANUAL_DEPENDENCY;
    }
}
