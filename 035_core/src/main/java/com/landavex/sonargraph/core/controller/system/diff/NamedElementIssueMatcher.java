/*
 * Matches a baseline named-element issue to a current one and wraps the outcome in a
 * GenericNamedElementIssueDiff. A match requires equal provider names and equal descriptions. The
 * first current issue that satisfies both is reported as an exact, unmodified match.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.issue.GenericNamedElementIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssueDiff;
import com.landavex.sonargraph.integration.access.model.INamedElementIssue;

import java.util.Set;

final class NamedElementIssueMatcher extends SimpleIssueMatcher<INamedElementIssue, NamedElementIssue>
{
    public NamedElementIssueMatcher(IResolutionChangeProvider<INamedElementIssue, NamedElementIssue> resolutionChangeProvider)
    {
        super(resolutionChangeProvider);
    }

    @Override
    protected IssueDiff<INamedElementIssue, NamedElementIssue> createDiff(NamedElement parent, INamedElementIssue baselineIssue,
            NamedElementIssue currentIssue, Change change, String changeDescription)
    {
        // The constructor without a description is used when none is given, so a null description
        // never reaches the diff.
        if (changeDescription == null)
        {
            return new GenericNamedElementIssueDiff(parent, baselineIssue, currentIssue, change);
        }
        else
        {
            return new GenericNamedElementIssueDiff(parent, baselineIssue, currentIssue, change, changeDescription);
        }
    }

    @Override
    protected MatchResult<INamedElementIssue, NamedElementIssue> findMatchingIssue(INamedElementIssue baselineIssue,
            Set<NamedElementIssue> currentIssues)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'findExactMatchingIssue' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'findExactMatchingIssue' must not be null";

        // An empty current set returns null, the same result as finding no match.
        if (currentIssues.isEmpty())
        {
            return null;
        }

        // The current issues are a Set, so when several issues match, which one is returned
        // depends on iteration order. The baseline provider name is compared with the current
        // provider's standard name.
        for (NamedElementIssue nextCurrent : currentIssues)
        {
            if (baselineIssue.getIssueProvider().getName().equals(nextCurrent.getProvider().getStandardName())
                    && baselineIssue.getDescription().equals(nextCurrent.getDescription()))
            {
                // A match is reported with score 1.0, UNMODIFIED and an empty change description.
                return new MatchResult<>(baselineIssue, nextCurrent, 1.0, Change.UNMODIFIED, "");
            }
        }
        return null;
    }
}
