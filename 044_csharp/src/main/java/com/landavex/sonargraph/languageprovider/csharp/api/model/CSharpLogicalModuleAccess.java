/*
 * Gives the C# view of a module-based logical namespace root, narrowing getModule so that it
 * returns the C# module wrapper.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.core.api.model.LogicalModuleAccess;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;

public final class CSharpLogicalModuleAccess extends LogicalModuleAccess
{
    public CSharpLogicalModuleAccess(final ModuleBasedLogicalNamespaceRoot element)
    {
        super(element);
    }
    
    @Override
    public CSharpModuleAccess getModule()
    {
        // Asks the shared factory for the access object of the root's physical element; if the
        // factory returns any other wrapper type, the cast throws ClassCastException.
        return (CSharpModuleAccess)m_factory.createAccessObject(m_element.getPhysicalElement());
    }

}
