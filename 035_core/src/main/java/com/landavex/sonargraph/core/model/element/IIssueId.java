package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

/**
 * Representation of a unique identifier of an issue. Subsystems should define an own enum implementing this interface to define a category of issues.
 */
public interface IIssueId extends IStandardEnumeration
{
    /**
     * How the issue can be edited in the class exclusion / annotation wizard
     */
    enum PatternEditMode
    {
        /** Only the element exclusion list can be edited */
        ELEMENT,
        /** Only the dependency exclusion list can be edited */
        DEPENDENCY,
        /** Both the element and the dependency exclusion list can be edited */
        ELEMENT_AND_DEPENDENCY,
        /** The exclusions are not editable in the class exclusion / annotation wizard */
        UNEDITABLE
    }

    IssueCategory getCategory();

    Severity getSeverity();

    /**
     * Decides which exclusion lists the class exclusion / annotation wizard offers for this issue
     * type.
     */
    PatternEditMode getPatternEditMode();

    /**
     * Optional information that can be added to presentations of issue ids.
     *
     * @return
     * an empty string by default
     */
    default String getInformation()
    {
        // Never null by default, so presentations can append the result without a check.
        return "";
    }

    /**
     * Some issues are not resolvable using refactoring
     */
    default boolean isResolvable()
    {
        // Override to return false for issue types that refactoring cannot resolve.
        return true;
    }

    /**
     * In the UI some issues need to be visually marked differently since they are not statically
     * available but generated dynamically, e.g. when the system is rebuilt.
     *
     * @return does this issue type get generated dynamically
     */
    default boolean isDynamic()
    {
        return false;
    }

    /**
     * Issues of preview-only category cannot be excluded, filtered or resolved
     */
    default boolean previewOnly()
    {
        return false;
    }

    /**
     * FactsModel uses this flag to select which issues and issue ids it reports as its own.
     */
    boolean isFactsModelIssue();

    /**
     * Is this issue type persisted in XML or is it only available as dynamic artifact?
     */
    boolean persist();

    boolean requiresIndividualResolution();
}
