/*
 * Exposes a module-based logical namespace root as a C++ logical module, narrowing getModule to
 * return the C++ module access for the root's physical element.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.LogicalModuleAccess;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;

public final class CppLogicalModuleAccess extends LogicalModuleAccess
{

    public CppLogicalModuleAccess(ModuleBasedLogicalNamespaceRoot element)
    {
        super(element);
    }

    @Override
    public CppModuleAccess getModule()
    {
        return (CppModuleAccess) m_factory.createAccessObject(m_element.getPhysicalElement());
    }
}
