/*
 * Wraps a module-based logical namespace root for scripts and resolves it to the script wrapper of
 * the module that owns it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.LogicalModuleAccess;
import com.landavex.sonargraph.core.model.system.ModuleBasedLogicalNamespaceRoot;

/* Wrapper around a namespace root, which in C++ resolves as a module */
public final class CppLogicalModuleAccess extends LogicalModuleAccess
{

    protected CppLogicalModuleAccess(ModuleBasedLogicalNamespaceRoot element)
    {
        super(element);
    }

    @Override
    public CppModuleAccess getModule()
    {
        // The module comes from the wrapped root and is wrapped by the shared factory; the result
        // must be a CppModuleAccess, or the cast fails.
        return (CppModuleAccess) m_factory.createAccessObject(((ModuleBasedLogicalNamespaceRoot) (Object) m_element).getModule());
    }

}
