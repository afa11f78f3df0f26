/*
 * Wraps a logical namespace as a Java package for scripts, fixing the metric level it reports and
 * dispatching access visitors.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.LogicalNamespaceAccess;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.languageprovider.java.model.metrics.JavaMetricLevel;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaLogicalPackageAccess;

public final class JavaLogicalPackageAccess extends LogicalNamespaceAccess implements IJavaLogicalPackageAccess
{
    protected JavaLogicalPackageAccess(LogicalNamespace element)
    {
        super(element);
    }

    @Override
    protected Object getMetricLevel()
    {
        // The level is JAVA_PACKAGE for every namespace wrapped here, so system-level and
        // module-level namespaces are measured at the same level.
        return JavaMetricLevel.JAVA_PACKAGE;
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Package-aware visitors get visitJavaLogicalPackageAccess; others fall back to
        // LogicalNamespaceAccess.
        if (visitor instanceof IJavaLogicalPackageAccess.IVisitor)
        {
            ((IJavaLogicalPackageAccess.IVisitor)visitor).visitJavaLogicalPackageAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
