package com.landavex.sonargraph.core.model.element;

import java.util.Date;

/**
 * Resolution attached to issues. When ignores returns true, the matched issues are no longer
 * shown.
 */
public interface IResolution
{
    /**
     * Add an associated issue to the resolution.
     *
     * @param generatedIssue the issue to be associated.
     */
    void addAssociatedIssue(IIssue generatedIssue);

    /**
     * @return true if the issue will not be shown anymore
     */
    boolean ignores();

    boolean isBasedOnGeneratedIssue();

    String getImageResourceName();

    Date getDate();

    Priority getPriority();

    String getAssignee();

    String getDescription();

    String getIssuePrefix();
}
