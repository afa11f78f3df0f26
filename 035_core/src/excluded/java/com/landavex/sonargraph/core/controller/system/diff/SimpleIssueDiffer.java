/*
 * Compares the simple issues of one parent element between a baseline system and the current
 * system, where each issue affects a single element. processIssues groups each side into a map
 * from affected element name to issue type name to a sorted list of issues. computeIssueDiffs then
 * walks the baseline groups and hands groups found on both sides to the matcher from
 * createIssueDiff's subclass hook. Baseline issues with no current counterpart become REMOVED
 * children of the parent, and leftover current issues become ADDED children. Subclasses supply the
 * matcher and the affected name of current issues.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.issue.IssueDiff;
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * BaselineIssue comes from the integration access model of the baseline system, while CurrentIssue
 * comes from the core model of the current system.
 */
abstract class SimpleIssueDiffer<BaselineIssue extends IIssue, CurrentIssue extends Issue> extends AbstractIssueDiff<BaselineIssue, CurrentIssue>
{
    protected SimpleIssueDiffer(ISoftwareSystem baselineSystem, SystemInfoProcessor baselineSystemInfoProcessor,
            Set<IIssue> allBaselineIssues, SoftwareSystem currentSystem, Set<Issue> allCurrentIssues,
            Map<NamedElement, String> namedElementToFqNameCache, Class<BaselineIssue> baselineIssueClass, Class<CurrentIssue> currentIssueClass)
    {
        super(baselineSystem, baselineSystemInfoProcessor, allBaselineIssues, currentSystem, allCurrentIssues, namedElementToFqNameCache,
                baselineIssueClass, currentIssueClass);
    }

    /**
     * Both maps must be built before computeIssueDiffs runs, because it empties the current map as
     * it pairs groups.
     */
    @Override
    protected final void processIssues(NamedElement parent, List<BaselineIssue> baselineIssues, List<CurrentIssue> currentIssues)
    {
        final Map<String, Map<String, List<BaselineIssue>>> baselineIssueMap = collectBaselineIssues(baselineIssues);
        final Map<String, Map<String, List<CurrentIssue>>> currentIssueMap = collectCurrentIssues(currentIssues);
        computeIssueDiffs(parent, baselineIssueMap, currentIssueMap);
    }

    /**
     * Keys each issue by the preferred name of its affected element, then by the name of its issue
     * type. After grouping, every list is sorted with the baseline comparator so each list has a
     * fixed order before matching.
     */
    private Map<String, Map<String, List<BaselineIssue>>> collectBaselineIssues(List<BaselineIssue> baselineIssues)
    {
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'collectBaselineIssues' must not be null";

        final Map<String, Map<String, List<BaselineIssue>>> baselineIssuesMap = new HashMap<>();
        for (final BaselineIssue next : baselineIssues)
        {
            // The assertion is only checked when assertions are enabled; otherwise a composite
            // issue is grouped under its first affected element alone.
            assert next.getAffectedNamedElements().size() == 1 : "Unexpected composite issue '" + next + "'";
            final INamedElement affectedElement = next.getAffectedNamedElements().get(0);
            final String affectedElementFqName = getPreferredFqName(affectedElement);
            final Map<String, List<BaselineIssue>> issueTypeToIssue = baselineIssuesMap.computeIfAbsent(affectedElementFqName, (name) -> {
                return new HashMap<>();
            });

            final List<BaselineIssue> issuesOfType = issueTypeToIssue.computeIfAbsent(next.getIssueType().getName(), (name) -> {
                return new ArrayList<>(2);
            });

            issuesOfType.add(next);
        }

        for (final Map<String, List<BaselineIssue>> issueTypeToIssue : baselineIssuesMap.values())
        {
            for (final List<BaselineIssue> issuesOfType : issueTypeToIssue.values())
            {
                issuesOfType.sort(new SystemInfoProcessor.BaselineIssueComparator());
            }
        }
        return baselineIssuesMap;
    }

    /**
     * Builds the same two-level shape as collectBaselineIssues. Here the element key comes from
     * the subclass via getAffectedFqName and the type key from the standard name of the issue id.
     * Both keys must equal the baseline keys for the two sides to meet, and each list is sorted
     * with IssueComparator.
     */
    private Map<String, Map<String, List<CurrentIssue>>> collectCurrentIssues(List<CurrentIssue> currentIssues)
    {
        assert currentIssues != null : "Parameter 'currentIssues' of method 'collectCurrentSimpleIssues' must not be null";

        final Map<String, Map<String, List<CurrentIssue>>> currentIssuesMap = new HashMap<>();
        for (final CurrentIssue next : currentIssues)
        {
            final String affectedElementFqName = getAffectedFqName(next);
            final Map<String, List<CurrentIssue>> issueTypeToIssue = currentIssuesMap.computeIfAbsent(affectedElementFqName, (name) -> {
                return new HashMap<>();
            });

            final List<CurrentIssue> issuesOfType = issueTypeToIssue.computeIfAbsent(next.getId().getStandardName(), (name) -> {
                return new ArrayList<>(2);
            });

            issuesOfType.add(next);
        }

        for (final Map<String, List<CurrentIssue>> issueTypeToIssue : currentIssuesMap.values())
        {
            for (final List<CurrentIssue> issuesOfType : issueTypeToIssue.values())
            {
                issuesOfType.sort(new IssueComparator());
            }
        }
        return currentIssuesMap;
    }

