/*
 * Per-module counterpart of the package metrics on IJavaAccess. It has the same ten getters but no
 * bytecode instruction count, plus a visitor callback.
 */
package com.landavex.sonargraph.plugin.api.java;

import com.landavex.sonargraph.plugin.api.IModuleAccess;

/**
 * @invisible
 */
public interface IJavaModuleAccess extends IModuleAccess
{

    Integer getPackageDependenciesToRemoveMetric();

    Integer getPackageParserDependenciesToRemoveMetric();

    Integer getPackageStructuralDebtIndexMetric();

    /**
     * Relative cyclicity is the only Float here; the other nine metrics are boxed Integer values.
     */
    Float getPackageRelativeCyclicityMetric();

    Integer getPackageCyclicityMetric();

    Integer getNumberOfPackagesMetric();

    Integer getNumberOfPackageCycleGroupsMetric();

    Integer getNumberOfIgnoredCyclicPackagesMetric();

    Integer getNumberOfCyclicPackagesMetric();

    Integer getBiggestPackageCycleGroupMetric();

    public interface IVisitor
    {
        void visitJavaModuleAccess(IJavaModuleAccess access);
    }
}
