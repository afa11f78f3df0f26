/*
 * Marks a logical namespace as a Java package, adding a visitor callback for it.
 */
package com.landavex.sonargraph.api.java;

import com.landavex.sonargraph.api.ILogicalNamespaceAccess;

public interface IJavaLogicalPackageAccess extends ILogicalNamespaceAccess
{
    public interface IVisitor
    {
        void visitJavaLogicalPackageAccess(IJavaLogicalPackageAccess logicalPackage);
    }

}
