/*
 * Computes issue diffs for issue types that each affect a single element, pairing baseline and
 * current issues by the affected element's fully qualified name and then by issue type name.
 * computeDiffs first builds a two-level map for each side (element name to type name to a sorted
 * list), then computeIssueDiffs walks the baseline map. Pairs found on both sides go to the
 * SimpleIssueMatcher from the subclass. Baseline-only groups become REMOVED diffs and current-only
 * groups become ADDED diffs, all added as children of the given parent.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.issue.IssueDiff;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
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
 * Subclasses supply how a current issue's element name is derived and which matcher pairs issues
 * of the same element and type.
 */
abstract class SimpleIssueDiffProcessor<B extends IIssue, C extends Issue> extends AbstractIssueDiffProcessor<B, C>
{
    protected SimpleIssueDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            Set<IIssue> allBaselineIssues, SoftwareSystem currentSystem, Set<Issue> allCurrentIssues,
            Map<NamedElement, String> namedElementToFqNameCache, Class<B> baselineIssueClass, Class<C> currentIssueClass)
    {
        super(baselineSystem, baselineSystemInfoProcessor, allBaselineIssues, currentSystem, allCurrentIssues,
                namedElementToFqNameCache, baselineIssueClass, currentIssueClass);
    }

    /**
     * Must produce a name that equals the one getBaselineOriginalFqName yields for the same
     * element on the baseline side, or the pair falls into the REMOVED and ADDED branches instead
     * of being matched.
     */
    protected abstract String getAffectedCurrentElementFqName(C issue);

    protected abstract SimpleIssueMatcher<B, C> getIssueMatcher();

    /**
     * Reports duplicate code, cycle group and threshold violation issues to the superclass as
     * categories this processor ignores.
     */
    @Override
    protected Set<IssueCategory> getIgnoredIssueCategories()
    {
        return EnumSet.of(IssueCategory.DUPLICATE_CODE, IssueCategory.CYCLE_GROUP, IssueCategory.THRESHOLD_VIOLATION);
    }

    @Override
    protected final void computeDiffs(NamedElement parent, List<B> baselineIssues, List<C> currentIssues)
    {
        // Both maps are built fresh on each call, so computeIssueDiffs may consume the current map
        // without affecting any caller state.
        final Map<String, Map<String, List<B>>> baselineIssueMap = collectBaselineIssues(baselineIssues);
        final Map<String, Map<String, List<C>>> currentIssueMap = collectCurrentIssues(currentIssues);

        computeIssueDiffs(parent, baselineIssueMap, currentIssueMap);
    }

    private Map<String, Map<String, List<B>>> collectBaselineIssues(List<B> baselineIssues)
    {
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'collectBaselineIssues' must not be null";

        final Map<String, Map<String, List<B>>> baselineIssuesMap = new HashMap<>();
        for (B next : baselineIssues)
        {
            // Only the first affected element is read, so a composite issue would be keyed under
            // one element when assertions are disabled.
            assert next.getAffectedNamedElements().size() == 1 : "Unexpected composite issue '" + next + "'";
            final INamedElement affectedElement = next.getAffectedNamedElements().get(0);
            final String affectedElementFqName = getBaselineOriginalFqName(affectedElement);

            final Map<String, List<B>> issueTypeToIssue = baselineIssuesMap.computeIfAbsent(affectedElementFqName, name -> new HashMap<>());
            // Baseline issues are keyed by issue type name, while current issues use the id's
            // standard name; the two strings must coincide for a type to be matched.
            final List<B> issuesOfType = issueTypeToIssue.computeIfAbsent(next.getIssueType().getName(), name -> new ArrayList<>(2));
            issuesOfType.add(next);
        }
        for (Map<String, List<B>> issueTypeToIssue : baselineIssuesMap.values())
        {
            for (List<B> issuesOfType : issueTypeToIssue.values())
            {
                // Sorting gives each list a fixed order, and processIssues in the matcher walks
                // the baseline list in that order, so it decides which baseline issue gets first
                // pick of the current candidates.
                issuesOfType.sort(new ISystemInfoProcessor.IIssueComparator());
            }
        }
        return baselineIssuesMap;
    }

    private Map<String, Map<String, List<C>>> collectCurrentIssues(List<C> currentIssues)
    {
        assert currentIssues != null : "Parameter 'currentIssues' of method 'collectCurrentSimpleIssues' must not be null";

        final Map<String, Map<String, List<C>>> currentIssuesMap = new HashMap<>();
        for (C next : currentIssues)
        {
            final String affectedElementFqName = getAffectedCurrentElementFqName(next);

            final Map<String, List<C>> issueTypeToIssue = currentIssuesMap.computeIfAbsent(affectedElementFqName, name -> new HashMap<>());
            final List<C> issuesOfType = issueTypeToIssue.computeIfAbsent(next.getId().getStandardName(), name -> new ArrayList<>(2));
            issuesOfType.add(next);
        }
        for (Map<String, List<C>> issueTypeToIssue : currentIssuesMap.values())
        {
            for (List<C> issuesOfType : issueTypeToIssue.values())
            {
                // Current lists are sorted with the superclass comparator so the candidate order
                // handed to the matcher is repeatable between runs.
                issuesOfType.sort(new AbstractIssueDiffProcessor.IssueComparator());
            }
        }
        return currentIssuesMap;
    }

    /**
     * Example: baseline {A:{t1:[b1]}, B:{t2:[b2]}} and current {A:{t1:[c1], t3:[c3]}, D:{t1:[c4]}}
     * give b1 and c1 to the matcher, REMOVED for b2, and ADDED for c3 and for c4. The method
     * empties entries out of currentIssueMap as it goes.
     */
    protected void computeIssueDiffs(NamedElement parent, Map<String, Map<String, List<B>>> baselineIssueMap, Map<String, Map<String, List<C>>> currentIssueMap)
    {
        assert parent != null : "Parameter 'parent' of method 'computeIssueDiffs' must not be null";
        assert baselineIssueMap != null : "Parameter 'baselineIssueMap' of method 'computeIssueDiffs' must not be null";
        assert currentIssueMap != null : "Parameter 'currentIssueMap' of method 'computeIssueDiffs' must not be null";

        final SimpleIssueMatcher<B, C> issueMatcher = getIssueMatcher();

        for (Entry<String, Map<String, List<B>>> nextBaseline : baselineIssueMap.entrySet())
        {
            final String baselineFqName = nextBaseline.getKey();
            final Map<String, List<B>> baselineIssueTypeToIssuesMap = nextBaseline.getValue();
            // Removing rather than reading the entry leaves only elements with no baseline
            // counterpart in currentIssueMap for the final loop.
            final Map<String, List<C>> currentIssueTypeToIssuesMap = currentIssueMap.remove(baselineFqName);
            if (currentIssueTypeToIssuesMap == null)
            {
                /* Issues for this element no longer exists -> ALL baseline issues are removed */
                for (List<B> nextBaselineIssues : baselineIssueTypeToIssuesMap.values())
                {
                    handleRemovedIssues(parent, nextBaselineIssues, issueMatcher);
                }
            }
            else
            {
                for (Entry<String, List<B>> nextBaselineIssueType : baselineIssueTypeToIssuesMap.entrySet())
                {
                    final String issueType = nextBaselineIssueType.getKey();
                    final List<B> baselineIssues = nextBaselineIssueType.getValue();
                    // Removing the type entry likewise leaves only current-only types for the
                    // ADDED loop below; an empty list is handled like a missing one.
                    final List<C> currentIssues = currentIssueTypeToIssuesMap.remove(issueType);
                    if (currentIssues != null && !currentIssues.isEmpty())
                    {
                        /* We have a matching element in current and there are current issues of this issue type on it */
                        issueMatcher.matchIssues(parent, baselineIssues, currentIssues);
                    }
                    else
                    {
                        /* Issue of this type for this element no longer exists -> ALL baseline issues are removed */
                        handleRemovedIssues(parent, baselineIssues, issueMatcher);
                    }
                }

                /* We still have current issue types for the same fqName -> they are new */
                for (Entry<String, List<C>> nextCurrentIssueType : currentIssueTypeToIssuesMap.entrySet())
                {
                    for (C nextCurrentIssue : nextCurrentIssueType.getValue())
                    {
                        // An ADDED diff has no baseline issue and no change description.
                        final IssueDiff<B, C> diff = issueMatcher.createDiff(parent, null, nextCurrentIssue, Change.ADDED, null);
                        parent.addChild(diff);
                    }
                }
            }
        }

        /* We still have current elements -> they are new */
        for (Map<String, List<C>> nextCurrentIssueTypes : currentIssueMap.values())
        {
            for (List<C> nextCurrentIssues : nextCurrentIssueTypes.values())
            {
                for (C nextCurrentIssue : nextCurrentIssues)
                {
                    final IssueDiff<B, C> diff = issueMatcher.createDiff(parent, null, nextCurrentIssue, Change.ADDED, null);
                    parent.addChild(diff);
                }
            }
        }
    }

    /**
     * Emits one REMOVED diff per baseline issue, with no current issue and no description; an
     * empty list adds nothing.
     */
    private void handleRemovedIssues(NamedElement parent, List<B> baselineIssues, SimpleIssueMatcher<B, C> issueMatcher)
    {
        assert parent != null : "Parameter 'parent' of method 'handleRemovedIssues' must not be null";
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'handleRemovedIssues' must not be null";
        assert issueMatcher != null : "Parameter 'issueMatcher' of method 'handleRemovedIssues' must not be null";

        for (B nextBaseline : baselineIssues)
        {
            final IssueDiff<B, C> diff = issueMatcher.createDiff(parent, nextBaseline, null, Change.REMOVED, null);
            parent.addChild(diff);
        }
    }
}
