/*
 * Declares the C++ plugin accessor, extending the core plugin access with directory and namespace
 * metrics that the two groupings report side by side. Every getter returns a boxed Integer or
 * Float, so an implementation may return null instead of a number.
 */
package com.landavex.sonargraph.plugin.api.cplusplus;

import com.landavex.sonargraph.plugin.api.IPluginCoreAccess;

public interface IPluginCppAccess extends IPluginCoreAccess
{
    Integer getDirectoryDependenciesToRemoveMetric();

    Integer getDirectoryParserDependenciesToRemoveMetric();

    Integer getDirectoryStructuralDebtIndexMetric();

    Float getDirectoryRelativeCyclicityMetric();

    Integer getDirectoryCyclicityMetric();

    /**
     * These five namespace getters mirror the five directory getters above one for one, in the
     * same order and with the same types.
     */
    Integer getNamespaceDependenciesToRemoveMetric();

    Integer getNamespaceParserDependenciesToRemoveMetric();

    Integer getNamespaceStructuralDebtIndexMetric();

    Float getNamespaceRelativeCyclicityMetric();

    Integer getNamespaceCyclicityMetric();

    Integer getNumberOfDirectoriesMetric();

    Integer getNumberOfDirectoryCycleGroupsMetric();

    Integer getNumberOfIgnoredCyclicDirectoriesMetric();

    Integer getNumberOfCyclicDirectoriesMetric();

    Integer getBiggestDirectoryCycleGroupMetric();

    /**
     * These five namespace count getters likewise mirror the five directory count getters above.
     */
    Integer getNumberOfNamespacesMetric();

    Integer getNumberOfNamespaceCycleGroupsMetric();

    Integer getNumberOfIgnoredCyclicNamespacesMetric();

    Integer getNumberOfCyclicNamespacesMetric();

    Integer getBiggestNamespaceCycleGroupMetric();
}
