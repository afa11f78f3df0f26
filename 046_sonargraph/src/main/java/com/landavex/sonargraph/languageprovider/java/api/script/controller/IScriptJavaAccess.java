/*
 * Lists package-level and bytecode metrics that a Java script context can query, on top of the
 * core script access.
 */
package com.landavex.sonargraph.languageprovider.java.api.script.controller;

import com.landavex.sonargraph.core.api.script.controller.IScriptCoreAccess;

public interface IScriptJavaAccess extends IScriptCoreAccess
{
    Integer getBiggestPackageCycleGroupMetric();

    Integer getNumberOfCyclicPackagesMetric();

    Integer getNumberOfIgnoredCyclicPackagesMetric();

    Integer getNumberOfPackageCycleGroupsMetric();

    Integer getNumberOfPackagesMetric();

    Integer getPackageCyclicityMetric();

    /**
     * This is the only getter here that returns a Float; every other one gives an Integer.
     */
    Float getPackageRelativeCyclicityMetric();

    Integer getPackageStructuralDebtIndexMetric();

    Integer getPackageParserDependenciesToRemoveMetric();

    Integer getPackageDependenciesToRemoveMetric();

    Integer getByteCodeInstructionsMetric();
}
