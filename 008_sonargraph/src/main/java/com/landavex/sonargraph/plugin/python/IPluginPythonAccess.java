/*
 * Extends IPluginLanguageBasedAccess with ten getters for package-level metrics, such as package
 * counts, cycle groups, cyclicity, structural debt and dependencies to remove, each returning a
 * boxed number.
 */
package com.landavex.sonargraph.plugin.python;

import com.landavex.sonargraph.api.IPluginLanguageBasedAccess;

public interface IPluginPythonAccess extends IPluginLanguageBasedAccess
{
    Integer getNumberOfPackagesMetric();

    Integer getNumberOfCyclicPackagesMetric();

    Integer getNumberOfIgnoredCyclicPackagesMetric();

    Integer getNumberOfPackageCycleGroupsMetric();

    Integer getBiggestPackageCycleGroupMetric();

    /**
     * The only getter here typed Float; every other metric in this interface returns an Integer.
     */
    Float getPackageRelativeCyclicityMetric();

    Integer getPackageCyclicityMetric();

    Integer getPackageStructuralDebtIndexMetric();

    /**
     * @return "packageParserDependenciesToRemove" metric value
     */
    Integer getPackageParserDependenciesToRemoveMetric();

    /**
     * @return "packageDependenciesToRemove" metric value
     */
    Integer getPackageDependenciesToRemoveMetric();
}
