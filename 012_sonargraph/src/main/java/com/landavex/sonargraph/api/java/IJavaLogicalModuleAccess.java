/*
 * Java logical module whose owning module is narrowed to a Java module, plus a visitor callback.
 */
package com.landavex.sonargraph.api.java;

import com.landavex.sonargraph.api.ILogicalModuleAccess;

public interface IJavaLogicalModuleAccess extends ILogicalModuleAccess
{
    @Override
    IJavaModuleAccess getModule();

    public interface IVisitor
    {
        void visitJavaLogicalModuleAccess(IJavaLogicalModuleAccess logicalModule);
    }
}
