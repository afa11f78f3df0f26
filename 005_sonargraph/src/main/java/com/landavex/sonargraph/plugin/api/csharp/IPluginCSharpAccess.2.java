package com.landavex.sonargraph.plugin.api.csharp;

import com.landavex.sonargraph.plugin.api.IPluginLanguageBasedAccess;

/**
 * Extends the language-based access with namespace-level metrics, each returned as a boxed value.
 */
public interface IPluginCSharpAccess extends IPluginLanguageBasedAccess
{
    Integer getNumberOfNamespacesMetric();

    Integer getNamespaceDependenciesToRemoveMetric();

    Integer getNamespaceParserDependenciesToRemoveMetric();

    Integer getNamespaceStructuralDebtIndexMetric();

    Integer getNumberOfNamespaceCycleGroupsMetric();

    Integer getNumberOfCyclicNamespacesMetric();

    Integer getNumberOfIgnoredCyclicNamespacesMetric();

    Integer getBiggestNamespaceCycleGroupMetric();

    Integer getNamespaceCyclicityMetric();

    /**
     * The only metric returned as Float rather than Integer.
     */
    Float getNamespaceRelativeCyclicityMetric();
}
