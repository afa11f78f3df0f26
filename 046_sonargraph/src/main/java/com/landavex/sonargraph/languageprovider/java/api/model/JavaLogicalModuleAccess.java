/*
 * Wraps a module-based logical namespace root as a Java logical module for the API, resolving its
 * physical module through the shared access factory and sending Java-aware visitors to their own
 * callback.
 */
package com.landavex.sonargraph.languageprovider.java.api.model;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.java.IJavaLogicalModuleAccess;
import com.landavex.sonargraph.api.java.IJavaModuleAccess;
import com.landavex.sonargraph.core.api.model.LogicalModuleAccess;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;

/**
 * Implements the API access to a logical Java module.
 */
public final class JavaLogicalModuleAccess extends LogicalModuleAccess implements IJavaLogicalModuleAccess
{
    public JavaLogicalModuleAccess(ModuleBasedLogicalNamespaceRoot element)
    {
        super(element);
    }

    @Override
    public IJavaModuleAccess getModule()
    {
        // The cast expects the factory to return a Java module access for the root's physical
        // element; any other type raises a ClassCastException.
        return (IJavaModuleAccess) m_factory.createAccessObject(m_element.getPhysicalElement());
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors without the Java-specific interface get the generic logical module handling
        // from the superclass instead.
        if (visitor instanceof IJavaLogicalModuleAccess.IVisitor)
        {
            ((IJavaLogicalModuleAccess.IVisitor) visitor).visitJavaLogicalModuleAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
