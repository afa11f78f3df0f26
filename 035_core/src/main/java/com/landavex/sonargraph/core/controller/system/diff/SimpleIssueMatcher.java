/*
 * Pairs the baseline and current issues of one element and one issue type, turning each pair into
 * a diff under the parent. matchIssues copies both lists into insertion-ordered sets.
 * processIssues asks the subclass's findMatchingIssue for a partner for each baseline issue, and
 * handleMatch records the pair and drops both issues from the sets. Whatever remains in the sets
 * afterwards is reported as REMOVED for the baseline side and ADDED for the current side. The
 * change on a matched pair combines the match result with the verdict of an
 * IResolutionChangeProvider.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.issue.IssueDiff;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.integration.access.model.IIssue;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class SimpleIssueMatcher<B extends IIssue, C extends Issue>
{
    /**
     * Immutable result of findMatchingIssue; every field except the similarity is asserted
     * non-null, so a match always carries a change and a description string, possibly empty.
     */
    public final static class MatchResult<B, C>
    {
        private final B m_baselineIssue;
        private final C m_currentIssue;
        private final double m_similarity;
        private final Change m_change;
        private final String m_changeDescription;

        public MatchResult(B baselineIssue, C currentIssue, double similarity, Change change, String changeDescription)
        {
            assert baselineIssue != null : "Parameter 'baselineIssue' of method 'MatchResult' must not be null";
            assert currentIssue != null : "Parameter 'currentIssue' of method 'MatchResult' must not be null";
            assert change != null : "Parameter 'change' of method 'MatchResult' must not be null";
            assert changeDescription != null : "Parameter 'changeDescription' of method 'MatchResult' must not be null";

            m_baselineIssue = baselineIssue;
            m_currentIssue = currentIssue;
            m_similarity = similarity;
            m_change = change;
            m_changeDescription = changeDescription;
        }

        public B getBaselineIssue()
        {
            return m_baselineIssue;
        }

        public C getCurrentIssue()
        {
            return m_currentIssue;
        }

        public double getSimilarity()
        {
            return m_similarity;
        }

        public Change getChange()
        {
            return m_change;
        }

        public String getChangeDescription()
        {
            return m_changeDescription;
        }
    }

    /**
     * Consulted once per matched pair in handleMatch; its verdict takes precedence over the
     * match's own change unless it reports UNMODIFIED.
     */
    private final IResolutionChangeProvider<B, C> m_resolutionChangeProvider;

    public SimpleIssueMatcher(IResolutionChangeProvider<B, C> resolutionChangeProvider)
    {
        assert resolutionChangeProvider != null : "Parameter 'resolutionChangeProvider' of method 'SimpleIssueMatcher' must not be null";
        m_resolutionChangeProvider = resolutionChangeProvider;
    }

    public final void matchIssues(NamedElement parent, List<B> baselineIssues, List<C> currentIssues)
    {
        assert parent != null : "Parameter 'parent' of method 'matchIssues' must not be null";
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'matchIssues' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'matchIssues' must not be null";

        // The sets serve as the shrinking pools of unmatched issues; LinkedHashSet keeps the
        // sorted order for the leftover diffs and collapses duplicates.
        final Set<B> baselineNamedElementIssues = new LinkedHashSet<>(baselineIssues);
        final Set<C> currentNamedElementIssues = new LinkedHashSet<>(currentIssues);

        processIssues(parent, baselineIssues, baselineNamedElementIssues, currentNamedElementIssues);

        // Only issues that handleMatch did not remove reach these loops, so no issue gets both a
        // match diff and an ADDED or REMOVED diff.
        baselineNamedElementIssues.forEach(baselineIssue -> {
            final IssueDiff<B, C> diff = createDiff(parent, baselineIssue, null, Change.REMOVED, null);
            parent.addChild(diff);
        });
        currentNamedElementIssues.forEach(currentIssue -> {
            final IssueDiff<B, C> diff = createDiff(parent, null, currentIssue, Change.ADDED, null);
            parent.addChild(diff);
        });
    }

    /**
     * Iterates the ordered baseline list but searches only the shrinking current set, so a current
     * issue taken by an earlier baseline issue is no longer offered; a null result leaves the
     * baseline issue for the REMOVED pass.
     */
    protected void processIssues(NamedElement parent, List<B> baselineIssues, Set<B> baselineNamedElementIssues, Set<C> currentNamedElementIssues)
    {
        for (B nextBaselineIssue : baselineIssues)
        {
            final MatchResult<B, C> matchResult = findMatchingIssue(nextBaselineIssue, currentNamedElementIssues);
            if (matchResult != null)
            {
                handleMatch(parent, baselineNamedElementIssues, currentNamedElementIssues, matchResult);
            }
        }
    }

    protected void handleMatch(NamedElement parent, Set<B> baselineNamedElementIssues, Set<C> currentNamedElementIssues, MatchResult<B, C> matchResult)
    {
        assert parent != null : "Parameter 'parent' of method 'handleMatch' must not be null";
        assert baselineNamedElementIssues != null : "Parameter 'baselineNamedElementIssues' of method 'handleMatch' must not be null";
        assert currentNamedElementIssues != null : "Parameter 'currentNamedElementIssues' of method 'handleMatch' must not be null";
        assert matchResult != null : "Parameter 'matchResult' of method 'handleMatch' must not be null";

        // Example: the provider returns a non-UNMODIFIED change with text "R" and the match has a
        // non-UNMODIFIED change with text "M", giving the provider's change and "R. M". If both
        // report UNMODIFIED, the match's change is used with an empty description.
        final Pair<Change, String> resolutionChange = m_resolutionChangeProvider.determineResolutionChange(matchResult.getBaselineIssue(),
                matchResult.getCurrentIssue());
        final StringBuilder changeDescription = new StringBuilder();
        final Change resultingChange;
        if (resolutionChange.getFirst() != Change.UNMODIFIED)
        {
            resultingChange = resolutionChange.getFirst();
            changeDescription.append(resolutionChange.getSecond());
        }
        else
        {
            resultingChange = matchResult.getChange();
        }
        // The match description is appended only when the match itself reports a change, so an
        // UNMODIFIED match adds no text even if its description is non-empty.
        if (matchResult.getChange() != Change.UNMODIFIED)
        {
            if (changeDescription.length() > 0)
            {
                changeDescription.append(". ");
            }
            changeDescription.append(matchResult.getChangeDescription());
        }

        final IssueDiff<B, C> diff = createDiff(parent, matchResult.getBaselineIssue(), matchResult.getCurrentIssue(), resultingChange,
                changeDescription.toString());
        parent.addChild(diff);
        // Both issues are taken out of the pools so neither can be matched again nor reported as
        // added or removed later.
        currentNamedElementIssues.remove(matchResult.getCurrentIssue());
        baselineNamedElementIssues.remove(matchResult.getBaselineIssue());
    }

    /**
     * For REMOVED diffs current is null, for ADDED diffs baseline is null, and in both cases
     * changeDescription is null; matched pairs always pass a non-null description.
     */
    protected abstract IssueDiff<B, C> createDiff(NamedElement parent, B baseline, C current, Change change, String changeDescription);

    /**
     * Receives the remaining current pool and returns null when no current issue matches the
     * baseline issue.
     */
    protected abstract MatchResult<B, C> findMatchingIssue(B baselineIssue, Set<C> currentIssues);
}
