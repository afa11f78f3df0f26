/*
 * Extends the core access with getters for package-level metrics of a Python system: cyclic and
 * ignored cyclic packages, cycle groups, cyclicity, structural debt and dependencies to remove.
 */
package com.landavex.sonargraph.plugin.api.python;

import com.landavex.sonargraph.plugin.api.ICoreAccess;

public interface IPythonAccess extends ICoreAccess
{
    Integer getNumberOfCyclicPackagesMetric();

    Integer getNumberOfIgnoredCyclicPackagesMetric();

    Integer getNumberOfPackageCycleGroupsMetric();

    /**
     * Only relative cyclicity is a Float; every other metric here is returned as a boxed Integer.
     */
    Float getPackageRelativeCyclicityMetric();

    Integer getNumberOfPackagesMetric();

    Integer getPackageCyclicityMetric();

    Integer getBiggestPackageCycleGroupMetric();
    
    Integer getPackageStructuralDebtIndexMetric();

    Integer getPackageParserDependenciesToRemoveMetric();
    
    Integer getPackageDependenciesToRemoveMetric();
}
