/*
 * Computes issue differences between a baseline and the current system, for the issues passed to
 * processIssues. Both sides are bucketed by affected element fully qualified name and then by
 * issue type name, and each bucket is sorted. Baseline buckets are walked against the current
 * buckets: pairs go to the matcher from createIssueMatcher, baseline buckets without a current
 * partner become REMOVED diffs, and current buckets left over become ADDED diffs. Diffs made in
 * processIssues itself are attached as children of the given parent. Subclasses supply the element
 * name of a current issue and the matcher.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.IssueDiff;
import com.landavex.sonargraph.integration.access.controller.IReportDifferenceProcessor;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to compute the difference of issues on elements.
 * Issues are grouped per affected element, and issue type.
 *
 *        B - baseline issue (versioned)
 *        C - current issue (current state)
 */
abstract class GroupedIssueDiffer<B extends IIssue, C extends Issue> extends IssueDiffProcessor<B, C>
{
    protected GroupedIssueDiffer(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            SoftwareSystem currentSystem, List<Issue> allCurrentIssues, Map<NamedElement, String> namedElementToFqNameCache,
            Class<B> baselineIssueClass, Class<C> currentIssueClass, boolean includeUnmodified)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, allCurrentIssues, namedElementToFqNameCache,
                baselineIssueClass, currentIssueClass, includeUnmodified);
    }

    /**
     * The result is the outer bucket key for current issues and is compared by string equality
     * with getFqName of the baseline element. If the two disagree for the same element, its issues
     * come out as one REMOVED plus one ADDED diff instead of being matched.
     */
    protected abstract String getAffectedElementFqName(C currentIssue);

    /**
     * Called once per processIssues call, and that one matcher handles every bucket of that call,
     * including the ADDED and REMOVED diffs.
     */
    protected abstract SimpleIssueMatcher<B, C> createIssueMatcher();

    @Override
    protected Set<IssueCategory> getIgnoredIssueCategories()
    {
        // A new EnumSet is built on each call, so a caller that changes the returned set does not
        // affect later calls.
        return EnumSet.of(IssueCategory.DUPLICATE_CODE, IssueCategory.CYCLE_GROUP, IssueCategory.THRESHOLD_VIOLATION);
    }

    @Override
    protected final void processIssues(NamedElement parent, List<B> baselineIssues, List<C> currentIssues)
    {
        // Baseline types are keyed by getIssueType().getName() and current types by
        // getId().getStandardName(). A type is paired only when these strings are equal.
        final Map<String, Map<String, List<B>>> baselineIssueMap = collectBaselineIssues(baselineIssues);
        final Map<String, Map<String, List<C>>> currentIssueMap = collectCurrentSimpleIssues(currentIssues);
        computeIssueDiffs(parent, baselineIssueMap, currentIssueMap);
    }

    private Map<String, Map<String, List<B>>> collectBaselineIssues(List<B> baselineIssues)
    {
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'collectBaselineIssues' must not be null";
        final Map<String, Map<String, List<B>>> baselineIssuesMap = new HashMap<>();

        for (B next : baselineIssues)
        {
            // With assertions disabled, an issue affecting several elements is bucketed only under
            // its first element. An empty list would make get(0) throw IndexOutOfBoundsException.
            assert next.getAffectedNamedElements().size() == 1 : "Unexpected composite issue '" + next + "'";
            final INamedElement affectedElement = next.getAffectedNamedElements().get(0);
            final String affectedElementFqName = getFqName(affectedElement);
            final Map<String, List<B>> issueTypeToIssue = baselineIssuesMap.computeIfAbsent(affectedElementFqName, name -> new HashMap<>());
            // Capacity 2 because a bucket holds the issues of one type on one element.
            final List<B> issuesOfType = issueTypeToIssue.computeIfAbsent(next.getIssueType().getName(), name -> new ArrayList<>(2));
            issuesOfType.add(next);
        }

        baselineIssuesMap.values().forEach(issueTypeToIssue -> {
            issueTypeToIssue.values().forEach(issuesOfType -> {
                // Sorting each bucket gives the matcher its baseline issues in IssueComparator
                // order.
                issuesOfType.sort(new IReportDifferenceProcessor.IssueComparator());
            });
        });

        return baselineIssuesMap;
    }

    private Map<String, Map<String, List<C>>> collectCurrentSimpleIssues(List<C> currentIssues)
    {
        assert currentIssues != null : "Parameter 'currentIssues' of method 'collectCurrentSimpleIssues' must not be null";
        final Map<String, Map<String, List<C>>> currentIssuesMap = new HashMap<>();

        for (C next : currentIssues)
        {
            final String affectedElementFqName = getAffectedElementFqName(next);
            final Map<String, List<C>> issueTypeToIssue = currentIssuesMap.computeIfAbsent(affectedElementFqName, name -> new HashMap<>());
            // Current issues use the current model's type key, which must agree with the baseline
            // key above.
            final List<C> issuesOfType = issueTypeToIssue.computeIfAbsent(next.getId().getStandardName(), name -> new ArrayList<>(2));
            issuesOfType.add(next);
        }

        currentIssuesMap.values().forEach(issueTypeToIssue -> {
            issueTypeToIssue.values().forEach(issuesOfType -> {
                // Current issues are sorted by IssueLocationComparator, because they are a
                // different type from the baseline issues and cannot use IssueComparator.
                issuesOfType.sort(new IssueDiffProcessor.IssueLocationComparator());
            });
        });

        return currentIssuesMap;
    }

    private void computeIssueDiffs(NamedElement parent, Map<String, Map<String, List<B>>> baselineIssueMap, Map<String, Map<String, List<C>>> currentIssueMap)
    {
        assert parent != null : "Parameter 'parent' of method 'computeIssueDiffs' must not be null";
        assert baselineIssueMap != null : "Parameter 'baselineIssueMap' of method 'computeIssueDiffs' must not be null";
        assert currentIssueMap != null : "Parameter 'currentIssueMap' of method 'computeIssueDiffs' must not be null";

        final SimpleIssueMatcher<B, C> issueMatcher = createIssueMatcher();

        for (Map.Entry<String, Map<String, List<B>>> nextBaseline : baselineIssueMap.entrySet())
        {
            String baselineFqName = nextBaseline.getKey();
            Map<String, List<B>> baselineIssueTypeToIssuesMap = nextBaseline.getValue();
            // Removing the entry marks the element as seen. After this loop the map holds only
            // issue types without a baseline counterpart.
            Map<String, List<C>> currentIssueTypeToIssuesMap = currentIssueMap.remove(baselineFqName);

            if (currentIssueTypeToIssuesMap != null)
            {
                for (Map.Entry<String, List<B>> nextBaselineIssueType : baselineIssueTypeToIssuesMap.entrySet())
                {
                    String issueType = nextBaselineIssueType.getKey();
                    List<B> baselineIssues = nextBaselineIssueType.getValue();
                    // Removing the type consumes it. Types left in this element's map after the
                    // inner loop have no baseline partner.
                    List<C> currentIssues = currentIssueTypeToIssuesMap.remove(issueType);

                    // An empty current bucket is treated like a missing one, so its baseline
                    // issues are reported as removed.
                    if (currentIssues != null && !currentIssues.isEmpty())
                    {
                        issueMatcher.matchIssues(parent, baselineIssues, currentIssues);
                    }
                    else
                    {
                        handleRemovedIssues(parent, baselineIssues, issueMatcher);
                    }
                }
                // Example: baseline element A has type X, and current A has X and Y. X is matched,
                // Y is left over, so A's map is put back holding only Y and Y becomes ADDED below.
                if (!currentIssueTypeToIssuesMap.isEmpty())
                {
                    currentIssueMap.put(baselineFqName, currentIssueTypeToIssuesMap);
                }
            }
            else
            {
                // The element has no current issues at all, so every baseline bucket of it is
                // removed.
                for (List<B> nextBaselineIssues : baselineIssueTypeToIssuesMap.values())
                {
                    handleRemovedIssues(parent, nextBaselineIssues, issueMatcher);
                }
            }
        }

        //items remaining in currentIssueMap have no counterpart in the baseline, handle them as added
        for (Map<String, List<C>> nextCurrentIssueTypes : currentIssueMap.values())
        {
            for (List<C> nextCurrentIssues : nextCurrentIssueTypes.values())
            {
                for (C nextCurrentIssue : nextCurrentIssues)
                {
                    // The diff has a null baseline side and the change ADDED. Order follows
                    // HashMap iteration across buckets and the sorted order within a bucket.
                    IssueDiff<B, C> diff = issueMatcher.createIssueDiff(parent, null, nextCurrentIssue, IDiffElement.Change.ADDED, null);
                    parent.addChild(diff);
                }
            }
        }
    }

    /**
     * Creates one REMOVED diff per baseline issue, in the bucket's sorted order, each with a null
     * current side, and attaches each to parent.
     */
    private void handleRemovedIssues(NamedElement parent, List<B> baselineIssues, SimpleIssueMatcher<B, C> issueMatcher)
    {
        assert parent != null : "Parameter 'parent' of method 'handleRemovedIssues' must not be null";
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'handleRemovedIssues' must not be null";
        assert issueMatcher != null : "Parameter 'issueMatcher' of method 'handleRemovedIssues' must not be null";
        for (B nextBaseline : baselineIssues)
        {
            IssueDiff<B, C> diff = issueMatcher.createIssueDiff(parent, nextBaseline, null, IDiffElement.Change.REMOVED, null);
            parent.addChild(diff);
        }
    }
}
