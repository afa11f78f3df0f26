/*
 * Wraps a logical namespace for the C++ API; its one addition is getMetricLevel, which reports the
 * C++ namespace metric level for this element.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.LogicalNamespaceAccess;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusMetricLevel;

public final class CppLogicalNamespaceAccess extends LogicalNamespaceAccess
{
    public CppLogicalNamespaceAccess(LogicalNamespace element)
    {
        super(element);
    }

    public Object getMetricLevel()
    {
        return CPlusPlusMetricLevel.CPP_NAMESPACE;
    }
}
