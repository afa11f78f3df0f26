/*
 * Compares issues of one kind between a baseline report system and the current in-memory system,
 * and describes how the resolution of each matched pair changed. process selects each side by its
 * issue class, the subclass filter and the category restrictions. It then sorts both sides into
 * location order and hands the two lists to the subclass's processIssues, which does the pairing.
 * determineResolutionChange is a shared step that classifies a pair's resolution as unmodified,
 * added, removed or modified, with a readable description. The fully qualified name cache is a map
 * supplied by the caller and filled on demand, so it is shared with every other holder of that
 * map.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.foundation.utilities.Iso8601DateFormat;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.integration.access.controller.IReportDifferenceProcessor;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * B is the baseline report issue type and C the current model issue type; the Class objects kept
 * in the fields let the unchecked casts below run only after an isAssignableFrom check.
 */
abstract class IssueDiffProcessor<B extends IIssue, C extends Issue> extends AbstractDiffProcessor implements ChangeProvider<B, C>
{
    private final Class<B> baselineIssueClass;
    private final Class<C> currentIssueClass;
    private final List<Issue> currentIssues;
    /**
     * Map handed in by the constructor and written by getOrCreateFqNameFromCachedElement; only the
     * reference is stored, so entries added here are visible to every other holder of the same
     * map.
     */
    private final Map<NamedElement, String> fqNameCache;

    protected static final class IssueLocationComparator implements Comparator<Issue>
    {
        @Override
        public int compare(Issue i1, Issue i2)
        {
            assert i1 != null : "Parameter 'i1' of method 'compare' must not be null";
            assert i2 != null : "Parameter 'i2' of method 'compare' must not be null";

            int compared = i1.getLineNumber() - i2.getLineNumber();
            if (compared == 0)
            {
                compared = i1.getColumn() - i2.getColumn();
                if (compared == 0)
                {
                    compared = i1.getName().compareToIgnoreCase(i2.getName());
                }
            }
            return compared;
        }
    }

