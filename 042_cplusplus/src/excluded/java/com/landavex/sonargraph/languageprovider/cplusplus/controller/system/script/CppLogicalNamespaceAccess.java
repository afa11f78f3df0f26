/*
 * Wraps a logical namespace for scripts and reports the C++ namespace metric level instead of a
 * core level.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.LogicalNamespaceAccess;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.metrics.CppMetricLevel;

/* Wrapper around {@link LogicalNamespace} */
public final class CppLogicalNamespaceAccess extends LogicalNamespaceAccess
{
    protected CppLogicalNamespaceAccess(LogicalNamespace element)
    {
        super(element);
    }

    /**
     * The return type is Object, so callers receive the CppMetricLevel constant without its enum
     * type.
     */
    protected Object getMetricLevel()
    {
        return CppMetricLevel.CPP_NAMESPACE;
    }
}
