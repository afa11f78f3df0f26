/*
 * Presents a module-based logical namespace root to scripts and narrows its module lookup to the
 * C# module wrapper.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.LogicalModuleAccess;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;

public final class CSharpLogicalModuleAccess extends LogicalModuleAccess
{
    protected CSharpLogicalModuleAccess(final ModuleBasedLogicalNamespaceRoot element)
    {
        super(element);
    }

    @Override
    public CSharpModuleAccess getModule()
    {
        // Asks the factory to wrap the root's module; the cast succeeds only while the factory
        // yields CSharpModuleAccess for modules.
        return (CSharpModuleAccess) m_factory.createAccessObject(((ModuleBasedLogicalNamespaceRoot) m_element).getModule());
    }
}
