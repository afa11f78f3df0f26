/*
 * Declares C++ metric getters on top of ICoreAccess. They cover directories and namespaces alike:
 * dependencies to remove, parser dependencies to remove, structural debt index, relative cyclicity
 * and cyclicity, plus counts of elements, cycle groups, ignored and cyclic elements, and the
 * biggest cycle group.
 */
package com.landavex.sonargraph.plugin.api.cplusplus;

import com.landavex.sonargraph.plugin.api.ICoreAccess;

public interface ICppAccess extends ICoreAccess
{
    Integer getDirectoryDependenciesToRemoveMetric();

    Integer getDirectoryParserDependenciesToRemoveMetric();

    Integer getDirectoryStructuralDebtIndexMetric();

    /**
     * Only the relative cyclicity getters return Float; the rest return Integer, and these boxed
     * types allow a null result.
     */
    Float getDirectoryRelativeCyclicityMetric();

    Integer getDirectoryCyclicityMetric();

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

    Integer getNumberOfNamespacesMetric();

    Integer getNumberOfNamespaceCycleGroupsMetric();

    Integer getNumberOfIgnoredCyclicNamespacesMetric();

    Integer getNumberOfCyclicNamespacesMetric();

    Integer getBiggestNamespaceCycleGroupMetric();
}
