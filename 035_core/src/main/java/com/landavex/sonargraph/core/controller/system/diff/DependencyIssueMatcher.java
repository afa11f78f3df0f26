/*
 * Pairs a baseline dependency issue with a current one and wraps the outcome in a
 * DependencyIssueDiff. A candidate matches when its provider, its description and the fully
 * qualified name of its target endpoint all equal the baseline's. Names are resolved through the
 * owning diff processor, and the first matching candidate is returned with full confidence and no
 * change.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.DependencyIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssueDiff;
import com.landavex.sonargraph.integration.access.model.IDependencyIssue;

import java.util.Set;

final class DependencyIssueMatcher extends SimpleIssueMatcher<IDependencyIssue, DependencyIssue>
{
    /**
     * Resolves both the baseline target names and the cached current names, so both sides of a
     * comparison are named by the same processor.
     */
    private final SimpleIssueDiffProcessor<IDependencyIssue, DependencyIssue> m_diffProcessor;

    DependencyIssueMatcher(SimpleIssueDiffProcessor<IDependencyIssue, DependencyIssue> diffProcessor,
            IResolutionChangeProvider<IDependencyIssue, DependencyIssue> resolutionChangeProvider)
    {
        super(resolutionChangeProvider);
        assert diffProcessor != null : "Parameter 'diffProcessor' of method 'DependencyIssueMatcher' must not be null";

        m_diffProcessor = diffProcessor;
    }

    @Override
    protected IssueDiff<IDependencyIssue, DependencyIssue> createDiff(NamedElement parent, IDependencyIssue baselineIssue,
            DependencyIssue currentIssue, IDiffElement.Change change, String changeDescription)
    {
        // A null description selects the constructor without one. Any other value, including an
        // empty string, is passed through.
        if (changeDescription == null)
        {
            return new DependencyIssueDiff(parent, baselineIssue, currentIssue, change);
        }

        return new DependencyIssueDiff(parent, baselineIssue, currentIssue, change, changeDescription);
    }

    @Override
    protected SimpleIssueMatcher.MatchResult<IDependencyIssue, DependencyIssue> findMatchingIssue(IDependencyIssue baselineIssue,
            Set<DependencyIssue> currentIssues)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'findExactMatchingIssue' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'findExactMatchingIssue' must not be null";

        // An empty candidate set means no match. null is the no-match result both here and after
        // the loop.
        if (currentIssues.isEmpty())
        {
            return null;
        }

        for (DependencyIssue nextCurrent : currentIssues)
        {
            // The baseline provider's name is compared with the current provider's standard name,
            // and descriptions must be exactly equal. The source endpoint is not compared in this
            // method.
            if (baselineIssue.getIssueProvider().getName().equals(nextCurrent.getProvider().getStandardName())
                    && baselineIssue.getDescription().equals(nextCurrent.getDescription()))
            {
                ISnapshotDependency.IDependencyEndpoint currentTo = nextCurrent.getAffectedElement().getTo();
                // A target that is not a NamedElement has no cached name to compare, so the
                // candidate is skipped.
                if (currentTo instanceof NamedElement)
                {
                    String baselineToFqName = m_diffProcessor.getBaselineOriginalFqName(baselineIssue.getTo());
                    NamedElement currentToElement = (NamedElement) currentTo;

                    // Example: if the baseline target resolves to the same name as the current
                    // target's cached name, the result has confidence 1.0, UNMODIFIED and an empty
                    // message. The first candidate in the set's iteration order that passes all
                    // checks is returned.
                    if (baselineToFqName.equals(m_diffProcessor.getOrCreateFqNameFromCachedElement(currentToElement)))
                    {
                        return new SimpleIssueMatcher.MatchResult<>(baselineIssue, nextCurrent, Double.valueOf(1d),
                                IDiffElement.Change.UNMODIFIED, "");
                    }
                }
            }
        }

        return null;
    }
}
