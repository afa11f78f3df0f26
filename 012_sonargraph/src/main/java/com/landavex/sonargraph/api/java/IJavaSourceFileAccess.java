/*
 * Java source file view exposing coupling, cohesion, dependency, instability and visibility
 * metrics, plus a visitor callback.
 */
package com.landavex.sonargraph.api.java;

import com.landavex.sonargraph.api.ISourceFileAccess;

public interface IJavaSourceFileAccess extends ISourceFileAccess
{
    Integer getPhysicalCouplingMetric();
    Integer getPhysicalCohesioneMetric();

    /**
     * Dependency metrics come in System and Module pairs, one getter per scope; every return type
     * is boxed, so a value may be null.
     */
    Integer getUsedFromSystemMetric();
    Integer getUsedFromModuleMetric();
    Integer getDependsUponSystemMetric();
    Integer getDependsUponModuleMetric();

    Integer getNumberOfOutgoingDependenciesSystemMetric();
    Integer getNumberOfOutgoingDependenciesModuleMetric();

    Integer getNumberOfIncomingDependenciesSystemMetric();
    Integer getNumberOfIncomingDependenciesModuleMetric();

    /**
     * Instability is returned as a Float, unlike the integer counts above, with one value per
     * scope.
     */
    Float getInstabilitySystemMetric();
    Float getInstabilityModuleMetric();

    Float getFanInVisibilityModuleMetric();
    Float getFanOutVisibilityModuleMetric();

    Float getFanInVisibilitySystemMetric();
    Float getFanOutVisibilitySystemMetric();

    Integer getNumberOfTypesMetric();

    public interface IVisitor
    {
        void visitJavaSourceFileAccess(IJavaSourceFileAccess sourceFile);
    }
}
