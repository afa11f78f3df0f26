/*
 * Pairs baseline named-element issues with current ones and builds the diff record for each
 * pairing. An exact match needs the baseline issue's provider name to equal the current issue's
 * provider standard name, and both descriptions to be equal. The first such issue in list order is
 * returned, so later duplicates are never picked.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.GenericNamedElementIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssueDiff;
import com.landavex.sonargraph.integration.access.model.INamedElementIssue;

import java.util.List;

final class GenericNamedElementIssueDiffer extends SimpleIssueMatcher<INamedElementIssue, NamedElementIssue>
{
    public GenericNamedElementIssueDiffer(ResolutionChangeProvider<INamedElementIssue, NamedElementIssue> resolutionChangeProvider, boolean debugMode)
    {
        super(resolutionChangeProvider, debugMode);
    }

    @Override
    protected IssueDiff<INamedElementIssue, NamedElementIssue> createIssueDiff(NamedElement parent, INamedElementIssue baselineIssue,
            NamedElementIssue currentIssue, IDiffElement.Change change, String changeDescription)
    {
        // Without a description text, the constructor that takes no description is used, so null
        // is never passed on as a description.
        if (changeDescription == null)
        {
            return new GenericNamedElementIssueDiff(parent, baselineIssue, currentIssue, change);
        }
        return new GenericNamedElementIssueDiff(parent, baselineIssue, currentIssue, change, changeDescription);
    }

    @Override
    protected NamedElementIssue findExactMatchingIssue(INamedElementIssue baselineIssue, List<NamedElementIssue> currentIssues)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'findExactMatchingIssue' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'findExactMatchingIssue' must not be null";

        // An empty list has no candidate, so null is returned before the loop starts.
        if (currentIssues.isEmpty() == true)
        {
            return null;
        }

        for (NamedElementIssue nextCurrent : currentIssues)
        {
            // Both tests must hold, and both use equals, so the comparison is case-sensitive.
            if (baselineIssue.getIssueProvider().getName().equals(nextCurrent.getProvider().getStandardName()) == true
                    && baselineIssue.getDescription().equals(nextCurrent.getDescription()) == true)
            {
                return nextCurrent;
            }
        }

        // Null means that no current issue matched exactly.
        return null;
    }
}
