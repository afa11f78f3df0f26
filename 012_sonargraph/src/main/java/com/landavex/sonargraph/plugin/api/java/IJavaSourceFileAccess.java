/*
 * Adds coupling, cohesion, dependency and instability metrics to a source file access. Most come
 * in pairs, one for the whole system and one for the file's own module.
 */
package com.landavex.sonargraph.plugin.api.java;

import com.landavex.sonargraph.plugin.api.ISourceFileAccess;

public interface IJavaSourceFileAccess extends ISourceFileAccess
{
    Integer getPhysicalCouplingMetric();

    Integer getPhysicalCohesioneMetric();

    Integer getUsedFromSystemMetric();

    Integer getUsedFromModuleMetric();

    Integer getDependsUponSystemMetric();

    Integer getDependsUponModuleMetric();

    Integer getNumberOfOutgoingDependenciesSystemMetric();

    Integer getNumberOfOutgoingDependenciesModuleMetric();

    Integer getNumberOfIncomingDependenciesSystemMetric();

    Integer getNumberOfIncomingDependenciesModuleMetric();

    /**
     * The two instability values are Float, while every other metric here is a boxed Integer.
     */
    Float getInstabilitySystemMetric();

    Float getInstabilityModuleMetric();

    /**
     * Unlike the paired metrics above, the type count exists only at module scope.
     */
    Integer getNumberOfTypesModuleMetric();

    public interface IVisitor
    {
        void visitJavaSourceFileAccess(IJavaSourceFileAccess javaSourceFileAccess);
    }
}
