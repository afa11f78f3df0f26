/*
 * Extends the core plugin access with getters for C# namespace-level metrics of a software system,
 * one getter per metric.
 */
package com.landavex.sonargraph.plugin.api.csharp;

import com.landavex.sonargraph.plugin.api.ICoreAccess;

/**
 * CSharp specific plugin API.
 */
public interface ICSharpAccess extends ICoreAccess
{
    /**
     * Getters return boxed types, so a caller that unboxes a null result would throw.
     */
    Integer getNamespaceDependenciesToRemoveMetric();

    Integer getNamespaceParserDependenciesToRemoveMetric();

    Integer getNamespaceStructuralDebtIndexMetric();

    /**
     * This is the only getter typed Float; the others return Integer.
     */
    Float getNamespaceRelativeCyclicityMetric();

    Integer getNamespaceCyclicityMetric();

    Integer getNumberOfNamespacesMetric();

    Integer getNumberOfNamespaceCycleGroupsMetric();

    Integer getNumberOfIgnoredCyclicNamespacesMetric();

    Integer getNumberOfCyclicNamespacesMetric();

    Integer getBiggestNamespaceCycleGroupMetric();
}
