/*
 * Wraps a module-based logical namespace root so scripts can reach the Java module behind it and
 * dispatch access visitors. The module is looked up from the root and turned into an access object
 * by the shared factory on each call.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.LogicalModuleAccess;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaLogicalModuleAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaModuleAccess;

public final class JavaLogicalModuleAccess extends LogicalModuleAccess implements IJavaLogicalModuleAccess
{
    protected JavaLogicalModuleAccess(ModuleBasedLogicalNamespaceRoot element)
    {
        super(element);
    }

    @Override
    public IJavaModuleAccess getModule()
    {
        // The cast relies on the factory wrapping the root's module as a Java module access, as
        // JavaFactoryVisitor does for a JavaModule. Any other product would raise
        // ClassCastException.
        return (IJavaModuleAccess)m_factory.createAccessObject(((ModuleBasedLogicalNamespaceRoot)m_element).getModule());
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Dispatches to the Java logical-module callback when the visitor supports it; otherwise
        // uses LogicalModuleAccess's handling.
        if (visitor instanceof IJavaLogicalModuleAccess.IVisitor)
        {
            ((IJavaLogicalModuleAccess.IVisitor)visitor).visitJavaLogicalModuleAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
