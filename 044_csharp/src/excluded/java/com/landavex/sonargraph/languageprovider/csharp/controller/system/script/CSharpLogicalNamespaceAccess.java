/*
 * Presents a logical namespace to scripts, tagged with the C# namespace metric level.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.LogicalNamespaceAccess;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.languageprovider.csharp.model.metrics.CSharpMetricLevel;

public final class CSharpLogicalNamespaceAccess extends LogicalNamespaceAccess
{
    protected CSharpLogicalNamespaceAccess(final LogicalNamespace element)
    {
        super(element);
    }

    protected Object getMetricLevel()
    {
        // Returns the C# namespace level as this wrapper's metric level instead of a core one.
        return CSharpMetricLevel.CS_NAMESPACE;
    }
}
