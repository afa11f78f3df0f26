/*
 * Pairs baseline named-element issues with current ones and builds the diff entries for them.
 * findExactMatchingIssue looks for a current issue with the same provider and description, and
 * createIssueDiff wraps a baseline/current pair with its change kind and an optional description.
 * The change describer given at construction is handed to the superclass.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.GenericNamedElementIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssueDiff;
import com.landavex.sonargraph.integration.access.model.INamedElementIssue;

import java.util.Set;

final class NamedElementIssueDiffer2 extends SimpleIssueMatcher<INamedElementIssue, NamedElementIssue>
{
    public NamedElementIssueDiffer2(final IssueChangeDescriber<INamedElementIssue, NamedElementIssue> resolutionChangeProvider)
    {
        super(resolutionChangeProvider);
    }

    @Override
    protected IssueDiff<INamedElementIssue, NamedElementIssue> createIssueDiff(final NamedElement parent, final INamedElementIssue baselineIssue,
            final NamedElementIssue currentIssue, final IDiffElement.Change change, final String changeDescription)
    {
        // A null description selects the constructor without a description argument.
        if (changeDescription == null)
        {
            return new GenericNamedElementIssueDiff(parent, baselineIssue, currentIssue, change);
        }

        return new GenericNamedElementIssueDiff(parent, baselineIssue, currentIssue, change, changeDescription);
    }

    @Override
    protected SimpleIssueMatcher.MatchResult<INamedElementIssue, NamedElementIssue> findExactMatchingIssue(
            final INamedElementIssue baselineIssue, final Set<NamedElementIssue> currentIssues)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'findExactMatchingIssue' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'findExactMatchingIssue' must not be null";

        // An empty set returns null, the same no-match result the loop gives when nothing fits.
        if (currentIssues.isEmpty())
        {
            return null;
        }

        // Returns the first current issue, in the set's iteration order, whose provider standard
        // name equals the baseline provider's name and whose description is equal; if several
        // qualify, that order decides.
        for (final NamedElementIssue nextCurrent : currentIssues)
        {
            if (baselineIssue.getIssueProvider().getName().equals(nextCurrent.getProvider().getStandardName()))
            {
                if (baselineIssue.getDescription().equals(nextCurrent.getDescription()))
                {
                    // An exact match is reported as UNMODIFIED with the value 1 and an empty
                    // description.
                    return new SimpleIssueMatcher.MatchResult<INamedElementIssue, NamedElementIssue>(baselineIssue, nextCurrent, 1,
                            IDiffElement.Change.UNMODIFIED, "");
                }
            }
        }

        return null;
    }
}
