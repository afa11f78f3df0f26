/*
 * Compares issues of one baseline type B against issues of one current type C and hands both
 * sorted lists to a subclass through processIssues. createDiffs drives the flow: it selects
 * matching issues from the two pools given to the constructor, using the type checks, the subclass
 * filters and the category rules. It sorts both lists, lets the subclass pair them, and then
 * removes them from the pools so they are not handled again. describeChange classifies how an
 * issue's resolution differs between the two systems, and getOrCreateFqName fills a name cache
 * lazily.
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
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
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

abstract class AbstractIssueDiff<B extends IIssue, C extends Issue> extends AbstractSystemInfoDiffProcessor
    implements IssueChangeDescriber<B, C>
{
    /**
     * Pool of baseline issues not yet handled; the constructor keeps the caller's set itself, so
     * the removals in createDiffs also shrink the caller's set.
     */
    private final Set<IIssue> baselineIssues;
    /**
     * Pool of current issues not yet handled, held by reference like baselineIssues and shrunk the
     * same way.
     */
    private final Set<Issue> currentIssues;
    /**
     * Element-to-original-name map filled lazily by getOrCreateFqName; the caller's map is kept,
     * so every holder of it sees the cached entries.
     */
    private final Map<NamedElement, String> fqNameCache;
    /**
     * Runtime type tokens let the untyped pools be narrowed to B and C, since generic types are
     * erased at runtime.
     */
    private final Class<B> baselineIssueClass;
    private final Class<C> currentIssueClass;

    public AbstractIssueDiff(ISoftwareSystem baselineSystem, SystemInfoProcessor baselineSystemInfoProcessor, Set<IIssue> allBaselineIssues, SoftwareSystem currentSystem,
            Set<Issue> allCurrentIssues, Map<NamedElement, String> namedElementToFqNameCache, Class<B> baselineIssueClass, Class<C> currentIssueClass)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem);
        baselineIssues = allBaselineIssues;
        currentIssues = allCurrentIssues;
        fqNameCache = namedElementToFqNameCache;
        this.baselineIssueClass = baselineIssueClass;
        this.currentIssueClass = currentIssueClass;
    }

    @Override
    public final void createDiffs(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'process' must not be null";

        // Copied into an ArrayList because Collectors.toList makes no promise of a mutable list,
        // and Collections.sort needs one.
        final List<B> baselineIssues = new ArrayList<>(getBaselineIssues(getBaselineSystemInfoProcessor(), getBaselineFilter()));
        final List<C> currentIssues = new ArrayList<>(getCurrentIssues(getCurrentFilter()));

        // Sorting both sides gives processIssues a stable order; baseline issues use the
        // comparator from SystemInfoProcessor and current issues use location order.
        Collections.sort(baselineIssues, new SystemInfoProcessor.BaselineIssueComparator());
        Collections.sort(currentIssues, new IssueComparator());

        processIssues(parent, baselineIssues, currentIssues);

        // Processed issues are removed from the shared sets
        this.baselineIssues.removeAll(baselineIssues);
        this.currentIssues.removeAll(currentIssues);
    }

    @SuppressWarnings("unchecked")
    protected final List<B> getBaselineIssues(SystemInfoProcessor systemInfoProcessor, Predicate<B> filter)
    {
        assert systemInfoProcessor != null : "Parameter 'systemInfoProcessor' of method 'getBaselineIssues' must not be null";
        assert filter != null : "Parameter 'filter' of method 'getBaselineIssues' must not be null";

        // Categories are matched by name here because baseline issues expose category names rather
        // than the core IssueCategory objects.
        final Set<String> toleratedIssueCategoryNames = getToleratedCategories().stream().map(cat -> cat.getStandardName()).collect(Collectors.toSet());
        final Set<String> ignoredIssueCategoryNames = getIgnoredCategories().stream().map(cat -> cat.getStandardName()).collect(Collectors.toSet());
        final List<IIssue> baselineIssues =
                systemInfoProcessor.filterIssues(this.baselineIssues, i -> {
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
                    // An empty tolerated set puts no limit on categories; otherwise only listed
                    // names pass. For example, with tolerated {A}, an issue in category B is
                    // dropped even if B is not ignored.
                    if (toleratedIssueCategoryNames.size() > 0 && !toleratedIssueCategoryNames.contains(categoryName))
                    {
                        return false;
                    }
                    final boolean tolerated = !ignoredIssueCategoryNames.contains(categoryName);
                    return tolerated;
                });

        // The cast cannot fail, since the predicate above only keeps instances of
        // baselineIssueClass.
        final List<B> matchingBaselineIssues = baselineIssues.stream().map(i -> (B) i).collect(Collectors.toList());
        return matchingBaselineIssues;
    }

    @SuppressWarnings("unchecked")
    protected final List<C> getCurrentIssues(Predicate<C> filter)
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
            assert currentIssueClass.isAssignableFrom(i.getClass())
                    : "Filtering incomplete, unexpected current issue type detected: " + i.getClass().getCanonicalName();
            // Current issues carry IssueCategory objects, so they are compared directly against
            // the sets from the two category hooks.
            final IssueCategory issueCategory = currentIssue.getId().getCategory();

            // Same rule as the baseline side: an empty tolerated set admits all categories, and
            // the ignored set is applied afterwards.
            if (getToleratedCategories().size() > 0 && !getToleratedCategories().contains(issueCategory))
            {
                return false;
            }

            return !getIgnoredCategories().contains(issueCategory);
        }).collect(Collectors.toList());

        final List<C> matchingCurrentIssues = currentIssues.stream().map(i -> (C) i).collect(Collectors.toList());
        return matchingCurrentIssues;
    }

    /**
     * Default filters accept every issue; subclasses override them to narrow their share of the
     * pools.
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
     * An empty ignored set excludes nothing, and an empty tolerated set restricts nothing, so by
     * default only the type check decides.
     */
    protected Set<IssueCategory> getIgnoredCategories()
    {
        return Collections.emptySet();
    }

    protected Set<IssueCategory> getToleratedCategories()
    {
        return Collections.emptySet();
    }

    /**
     * Returns the element's original fully qualified name and computes it only on the first
     * request for that element.
     */
    public final String getOrCreateFqName(NamedElement namedElement)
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
     * Receives both lists sorted; any issue in them is removed from the pools after this returns,
     * whether or not it was paired.
     */
    protected abstract void processIssues(NamedElement parent, List<B> baselineIssues, List<C> currentIssues);

    /**
     * Classifies the resolution change into four cases by whether each side has a resolution;
     * UNMODIFIED comes with an empty description.
     */
    @Override
    public final Pair<Change, String> describeChange(B baselineIssue, C currentIssue)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'determineResolutionChange' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'determineResolutionChange' must not be null";

        final IResolution currentResolution = currentIssue.getResolution();
        if (!baselineIssue.hasResolution() && currentResolution == null)
        {
            return new Pair<>(Change.UNMODIFIED, "");
        }

        // Example: no baseline resolution and a current one of kind K gives RESOLUTION_ADDED with
        // "Resolution added: K [Priority: P, Created: <date>] ", trailing space included.
        if (!baselineIssue.hasResolution() && currentResolution != null)
        {
            assert currentResolution != null && currentResolution instanceof Resolution : "Unexpected class in method 'determineResolutionChange': "
                    + currentResolution;
            final Resolution resolution = (Resolution) currentResolution;
            final StringBuilder description = new StringBuilder("Resolution added: ");
            description.append(describeResolution(resolution.getKind().getPresentationName(), resolution.getPriority().getPresentationName(), resolution.getAssignee(),
                    Iso8601DateFormat.formatDateAndTime(resolution.getDate())));
            description.append(" ");
            return new Pair<>(Change.RESOLUTION_ADDED, description.toString());
        }

        // Fetched only after the two cases without a baseline resolution have returned, so it is
        // only requested for an issue that reports one.
        final com.landavex.sonargraph.integration.access.model.IResolution baselineResolution = getBaselineSystemInfoProcessor().getResolution(baselineIssue);
        final String baselineType = baselineResolution.getType().getPresentationName();

        if (baselineIssue.hasResolution() && currentResolution == null)
        {
            final StringBuilder description = new StringBuilder("Resolution removed: ");
            description.append(describeResolution(baselineType, baselineResolution.getPriority().getPresentationName(), baselineResolution.getAssignee(),
                    baselineResolution.getDate()));
            description.append(" ");
            return new Pair<>(Change.RESOLUTION_REMOVED, description.toString());
        }

        // Only the kinds are compared: a change of priority or assignee under the same kind still
        // counts as UNMODIFIED.
        if (baselineIssue.hasResolution() && currentResolution != null)
        {
            assert currentResolution != null && currentResolution instanceof Resolution : "Unexpected class in method 'determineResolutionChange': "
                    + currentResolution;
            final Resolution resolution = (Resolution) currentResolution;

            final ResolutionKind baselineKind = IIssueDiff.convertResolutionType(baselineResolution.getType());

            if (baselineKind == resolution.getKind())
            {
                return new Pair<>(Change.UNMODIFIED, "");
            }

            // Description is "OldKind -> NewKind", both sides written as presentation names.
            final StringBuilder description = new StringBuilder("");
            description.append(baselineKind.getPresentationName());
            description.append(" -> ");
            description.append(resolution.getKind().getPresentationName());

            return new Pair<>(Change.MODIFIED, description.toString());
        }

        assert false : "Not expected to be reached. All cases should have been handled above for baselineResolution '" + baselineResolution + "', currentResolution '"
                + currentResolution + "'";
        return null;
    }

    /**
     * Builds "kind [Priority: p, Assignee: a, Created: c]"; an empty assignee drops that whole
     * part, for example giving "Fix [Priority: High, Created: c]".
     */
    protected String describeResolution(String kind, String priority, String assignee, String created)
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

    /**
     * Orders current issues by source position so that issues at the same place line up across
     * runs.
     */
    protected static final class IssueComparator implements Comparator<Issue>
    {
        @Override
        public int compare(Issue i1, Issue i2)
        {
            return compareByLocation(i1, i2);
        }

        public int compareByLocation(Issue i1, Issue i2)
        {
            assert i1 != null : "Parameter 'i1' of method 'compare' must not be null";
            assert i2 != null : "Parameter 'i2' of method 'compare' must not be null";

            if (i1 == i2)
            {
                return 0;
            }

            int compared = Integer.compare(i1.getLineNumber(), i2.getLineNumber());
            if (compared == 0)
            {
                compared = Integer.compare(i1.getColumn(), i2.getColumn());
                if (compared == 0)
                {
                    compared = i1.getName().compareToIgnoreCase(i2.getName());
                    if (compared == 0)
                    {
                        compared = Integer.compare(i1.hashCode(), i2.hashCode());
                    }
                }
            }
            return compared;
        }
    }
}
