/*
 * Marks a logical namespace as a Java package; it adds nothing beyond a visitor callback.
 */
package com.landavex.sonargraph.plugin.api.java;

import com.landavex.sonargraph.plugin.api.ILogicalNamespaceAccess;

/**
 * @invisible
 */
public interface IJavaLogicalPackageAccess extends ILogicalNamespaceAccess
{

    public interface IVisitor
    {
        void visitJavaLogicalPackageAccess(IJavaLogicalPackageAccess access);
    }
}
