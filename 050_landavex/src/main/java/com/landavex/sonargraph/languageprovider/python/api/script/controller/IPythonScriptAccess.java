package com.landavex.sonargraph.languageprovider.python.api.script.controller;

import com.landavex.sonargraph.core.api.script.controller.IScriptCoreAccess;

/**
 * Script-facing access to Python structure metrics. Method names say Package where the docs say
 * module. Every getter returns a boxed type that can be null, so unboxing without a check can
 * throw NullPointerException.
 */
public interface IPythonScriptAccess extends IScriptCoreAccess
{
    //Module metrics

    /**
     * Returns the cyclicity of the system in percent
     */
    Float getPackageRelativeCyclicityMetric();

    /**
     * Returns the absolute cyclicity of the system
     */
    Integer getPackageCyclicityMetric();

    /**
     * Returns the number of modules in the system
     */
    Integer getNumberOfPackagesMetric();

    /**
     * Returns the number of module cycle groups in the system
     */
    Integer getNumberOfPackageCycleGroupsMetric();

    /**
     * Returns the number of elements of the biggest module cycle group
     */
    Integer getBiggestPackageCycleGroupMetric();

    /**
     * considers cycles to ignore
     */
    Integer getNumberOfIgnoredCyclicPackagesMetric();

    /**
     * Returns the number of modules involved in cycles
     */
    Integer getNumberOfCyclicPackagesMetric();

    /**
     * Reported separately from getPackageDependenciesToRemoveMetric, so callers must pick the one
     * they mean.
     */
    Integer getPackageParserDependenciesToRemoveMetric();

    Integer getPackageDependenciesToRemoveMetric();

    /**
     * Returns the package structural debt index
     */
    Integer getPackageStructuralDebtIndexMetric();
}
