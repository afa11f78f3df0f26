/*
 * Declares the package-level cycle, size and structural-debt metrics that a script can query for a
 * Python system, on top of the core script access; each getter returns a boxed value.
 */
package com.landavex.sonargraph.languageprovider.python.api.script.controller;

import com.landavex.sonargraph.core.api.script.controller.IScriptCoreAccess;

public interface IScriptPythonAccess extends IScriptCoreAccess
{
    Integer getBiggestPackageCycleGroupMetric();

    Integer getNumberOfCyclicPackagesMetric();

    Integer getNumberOfIgnoredCyclicPackagesMetric();

    Integer getNumberOfPackageCycleGroupsMetric();

    Integer getNumberOfPackagesMetric();

    Integer getPackageCyclicityMetric();

    /**
     * Unlike the other metrics here, this one is returned as a Float rather than an Integer.
     */
    Float getPackageRelativeCyclicityMetric();

    Integer getPackageStructuralDebtIndexMetric();

    Integer getPackageParserDependenciesToRemoveMetric();

    Integer getPackageDependenciesToRemoveMetric();
}
