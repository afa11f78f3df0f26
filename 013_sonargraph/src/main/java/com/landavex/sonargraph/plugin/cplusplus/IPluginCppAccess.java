/*
 * Declares the getters through which a plugin reads C/C++ analysis metrics, in two matching groups
 * for directories and namespaces: cycle-group figures (dependencies to remove, structural debt
 * index, cyclicity) and element counts. Each getter returns a boxed Integer or Float, and relative
 * cyclicity is the only Float in each group.
 */
package com.landavex.sonargraph.plugin.cplusplus;

import com.landavex.sonargraph.api.IPluginLanguageBasedAccess;

public interface IPluginCppAccess extends IPluginLanguageBasedAccess
{

    /*
     *  C++ specific directory part-of-cycle group metrics
     */
    Integer getDirectoryDependenciesToRemoveMetric();

    Integer getDirectoryParserDependenciesToRemoveMetric();

    Integer getDirectoryStructuralDebtIndexMetric();

    /**
     * Typed as Float, unlike the Integer cyclicity getter below, so it can hold a fractional
     * value.
     */
    Float getDirectoryRelativeCyclicityMetric();

    Integer getDirectoryCyclicityMetric();

    /*
     *  C++ specific namespace part-of-cycle group metrics
     */
    Integer getNamespaceDependenciesToRemoveMetric();

    Integer getNamespaceParserDependenciesToRemoveMetric();

    Integer getNamespaceStructuralDebtIndexMetric();

    Float getNamespaceRelativeCyclicityMetric();

    Integer getNamespaceCyclicityMetric();

    /*
     *
     *  C++ specific metrics
     *
     */

    /*
     * Directory metrics
     */
    Integer getNumberOfDirectoriesMetric();

    Integer getNumberOfDirectoryCycleGroupsMetric();

    /**
     * Ignored cyclic directories get their own getter, apart from the cyclic-directory count
     * below.
     */
    Integer getNumberOfIgnoredCyclicDirectoriesMetric();

    Integer getNumberOfCyclicDirectoriesMetric();

    Integer getBiggestDirectoryCycleGroupMetric();

    /*
     * Namespace metrics
     */
    Integer getNumberOfNamespacesMetric();

    /**
     * Namespace counts mirror the directory counts above one for one.
     */
    Integer getNumberOfNamespaceCycleGroupsMetric();

    Integer getNumberOfIgnoredCyclicNamespacesMetric();

    Integer getNumberOfCyclicNamespacesMetric();

    Integer getBiggestNamespaceCycleGroupMetric();

}
