/*
 * Wraps a core logical namespace for scripts. The only thing it changes is the metric level it
 * reports, which is the C++ namespace level.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.LogicalNamespaceAccess;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.metrics.CPlusPlusMetricLevel;

public final class CppLogicalNamespaceAccess extends LogicalNamespaceAccess
{
    protected CppLogicalNamespaceAccess(LogicalNamespace element)
    {
        super(element);
    }

    protected Object getMetricLevel()
    {
        return CPlusPlusMetricLevel.CPP_NAMESPACE;
    }
}
