package com.landavex.sonargraph.api.java;

import com.landavex.sonargraph.api.IDirectoryAccess;
import com.landavex.sonargraph.api.IModuleAccess;

import java.util.List;

/**
 * Offers the same package metric getters as IPluginJavaAccess; keep both lists in step when adding
 * one.
 */
public interface IJavaModuleAccess extends IModuleAccess
{
    /**
     * Retrieves the java class file root directories that belong to this module.
     * @return an immutable list of IDirectoryAccess instances, never null.
     */
    List<IDirectoryAccess> getClassRootDirectories();

    /**
     * All metrics are boxed Integer or Float, so unboxing them needs a null check.
     */
    Integer getPackageDependenciesToRemoveMetric();


    Integer getPackageParserDependenciesToRemoveMetric();


    Integer getPackageStructuralDebtIndexMetric();

    /**
     * The only fractional package metric; the others here are Integer values.
     */
    Float getPackageRelativeCyclicityMetric();

    Integer getPackageCyclicityMetric();

    Integer getNumberOfPackagesMetric();

    Integer getNumberOfPackageCycleGroupsMetric();

    Integer getNumberOfIgnoredCyclicPackagesMetric();


    Integer getNumberOfCyclicPackagesMetric();

    /**
     * General metric: Size of biggest cyclicity: Returns the number of elements being involved in the cycle group with the biggest amount of elements.
     * @return  biggest cyclicity, or {@link Integer#MIN_VALUE} if element size could not be determined.
     */
    Integer getBiggestPackageCycleGroupMetric();

    /**
     * @return the average public visibility metric of all Java root types contained in files of this module. 
     */
    Float getAveragePublicVisibility();

    public interface IVisitor
    {
        void visitJavaModuleAccess(IJavaModuleAccess module);
    }
}
