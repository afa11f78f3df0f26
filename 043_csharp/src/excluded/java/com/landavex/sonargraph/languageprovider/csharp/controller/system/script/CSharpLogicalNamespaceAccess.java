/*
 * Wraps a logical namespace for scripts and tags it with the C# namespace metric level rather than
 * a core level.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.LogicalNamespaceAccess;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.languageprovider.csharp.model.metrics.CSharpMetricLevel;

public final class CSharpLogicalNamespaceAccess extends LogicalNamespaceAccess
{
    protected CSharpLogicalNamespaceAccess(LogicalNamespace element)
    {
        super(element);
    }

    /**
     * Returns CSharpMetricLevel.NAMESPACE for every instance.
     */
    protected Object getMetricLevel()
    {
        return CSharpMetricLevel.NAMESPACE;
    }
}
