/*
 * Wraps a module-based logical namespace root for scripts. It narrows getModule so that the result
 * is the C# module wrapper.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.LogicalModuleAccess;
import com.landavex.sonargraph.core.model.system.ModuleBasedLogicalNamespaceRoot;

public final class CSharpLogicalModuleAccess extends LogicalModuleAccess
{
    protected CSharpLogicalModuleAccess(ModuleBasedLogicalNamespaceRoot element)
    {
        super(element);
    }

    @Override
    public CSharpModuleAccess getModule()
    {
        // Asks the shared factory to wrap the root's module and casts the result. The factory must
        // produce a CSharpModuleAccess for that module, or the cast throws.
        return (CSharpModuleAccess)m_factory.createAccessObject(((ModuleBasedLogicalNamespaceRoot)m_element).getModule());
    }
}
