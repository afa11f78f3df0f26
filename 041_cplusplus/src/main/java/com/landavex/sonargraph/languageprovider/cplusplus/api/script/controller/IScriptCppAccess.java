/*
 * Adds C++ directory and namespace metrics to the core script access, one getter per metric.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.script.controller;

import com.landavex.sonargraph.core.api.script.controller.IScriptCoreAccess;

/**
 * The directory and namespace getters mirror each other one for one. Relative cyclicity is the
 * only metric returned as a Float; every other getter returns an Integer.
 */
public interface IScriptCppAccess
    extends IScriptCoreAccess
{

    Integer getDirectoryDependenciesToRemoveMetric();

    Integer getDirectoryParserDependenciesToRemoveMetric();

    Integer getDirectoryStructuralDebtIndexMetric();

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