    public IssueDiffProcessor(final ISoftwareSystem baselineSystem, final ISystemInfoProcessor baselineSystemInfoProcessor,
            final SoftwareSystem currentSystem, final List<Issue> allCurrentIssues,
            final Map<NamedElement, String> namedElementToFqNameCache, final Class<B> baselineIssueClass, final Class<C> currentIssueClass,
            final boolean includeUnmodified)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, includeUnmodified);
        this.currentIssues = allCurrentIssues;
        this.fqNameCache = namedElementToFqNameCache;

        this.baselineIssueClass = baselineIssueClass;
        this.currentIssueClass = currentIssueClass;
    }

    @Override
    public final void process(final NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'process' must not be null";

        // Both results are copied into new ArrayLists, so the sorting below never touches the
        // lists returned by the getters.
        final List<B> baselineIssues = new ArrayList<>(getBaselineIssues(getBaselineSystemInfoProcessor(), getBaselineFilter()));
        final List<C> currentIssues = new ArrayList<>(getCurrentIssues(getCurrentFilter()));

        // Each side is sorted with its own comparator, so processIssues always receives both lists
        // already in order.
        Collections.sort(baselineIssues, new IReportDifferenceProcessor.IssueComparator());
        Collections.sort(currentIssues, new IssueLocationComparator());

        processIssues(parent, baselineIssues, currentIssues);
    }

    @SuppressWarnings("unchecked")
    protected final List<B> getBaselineIssues(final ISystemInfoProcessor systemInfoProcessor, final Predicate<B> filter)
    {
        assert systemInfoProcessor != null : "Parameter 'systemInfoProcessor' of method 'getBaselineIssues' must not be null";
        assert filter != null : "Parameter 'filter' of method 'getBaselineIssues' must not be null";

        // The category name sets are built once per call rather than inside the predicate, which
        // runs for every baseline issue.
        final Set<String> toleratedIssueCategoryNames = getToleratedIssueCategories().stream().map(cat -> cat.getStandardName())
                .collect(Collectors.toSet());
        final Set<String> ignoredIssueCategoryNames = getIgnoredIssueCategories().stream().map(cat -> cat.getStandardName())
                .collect(Collectors.toSet());

        final List<IIssue> baselineIssues = systemInfoProcessor.getIssues(i -> {

            // The type check must come first: the cast to B below is unchecked, and only this
            // class test keeps other issue types away from the subclass filter.
            if (!baselineIssueClass.isAssignableFrom(i.getClass()))
            {
                return false;
            }

            final B baselineIssue = (B) i;

            if (!filter.test(baselineIssue))
            {
                return false;
            }

            assert baselineIssueClass.isAssignableFrom(i.getClass()) : "Filtering incomplete, unexpected baseline issue type detected: "
                    + i.getClass().getCanonicalName();

            final String categoryName = baselineIssue.getIssueType().getCategory().getName();
            // An empty tolerated set means no restriction, while a non-empty one admits only the
            // named categories; the ignored set is applied after it, so a category found in both
            // sets is dropped.
            if (toleratedIssueCategoryNames.size() > 0 && !toleratedIssueCategoryNames.contains(categoryName))
            {
                return false;
            }

            final boolean tolerated = !ignoredIssueCategoryNames.contains(categoryName);
            return tolerated;
        });

        // Every element already passed the class test in the predicate, so this cast only changes
        // the static type of the list.
        final List<B> matchingBaselineIssues = baselineIssues.stream().map(i -> (B) i).collect(Collectors.toList());

        return matchingBaselineIssues;
    }

    @SuppressWarnings("unchecked")
    protected final List<C> getCurrentIssues(final Predicate<C> filter)
    {
        assert filter != null : "Parameter 'filter' of method 'getCurrentIssues' must not be null";

        final List<Issue> currentIssues = this.currentIssues.stream().filter(i -> {
            if (!currentIssueClass.isAssignableFrom(i.getClass()))
            {
                return false;
            }

            final C currentIssue = (C) i;
            if (!filter.test(currentIssue))
            {
                return false;
            }

            assert currentIssueClass.isAssignableFrom(i.getClass()) : "Filtering incomplete, unexpected current issue type detected: "
                    + i.getClass().getCanonicalName();

            // Unlike the baseline side, which compares category names, the current side checks the
            // IssueCategory objects directly against the two sets.
            final IssueCategory issueCategory = currentIssue.getId().getCategory();

            if (getToleratedIssueCategories().size() > 0 && !getToleratedIssueCategories().contains(issueCategory))
            {
                return false;
            }

            return !getIgnoredIssueCategories().contains(issueCategory);
        }).collect(Collectors.toList());

        final List<C> matchingCurrentIssues = currentIssues.stream().map(i -> (C) i).collect(Collectors.toList());

        return matchingCurrentIssues;
    }

    /**
     * Hook for subclasses; by default every baseline issue of type B is accepted.
     */
    protected Predicate<B> getBaselineFilter()
    {
        return i -> true;
    }

    protected Predicate<C> getCurrentFilter()
    {
        return i -> true;
    }

    /**
     * The default ignores no categories; together with the empty tolerated set below, the category
     * checks then admit every issue.
     */
    protected Set<IssueCategory> getIgnoredIssueCategories()
    {
        return Collections.emptySet();
    }

    protected Set<IssueCategory> getToleratedIssueCategories()
    {
        return Collections.emptySet();
    }

    /**
     * Returns the cached name for the element; on the first request it computes the name with
     * getOriginalFullyQualifiedName and stores it, so later lookups for the same element skip that
     * step.
     */
    public final String getOrCreateFqNameFromCachedElement(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getOrCreateFqNameFromCachedElement' must not be null";

        String originalFqName = fqNameCache.get(namedElement);
        if (originalFqName == null)
        {
            originalFqName = namedElement.getOriginalFullyQualifiedName();
            fqNameCache.put(namedElement, originalFqName);
        }
        return originalFqName;
    }

    /**
     * Receives both lists already filtered and sorted by process, along with the parent that was
     * passed to process.
     */
    protected abstract void processIssues(NamedElement parent, final List<B> baselineIssues, final List<C> currentIssues);

    @Override
    public final Pair<Change, String> determineResolutionChange(final B baselineIssue, final C currentIssue)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'determineResolutionChange' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'determineResolutionChange' must not be null";

        // The branches below cover each combination of the baseline resolution being present or
        // absent and the current resolution being present or absent.
        IResolution currentResolution = currentIssue.getResolution();

        if (!baselineIssue.hasResolution() && currentResolution == null)
        {
            return new Pair<>(Change.UNMODIFIED, "");
        }

        // For an added resolution, the description comes from the current Resolution's kind,
        // priority, assignee and date, with the date formatted as ISO 8601 date and time.
        if (!baselineIssue.hasResolution() && currentResolution != null)
        {
            assert currentResolution != null && (currentResolution instanceof Resolution) : "Unexpected class in method 'determineResolutionChange': "
                    + currentResolution;

            final Resolution resolution = (Resolution) currentResolution;

            final StringBuilder description = new StringBuilder();
            description.append("Resolution added: ");
            description.append(formatResolutionDescription(resolution.getKind().getPresentationName(),
                    resolution.getPriority().getPresentationName(), resolution.getAssignee(), Iso8601DateFormat.formatDateAndTime(resolution
                            .getDate())));
            description.append(" ");
            return new Pair<>(Change.RESOLUTION_ADDED, description.toString());
        }

        // This fetch is reached only after both cases without a baseline resolution have returned,
        // so baselineIssue.hasResolution() is true in every branch from here on.
        final com.landavex.sonargraph.integration.access.model.IResolution baselineResolution = getBaselineSystemInfoProcessor()
                .getResolution(baselineIssue);
        String baselineType = baselineResolution.getType().getPresentationName();

        if (baselineIssue.hasResolution() && currentResolution == null)
        {
            final StringBuilder description = new StringBuilder();
            description.append("Resolution removed: ");
            // The baseline date is passed on as given, without the ISO formatting applied to the
            // current date.
            description.append(formatResolutionDescription(baselineType, baselineResolution.getPriority().getPresentationName(),
                    baselineResolution.getAssignee(), baselineResolution.getDate()));
            description.append(" ");
            return new Pair<>(Change.RESOLUTION_REMOVED, description.toString());
        }

        if (baselineIssue.hasResolution() && currentResolution != null)
        {
            assert currentResolution != null && (currentResolution instanceof Resolution) : "Unexpected class in method 'determineResolutionChange': "
                    + currentResolution;

            final Resolution resolution = (Resolution) currentResolution;
            // The baseline type is converted to a ResolutionKind so it can be compared with the
            // current kind; only a change of kind counts, e.g. equal kinds with different
            // priorities still return UNMODIFIED.
            final ResolutionKind baselineKind = IIssueDiff.convertResolutionType(baselineResolution.getType());

            if (baselineKind == resolution.getKind())
            {
                return new Pair<>(Change.UNMODIFIED, "");
            }

            // The modified description holds only the two kind names, e.g. "A -> B" when the
            // baseline kind presents as A and the current kind as B.
            final StringBuilder description = new StringBuilder();
            description.append("");
            description.append(baselineKind.getPresentationName());
            description.append(" -> ");
            description.append(resolution.getKind().getPresentationName());
            return new Pair<>(Change.MODIFIED, description.toString());
        }

        assert false : "Not expected to be reached. All cases should have been handled above for baselineResolution '" + baselineResolution
                + "', currentResolution '" + currentResolution + "'";

        return null;
    }

    /**
     * Builds "kind [Priority: p, Assignee: a, Created: c]"; an empty assignee drops its part,
     * giving "kind [Priority: p, Created: c]". The assignee must not be null, since isEmpty is
     * called on it.
     */
    protected String formatResolutionDescription(final String kind, final String priority, final String assignee, final String created)
    {
        final StringBuilder description = new StringBuilder();
        description.append(kind);
        description.append(" [");
        description.append("Priority: ").append(priority).append(", ");

        if (!assignee.isEmpty())
        {
            description.append("Assignee: ").append(assignee).append(", ");
        }

        description.append("Created: ").append(created);
        description.append("]");
        return description.toString();
    }
}
