/*
 * Declares namespace-level metric getters for C# systems, grouped by the quality aspect and
 * indicator headings below; the boxed return types let an implementation return null instead of a
 * number.
 */
package com.landavex.sonargraph.plugin.api.csharp;

import com.landavex.sonargraph.plugin.api.IPluginLanguageBasedAccess;

public interface IPluginCSharpAccess extends IPluginLanguageBasedAccess
{
    //Namespace Quality Aspect
    public Integer getNamespaceDependenciesToRemoveMetric();

    public Integer getNamespaceParserDependenciesToRemoveMetric();

    public Integer getNamespaceStructuralDebtIndexMetric();

    /**
     * Unlike the other getters, which return Integer, this one returns a Float.
     */
    public Float getNamespaceRelativeCyclicityMetric();

    public Integer getNamespaceCyclicityMetric();

    //Cyclic Namespaces Quality Indicator
    public Integer getNumberOfNamespacesMetric();

    public Integer getNumberOfNamespaceCycleGroupsMetric();

    public Integer getNumberOfIgnoredCyclicNamespacesMetric();

    public Integer getNumberOfCyclicNamespacesMetric();

    public Integer getBiggestNamespaceCycleGroupMetric();

}
