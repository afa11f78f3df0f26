/*
 * Wraps a logical namespace for the C# access API and tags it with the C# namespace metric level.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.core.api.model.LogicalNamespaceAccess;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMetricLevel;

public final class CSharpLogicalNamespaceAccess extends LogicalNamespaceAccess
{
    public CSharpLogicalNamespaceAccess(final LogicalNamespace element)
    {
        super(element);
    }

    /**
     * Returns the same constant for every instance, whatever element is wrapped. The declared type
     * is Object, so callers must cast it to use it as a CSharpMetricLevel.
     */
    public Object getMetricLevel()
    {
        return CSharpMetricLevel.CS_NAMESPACE;
    }

}
