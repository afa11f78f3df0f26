/*
 * Declares a Python-specific access view that extends the language-based plugin access and exposes
 * package-level metrics as getters, covering cycles, package counts and structural debt. Each
 * return type is boxed, so it can be null, and unboxing it unchecked would throw
 * NullPointerException.
 */
package com.landavex.sonargraph.plugin.api.python;

import com.landavex.sonargraph.plugin.api.IPluginLanguageBasedAccess;

public interface IPluginPythonAccess extends IPluginLanguageBasedAccess
{
    Integer getBiggestPackageCycleGroupMetric();

    Integer getNumberOfCyclicPackagesMetric();

    Integer getNumberOfIgnoredCyclicPackagesMetric();

    Integer getNumberOfPackageCycleGroupsMetric();

    Integer getNumberOfPackagesMetric();

    Integer getPackageCyclicityMetric();

    /**
     * This is the only metric typed as Float, so its value can be fractional.
     */
    Float getPackageRelativeCyclicityMetric();

    Integer getPackageStructuralDebtIndexMetric();

    Integer getPackageParserDependenciesToRemoveMetric();

    Integer getPackageDependenciesToRemoveMetric();
}
