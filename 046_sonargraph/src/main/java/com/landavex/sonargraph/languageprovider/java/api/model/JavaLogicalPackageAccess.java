/*
 * Exposes a logical Java package, reports the Java package metric level for it, and sends visitors
 * that support logical Java packages to their specific callback.
 */
package com.landavex.sonargraph.languageprovider.java.api.model;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.java.IJavaLogicalPackageAccess;
import com.landavex.sonargraph.core.api.model.LogicalNamespaceAccess;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMetricLevel;

/**
 * Implements the API access to a Java logical package.
 */
public final class JavaLogicalPackageAccess extends LogicalNamespaceAccess implements IJavaLogicalPackageAccess
{
    public JavaLogicalPackageAccess(LogicalNamespace element)
    {
        super(element);
    }

    @Override
    public Object getMetricLevel()
    {
        // Every instance returns the same constant, whatever namespace it wraps.
        return JavaMetricLevel.JAVA_PACKAGE;
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Other visitors go to the generic dispatch in LogicalNamespaceAccess.
        if (visitor instanceof IJavaLogicalPackageAccess.IVisitor)
        {
            ((IJavaLogicalPackageAccess.IVisitor) visitor).visitJavaLogicalPackageAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

}
