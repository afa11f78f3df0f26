package com.landavex.sonargraph.core.model.snapshot;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public interface IIssueId extends IStandardEnumeration
{
    IssueCategory getCategory();

    Severity getSeverity();

    PatternEditMode getPatternEditMode();

    /**
     * Empty string rather than null when there is no extra information.
     */
    default String getInformation()
    {
        return "";
    }

    /**
     * Issues are resolvable by default; issues that cannot be resolved return false.
     */
    default boolean isResolvable()
    {
        return true;
    }

    /**
     * Issues are non-dynamic unless an implementation overrides this.
     */
    default boolean isDynamic()
    {
        return false;
    }

    /**
     * Returns false by default.
     */
    default boolean previewOnly()
    {
        return false;
    }

    /**
     * Returns true if the issue has been created while processing a facts model
     */
    boolean isFactsModelIssue();

    boolean persist();

    /**
     * @return True for issues that have a unique key describing the issue
     */
    boolean requiresIndividualResolution();

    /**
     * Which parts of an issue pattern may be edited; UNEDITABLE allows none.
     */
    enum PatternEditMode
    {
        ELEMENT,
        DEPENDENCY,
        ELEMENT_AND_DEPENDENCY,
        UNEDITABLE
    }
}
