/*
 * Groups issue diff children under one container and decides whether the container counts as
 * changed. getChange relies on the list built by getIssuesWithoutUnchangedResolution, so an issue
 * that list drops can never make the container MODIFIED.
 */
package com.landavex.sonargraph.core.model.system.diff.issue;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;

import java.util.ArrayList;
import java.util.List;

public final class IssuesDiff extends StructureContainerDiff
{
    public IssuesDiff(NamedElement parent)
    {
        super(parent, IssuesDiff.class.getSimpleName());
    }

    /**
     * @return the issues in this container, skipping those with an unchanged resolution as well as added or removed issues that have a resolution.
     */
    public List<IIssueDiff> getIssuesWithoutUnchangedResolution()
    {
        final List<IIssueDiff> issues = new ArrayList<IIssueDiff>();
        for (IIssueDiff next : getChildren(IIssueDiff.class))
        {
            if (next.hasUnchangedResolutionKind() == true)
            {
                continue;
            }

            // An added issue already resolved in the current model, or a removed one that was
            // resolved in the baseline, is left out, so only unresolved additions and removals
            // remain.
            if (next.getChange() == IDiffElement.Change.ADDED && next.getCurrent().getResolution() != null)
            {
                continue;
            }

            if (next.getChange() == IDiffElement.Change.REMOVED && next.getBaseline().hasResolution() == true)
            {
                continue;
            }

            issues.add(next);
        }
        return issues;
    }

    @Override
    public IDiffElement.Change getChange()
    {
        final List<IIssueDiff> issuesWithoutUnchangedResolution = getIssuesWithoutUnchangedResolution();
        // If every remaining issue is UNMODIFIED, or the filter leaves nothing, the result is
        // UNMODIFIED; a single ADDED survivor makes it MODIFIED.
        final boolean anyModifiedIssueExists = issuesWithoutUnchangedResolution.stream().anyMatch(i -> i.getChange() != IDiffElement.Change.UNMODIFIED);
        return anyModifiedIssueExists ? IDiffElement.Change.MODIFIED : IDiffElement.Change.UNMODIFIED;
    }
}
