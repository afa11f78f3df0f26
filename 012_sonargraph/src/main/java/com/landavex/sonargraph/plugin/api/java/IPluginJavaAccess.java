/*
 * Declares read access to Java-specific analysis results, extending the language-based plugin
 * access with getters for package-level dependency, structural debt and cycle metrics, plus a
 * bytecode instruction count.
 */
package com.landavex.sonargraph.plugin.api.java;

import com.landavex.sonargraph.plugin.api.IPluginLanguageBasedAccess;

public interface IPluginJavaAccess extends IPluginLanguageBasedAccess
{
    Integer getPackageDependenciesToRemoveMetric();

    Integer getPackageParserDependenciesToRemoveMetric();

    Integer getPackageStructuralDebtIndexMetric();

    /**
     * The only metric here typed as Float; every other getter returns a boxed Integer.
     */
    Float getPackageRelativeCyclicityMetric();

    Integer getPackageCyclicityMetric();

    Integer getNumberOfPackagesMetric();

    Integer getNumberOfPackageCycleGroupsMetric();

    Integer getNumberOfIgnoredCyclicPackagesMetric();

    Integer getNumberOfCyclicPackagesMetric();

    Integer getBiggestPackageCycleGroupMetric();

    Integer getByteCodeInstructionsMetric();
}