    /**
     * For example, baseline {A: {T1: [b1]}} and current {A: {T1: [c1], T2: [c2]}, B: {T3: [c3]}}
     * lead to matchIssues for b1 and c1. c2 is ADDED in the per-element loop, and c3 is ADDED in
     * the final loop. The method removes entries from currentIssueMap as it goes.
     */
    protected void computeIssueDiffs(NamedElement parent, Map<String, Map<String, List<BaselineIssue>>> baselineIssueMap,
            Map<String, Map<String, List<CurrentIssue>>> currentIssueMap)
    {
        assert parent != null : "Parameter 'parent' of method 'computeIssueDiffs' must not be null";
        assert baselineIssueMap != null : "Parameter 'baselineIssueMap' of method 'computeIssueDiffs' must not be null";
        assert currentIssueMap != null : "Parameter 'currentIssueMap' of method 'computeIssueDiffs' must not be null";

        final SimpleIssueMatcher<BaselineIssue, CurrentIssue> issueMatcher = createIssueMatcher();
        for (final Entry<String, Map<String, List<BaselineIssue>>> nextBaseline : baselineIssueMap.entrySet())
        {
            final String baselineFqName = nextBaseline.getKey();
            final Map<String, List<BaselineIssue>> baselineIssueTypeToIssuesMap = nextBaseline.getValue();
            // remove rather than get, so that after this loop currentIssueMap holds only elements
            // with no baseline issues at all, which the final loop reports as added.
            final Map<String, List<CurrentIssue>> currentIssueTypeToIssuesMap = currentIssueMap.remove(baselineFqName);

            if (currentIssueTypeToIssuesMap != null)
            {
                for (final Entry<String, List<BaselineIssue>> nextBaselineIssueType : baselineIssueTypeToIssuesMap.entrySet())
                {
                    final String issueType = nextBaselineIssueType.getKey();
                    final List<BaselineIssue> baselineIssues = nextBaselineIssueType.getValue();
                    // Removing the type here leaves only the current issue types absent from the
                    // baseline of this element, for the loop below.
                    final List<CurrentIssue> currentIssues = currentIssueTypeToIssuesMap.remove(issueType);

                    // A null or empty current list means every baseline issue of this type on this
                    // element is reported as removed.
                    if (currentIssues != null && !currentIssues.isEmpty())
                    {
                        issueMatcher.matchIssues(parent, baselineIssues, currentIssues);
                    }
                    else
                    {
                        handleRemovedIssues(parent, baselineIssues, issueMatcher);
                    }
                }

                // Issue types seen only in the current system for this element become ADDED diffs
                // with no baseline issue.
                for (final Entry<String, List<CurrentIssue>> nextCurrentIssueType : currentIssueTypeToIssuesMap.entrySet())
                {
                    for (final CurrentIssue nextCurrentIssue : nextCurrentIssueType.getValue())
                    {
                        final IssueDiff<BaselineIssue, CurrentIssue> diff = issueMatcher.createIssueDiff(parent, null, nextCurrentIssue, Change.ADDED, null);
                        parent.addChild(diff);
                    }
                }
            }
            else
            {
                // The element has no current issues of any type, so all of its baseline issues are
                // removed.
                for (final List<BaselineIssue> nextBaselineIssues : baselineIssueTypeToIssuesMap.values())
                {
                    handleRemovedIssues(parent, nextBaselineIssues, issueMatcher);
                }
            }
        }

        // Only elements absent from the baseline map remain here, because every matched element
        // was removed above.
        for (final Map<String, List<CurrentIssue>> nextCurrentIssueTypes : currentIssueMap.values())
        {
            for (final List<CurrentIssue> nextCurrentIssues : nextCurrentIssueTypes.values())
            {
                for (final CurrentIssue nextCurrentIssue : nextCurrentIssues)
                {
                    final IssueDiff<BaselineIssue, CurrentIssue> diff = issueMatcher.createIssueDiff(parent, null, nextCurrentIssue, Change.ADDED, null);
                    parent.addChild(diff);
                }
            }
        }
    }

    /**
     * Turns each baseline issue into a REMOVED diff with no current issue and attaches it to the
     * parent in list order.
     */
    private void handleRemovedIssues(NamedElement parent, List<BaselineIssue> baselineIssues, SimpleIssueMatcher<BaselineIssue, CurrentIssue> issueMatcher)
    {
        assert parent != null : "Parameter 'parent' of method 'handleRemovedIssues' must not be null";
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'handleRemovedIssues' must not be null";
        assert issueMatcher != null : "Parameter 'issueMatcher' of method 'handleRemovedIssues' must not be null";

        for (final BaselineIssue nextBaseline : baselineIssues)
        {
            final IssueDiff<BaselineIssue, CurrentIssue> diff = issueMatcher.createIssueDiff(parent, nextBaseline, null, Change.REMOVED, null);
            parent.addChild(diff);
        }
    }

    /**
     * Called once per computeIssueDiffs call; that single matcher both pairs issues and creates
     * every ADDED and REMOVED diff.
     */
    protected abstract SimpleIssueMatcher<BaselineIssue, CurrentIssue> createIssueMatcher();

    /**
     * The returned name must be comparable to getPreferredFqName of the baseline element; a
     * mismatch makes one issue show up as both removed and added.
     */
    protected abstract String getAffectedFqName(CurrentIssue issue);

    /**
     * Duplicate code, cycle group and threshold violation issues are declared as ignored by this
     * differ.
     */
    @Override
    protected Set<IssueCategory> getIgnoredCategories()
    {
        return EnumSet.of(IssueCategory.DUPLICATE_CODE, IssueCategory.CYCLE_GROUP, IssueCategory.THRESHOLD_VIOLATION);
    }
}
