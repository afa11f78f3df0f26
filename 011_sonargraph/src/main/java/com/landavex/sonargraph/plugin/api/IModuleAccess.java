package com.landavex.sonargraph.plugin.api;

import java.util.List;

/**
 * Represents a module access. All Sonargraph Java elements are exposed through accesses.
 * The Sonargraph Core updates all elements for each analysis run. Because plugins are executed after the update,
 * the elements of the access are always in an invalidated state after the analysis.
 * An access can only be used within a single analysis execution. After that, the plugin has to get a fresh access
 * on an element (through its core access) for a successive analysis.
 */
public interface IModuleAccess extends INamedElementAccess
{

    /**
     * Returns all source roots that belong to this module.
     * The list does not contain source roots from excluded directories.
     */
    List<IDirectoryAccess> getSourceRootDirectories();

    /**
     * Module metrics are boxed Integer or Float, and unboxing a null result throws
     * NullPointerException. Like every method here, they are valid only during the analysis that
     * produced this access.
     */
    Integer getNumberOfIgnoredParserDependencyViolationsMetric();

    Integer getNumberOfParserDependencyViolationsMetric();

    Integer getNumberOfViolatingComponentsMetric();

    /**
     * Deprecated, so new code should not start depending on it.
     */
    @Deprecated
    Integer getNumberOfAllViolatingComponentsMetric();

    Integer getNumberOfComponentViolationsMetric();

    Integer getNumberOfUnassignedComponentsMetric();

    Integer getComponentComponentDependenciesToCutMetric();

    Integer getComponentReferencesToCutMetric();

    Integer getComponentStructuralDebtIndexMetric();

    Float getComponentRelativeCyclicityMetric();

    Integer getComponentCyclicityMetric();

    Integer getTotalLinesMetric();

    Integer getSourceElementCountMetric();

    Float getRACDMetric();

    Integer getNumberOfStatementsMetric();

    Integer getNumberOfIgnoredCyclicComponentsMetric();

    Integer getNumberOfCyclicComponentsMetric();

    Integer getNumberOfComponentsMetric();

    Integer getNumberOfComponentCycleGroupsMetric();

    Float getNCCDMetric();

    Integer getLinesOfCodeMetric();

    Integer getCommentLinesMetric();

    Integer getCodeCommentLinesMetric();

    Integer getCCDMetric();

    Integer getBiggestComponentCycleGroupMetric();

    Float getACDMetric();

    /**
     * Unlike most metrics here, this one has no system-level getter in ICoreAccess.
     */
    Float getMaintainabilityLevelMetric();

    /**
     * @return the language of the module.
     */
    String getLanguage();

    public interface IVisitor
    {
        /**
         * Visitor callback that receives one module access per call.
         */
        void visitModuleAccess(IModuleAccess moduleAccess);
    }
}
