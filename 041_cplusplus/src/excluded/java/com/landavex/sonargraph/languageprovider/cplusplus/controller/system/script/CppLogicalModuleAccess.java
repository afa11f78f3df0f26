/*
 * Wraps a module-based namespace root for scripts and narrows getModule to return the module's C++
 * wrapper.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.LogicalModuleAccess;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;

public final class CppLogicalModuleAccess extends LogicalModuleAccess
{
    protected CppLogicalModuleAccess(ModuleBasedLogicalNamespaceRoot element)
    {
        super(element);
    }

    @Override
    public CppModuleAccess getModule()
    {
        // The cast requires the factory to map the root's module to CppModuleAccess, as the C++
        // visitor does for CPlusPlusModule.
        return (CppModuleAccess) m_factory.createAccessObject(((ModuleBasedLogicalNamespaceRoot) m_element).getModule());
    }
}
