package com.landavex.sonargraph.api;

import java.io.File;

/**
 * Defines language independent access to the SonarGraph base model.
 */
public interface IPluginCoreAccess extends IBaseCoreAccess
{
    /**
     * Use this method for getting access to roots that are outside a software system.
     * @param qualifiedName the qualified name of the external root to get access to.
     * @param presentationName use this name whenever references to this root are presented.
     * @return the external access.
     */
    IExternalAccess getExternalRoot(String qualifiedName, String presentationName);

    /**
     * Adds an issue.
     *
     * @param element the model element for which the issue shall be managed.
     * @param pluginIssueId corresponding plugin issue id.
     * @param message the message text of the issue.
     * @param line the line where the issue occurred.
     * @return true if issue could be added, false otherwise.
     *
     */
    boolean addIssue(IElementAccess element, IPluginIssueId pluginIssueId, String message, int line);

    /**
     * @return the average component dependency cycle metric (ACD). May return null if metric could not be calculated.
     */
    Float getACDMetric();

    /**
     * @return the biggest component cycle group metric. May return null if metric could not be calculated.
     */
    Integer getBiggestComponentCycleGroupMetric();

    /**
     * @return the code comment lines metric. May return null if metric could not be calculated.
     */
    Integer getCodeCommentLinesMetric();

    /**
     * @return the comment lines metric. May return null if metric could not be calculated.
     */
    Integer getCommentLinesMetric();

    /**
     * @return the component dependency cycle metric (CCD). May return null if metric could not be calculated.
     */
    Integer getCCDMetric();

    /**
     * @return the lines of code metric. May return null if metric could not be calculated.
     */
    Integer getLinesOfCodeMetric();

    /**
     * @return the weighted component dependency cycle (NCCD) metric. May return null if metric could not be calculated.
     */
    Float getNCCDMetric();

    /**
     * @return the number of component cycle groups metric. May return null if metric could not be calculated.
     */
    Integer getNumberOfComponentCycleGroupsMetric();

    /**
     * @return the component count metric. May return null if metric could not be calculated.
     */
    Integer getNumberOfComponentsMetric();

    /**
     * @return the cyclic component count metric. May return null if metric could not be calculated.
     */
    Integer getNumberOfCyclicComponentsMetric();

    /**
     * @return number of ignored cyclic components. May return null if metric could not be calculated.
     */
    Integer getNumberOfIgnoredCyclicComponentsMetric();

    /**
     * @return the number of statements metric. May return null if metric could not be calculated
     */
    Integer getNumberOfStatementsMetric();

    /**
     * @return the propagation cost metric. May return null if metric could not be calculated.
     */
    Float getPropagationCostMetric();

    /**
     * @return the source element count metric. May return null if metric could not be calculated.
     */
    Integer getSourceElementCountMetric();

    /**
     * @return the total lines metric. May return null if metric could not be calculated.
     */
    Integer getTotalLinesMetric();

    /**
     * @return the number of code duplicates metric. May return null if metric could not be calculated and 0 if it was calculated but no duplicates were found.
     */
    Integer getNumberOfCodeDuplicatesMetric();

    /**
     * @return the number of duplicated lines metric. May return null if metric could not be calculated.
     */
    Integer getNumberOfDuplicatedLinesMetric();

    /**
     * @return number of ignored code duplicates. May return null if metric could not be calculated.
     */
    Integer getNumberOfIgnoredCodeDuplicatesMetric();

    /**
     * @return biggest module relative average component dependency. May return null if metric could not be calculated.
     */
    Float getBiggestModuleACDMetric();

    /**
     * @return component cyclicity. May return null if metric could not be calculated.
     */
    Integer getComponentCyclicityMetric();

    /**
     * @return component relative cyclicity. May return null if metric could not be calculated.
     */
    Float getComponentRelativeCyclicityMetric();

    /**
     * @return structural debt index. May return null if metric could not be calculated.
     */
    Integer getComponentStructuralDebtIndexMetric();

    /**
     * @return number of 'parser dependencies to remove'. May return null if metric could not be calculated.
     */
    Integer getComponentParserDependenciesToRemoveMetric();

    /**
     * @return number of 'dependencies to remove'. May return null if metric could not be calculated.
     */
    Integer getComponentDependenciesToRemoveMetric();

    /**
     * @return number of warnings related to unassigned components. May return null if metric could not be calculated.
     */
    Integer getNumberOfUnassignedComponentsMetric();

    /**
     * @return number of component violations. May return null if metric could not be calculated.
     */
    Integer getNumberOfComponentViolationsMetric();

    /**
     * @return number of components having at least one violation. May return null if metric could not be calculated.
     */
    Integer getNumberOfViolatingComponentsMetric();

    /**
     * @return number of parser dependency violations. May return null if metric could not be calculated.
     */
    Integer getNumberOfParserDependencyViolationsMetric();

    /**
     * @return number of ignored parser dependency violations. May return null if metric could not be calculated.
     */
    Integer getNumberOfIgnoredParserDependencyViolationsMetric();

    /**
     * Hidden data area for this plugin for storing cache data, etc.
     * @param name of subdirectory, may be null
     * @return the directory. If the directory name is null, the root directory of the area is returned.
     */
    File getHiddenDataDirectory(String name);
}
