/*
 * Exposes system-wide Java package metrics on top of the core access, plus a bytecode instruction
 * count. Each value is boxed (Integer, or Float for relative cyclicity), so callers that unbox it
 * should check for null first.
 */
package com.landavex.sonargraph.plugin.api.java;

import com.landavex.sonargraph.plugin.api.ICoreAccess;

public interface IJavaAccess extends ICoreAccess
{

    Integer getPackageDependenciesToRemoveMetric();

    Integer getPackageParserDependenciesToRemoveMetric();

    Integer getPackageStructuralDebtIndexMetric();

    Float getPackageRelativeCyclicityMetric();

    Integer getPackageCyclicityMetric();

    Integer getNumberOfPackagesMetric();

    Integer getNumberOfPackageCycleGroupsMetric();

    Integer getNumberOfIgnoredCyclicPackagesMetric();

    Integer getNumberOfCyclicPackagesMetric();

    Integer getBiggestPackageCycleGroupMetric();

    Integer getByteCodeInstructionsMetric();

}
