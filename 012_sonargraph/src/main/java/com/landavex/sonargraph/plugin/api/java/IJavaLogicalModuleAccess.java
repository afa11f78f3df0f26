/*
 * A logical module view whose getModule result is narrowed to the Java module, plus a visitor
 * callback.
 */
package com.landavex.sonargraph.plugin.api.java;

import com.landavex.sonargraph.plugin.api.ILogicalModuleAccess;

public interface IJavaLogicalModuleAccess extends ILogicalModuleAccess
{
    @Override
    IJavaModuleAccess getModule();

    public interface IVisitor
    {
        void visitJavaLogicalModuleAccess(IJavaLogicalModuleAccess access);
    }
}
