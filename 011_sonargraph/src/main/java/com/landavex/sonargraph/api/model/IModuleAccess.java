package com.landavex.sonargraph.api.model;

import java.util.List;

/**
 * A module of the system, owning its source root directories and the module-level metrics. Every
 * metric is a boxed Integer or Float, so it must be checked before unboxing.
 * getComponentRelativeCyclicityMetric lies between 0% and 100%. getPropagationCostMetric lies in
 * (0%, 100%], so it is never exactly zero. getLinesOfCodeMetric leaves out whitespace and
 * non-documentation comment lines, while getTotalLinesMetric counts every line.
 * getNumberOfAllViolatingComponentsMetric is deprecated in favour of
 * getNumberOfViolatingComponentsMetric.
 */
public interface IModuleAccess extends INamedElementAccess
{
    /**
     * @return the source root directories for this module
     */
    List<IDirectoryAccess> getSourceRootDirectories();

    /**
     * @return number of ignored parser dependency violations
     */
    Integer getNumberOfIgnoredParserDependencyViolationsMetric();

    /**
     * @return number of parser dependency violations
     */
    Integer getNumberOfParserDependencyViolationsMetric();

    /**
     * @return number of components involved in violations
     */
    Integer getNumberOfViolatingComponentsMetric();

    /**
     * @deprecated - use {@link #getNumberOfViolatingComponentsMetric()}
     *
     *@return number of all components involved in violations
     */
    @Deprecated
    Integer getNumberOfAllViolatingComponentsMetric();

    /**
     *
     * @return number of architecture violations (violating component dependencies)
     */
    Integer getNumberOfComponentViolationsMetric();

    /**
     *
     * @return number of script elements unassigned to a component
     */
    Integer getNumberOfUnassignedComponentsMetric();

    /**
     * @return number of component dependencies to be cut in order to make the component dependency graph acyclical
     */
    Integer getComponentComponentDependenciesToCutMetric();

    /**
     * @return number of references to be cut in order to make the component dependency graph acyclical
     */
    Integer getComponentReferencesToCutMetric();

    /**
     * @return the component structural debt index
     */
    Integer getComponentStructuralDebtIndexMetric();

    /**
     * @return relative component cyclicity. Value between 0% and 100%.
     */
    Float getComponentRelativeCyclicityMetric();

    /**
     * @return component cyclicity in percent.
     */
    Integer getComponentCyclicityMetric();

    /**
     * @return number of lines (including whitespace)
     */
    Integer getTotalLinesMetric();

    /**
     * @return number of source elements
     */
    Integer getSourceElementCountMetric();

    /**
     * @return propagation cost (0%, 100%]
     */
    Float getPropagationCostMetric();

    /**
     * @return number of statements
     */
    Integer getNumberOfStatementsMetric();

    /**
     * @return some components in cycle groups can be ignored, so regard only the other components
     */
    Integer getNumberOfIgnoredCyclicComponentsMetric();

    /**
     * @return number of cyclic components
     */
    Integer getNumberOfCyclicComponentsMetric();

    /**
     * @return number of components
     */
    Integer getNumberOfComponentsMetric();

    /**
     * @return number of cyclic groups
     */
    Integer getNumberOfComponentCycleGroupsMetric();

    /**
     * @return relative normalized component dependency (specialization level)
     */
    Float getNCCDMetric();

    /**
     * @return lines of code (source lines without whitespace and non-documentation comments)
     */
    Integer getLinesOfCodeMetric();

    /**
     * @return number of comment lines
     */
    Integer getCommentLinesMetric();

    /**
     * @return number of comment lines plus code lines where a comment ends
     */
    Integer getCodeCommentLinesMetric();

    /**
     * @return cumulative component dependency (maintainability level)
     */
    Integer getCCDMetric();

    /**
     * @return biggest group without considering ignored groups
     */
    Integer getBiggestComponentCycleGroupMetric();

    /**
     * @return average component (specific) dependencies
     */
    Float getACDMetric();

    /**
     * @return maintainability level
     */
    Float getMaintainabilityLevelMetric();

    /**
     * @return the language
     */
    String getLanguage();

    /**
     * Visitor interface that can be used to visit a {@code IModuleAccess}
     */
    interface IVisitor
    {
        /**
         * @param module the request element access to visit
         */
        void visitModuleAccess(IModuleAccess module);
    }
}
