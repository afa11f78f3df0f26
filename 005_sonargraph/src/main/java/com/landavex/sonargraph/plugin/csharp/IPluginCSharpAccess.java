/*
 * Gives plugins the namespace-level metrics of a C# system by extending the shared language-based
 * access. It adds counts of dependencies to remove, the structural debt index, cyclicity,
 * namespace totals and cycle group figures.
 */
package com.landavex.sonargraph.plugin.csharp;

import com.landavex.sonargraph.api.IPluginLanguageBasedAccess;

public interface IPluginCSharpAccess extends IPluginLanguageBasedAccess
{
    Integer getNamespaceDependenciesToRemoveMetric();
    Integer getNamespaceParserDependenciesToRemoveMetric();
    Integer getNamespaceStructuralDebtIndexMetric();

    // Namespace cycle metrics
    Float getNamespaceRelativeCyclicityMetric();
    Integer getNamespaceCyclicityMetric();

    Integer getNumberOfNamespacesMetric();

    Integer getNumberOfNamespaceCycleGroupsMetric();
    Integer getNumberOfIgnoredCyclicNamespacesMetric();
    Integer getNumberOfCyclicNamespacesMetric();
    Integer getBiggestNamespaceCycleGroupMetric();
}
