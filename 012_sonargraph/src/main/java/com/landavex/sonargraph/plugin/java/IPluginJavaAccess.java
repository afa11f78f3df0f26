/*
 * Plugin-side Java language access exposing package-level cycle and structural debt metrics plus a
 * byte code instruction count.
 */
package com.landavex.sonargraph.plugin.java;

import com.landavex.sonargraph.api.IPluginLanguageBasedAccess;

public interface IPluginJavaAccess extends IPluginLanguageBasedAccess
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

    /**
     * The only metric here not tied to packages; like the others it is boxed and may be null.
     */
    Integer getByteCodeInstructionsMetric();
}
