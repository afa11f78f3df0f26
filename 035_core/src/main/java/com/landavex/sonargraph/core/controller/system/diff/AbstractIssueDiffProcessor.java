/*
 * Matches baseline issues of type B against current issues of type C for one parent element.
 * process selects each side from the shared issue pools by class, by a subclass predicate and by
 * tolerated or ignored categories. It then sorts both lists into a comparable order, hands them to
 * computeDiffs, and finally removes the handled issues from the pools so that later processors
 * working on the same pools do not see them again. determineResolutionChange classifies how the
 * resolution of a matched pair differs. A shared cache keeps the original fq names of current
 * elements.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.Pair;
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

abstract class AbstractIssueDiffProcessor<B extends IIssue, C extends Issue> extends AbstractDiffProcessor implements IResolutionChangeProvider<B, C>
{
    protected final static class IssueComparator implements Comparator<Issue>
    {
        public IssueComparator()
        {
            //to avoid warning entry
        }

        @Override
        public int compare(final Issue i1, final Issue i2)
        {
            assert i1 != null : "Parameter 'i1' of method 'compare' must not be null";
            assert i2 != null : "Parameter 'i2' of method 'compare' must not be null";

            // Short-circuits identical references so an issue always compares equal to itself
            // without looking at any fields.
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

    private final Class<B> m_baselineIssueClass;
    private final Class<C> m_currentIssueClass;
    /**
     * Shared pool of current issues not yet handled; process removes from this caller-supplied
     * set, so the caller sees the removal.
     */
    private final Set<Issue> m_allCurrentIssues;
    /**
     * Shared cache from current element to its original fully qualified name, filled lazily by
     * getOrCreateFqNameFromCachedElement.
     */
    private final Map<NamedElement, String> m_namedElementToFqNameCache;
    /**
     * Shared pool of baseline issues not yet handled; process shrinks it in the same way as the
     * current pool.
     */
    private final Set<IIssue> m_allBaselineIssues;

    public AbstractIssueDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor, Set<IIssue> allBaselineIssues,
            SoftwareSystem currentSystem, Set<Issue> allCurrentIssues, Map<NamedElement, String> namedElementToFqNameCache, Class<B> baselineIssueClass,
            Class<C> currentIssueClass)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem);

        m_allBaselineIssues = allBaselineIssues;
        m_allCurrentIssues = allCurrentIssues;
        m_namedElementToFqNameCache = namedElementToFqNameCache;
        m_baselineIssueClass = baselineIssueClass;
        m_currentIssueClass = currentIssueClass;
    }

    /**
     * Both lists are copied into ArrayLists before sorting, so the shared pools themselves are
     * never reordered.
     */
    @Override
    public final void process(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'process' must not be null";

        List<B> baselineIssues = new ArrayList<>(getBaselineIssues(getBaselineSystemInfoProcessor(), getAdditionalBaselineFilter()));

        List<C> currentIssues = new ArrayList<>(getCurrentIssues(getAdditionalCurrentFilter()));

        // The two sides are sorted by their own comparators, so computeDiffs receives each list in
        // position order.
        Collections.sort(baselineIssues, new ISystemInfoProcessor.IIssueComparator());
        Collections.sort(currentIssues, new IssueComparator());

        computeDiffs(parent, baselineIssues, currentIssues);

        // Removal happens only after computeDiffs has run, so computeDiffs still sees every
        // selected issue, and no later processor can claim it again.
        m_allBaselineIssues.removeAll(baselineIssues);
        m_allCurrentIssues.removeAll(currentIssues);
    }

    protected final List<B> getBaselineIssues(ISystemInfoProcessor systemInfoProcessor, Predicate<B> filter)
    {
        assert systemInfoProcessor != null : "Parameter 'systemInfoProcessor' of method 'getBaselineIssues' must not be null";
        assert filter != null : "Parameter 'filter' of method 'getBaselineIssues' must not be null";

        // Category names are compared as strings on the baseline side, so both sets are reduced to
        // standard names once per call and are not rebuilt for each issue.
        final Set<String> toleratedIssueCategoryNames = getToleratedIssueCategories().stream().map(cat -> cat.getStandardName()).collect(Collectors.toSet());
        final Set<String> ignoredIssueCategoryNames = getIgnoredIssueCategories().stream().map(cat -> cat.getStandardName()).collect(Collectors.toSet());

        //CHECKSTYLE:OFF
        List<IIssue> baselineIssues = systemInfoProcessor.getIssues(m_allBaselineIssues, i ->
        {
            // Only issues of the configured baseline class pass; the subclass predicate runs on
            // those alone, so it can rely on the cast to B.
            if (m_baselineIssueClass.isAssignableFrom(i.getClass()))
            {
                @SuppressWarnings("unchecked")
                final B baselineIssue = (B)i;
                if (!filter.test(baselineIssue))
                {
                    return false;
                }

                assert m_baselineIssueClass.isAssignableFrom(i.getClass()) : "Filtering incomplete, unexpected baseline issue type detected: " + i.getClass().getCanonicalName();

                final String categoryName = baselineIssue.getIssueType().getCategory().getName();

                // A non-empty tolerated set acts as a whitelist, and an empty one accepts every
                // category. For example, with tolerated {A} an issue of category B is rejected
                // before the ignored check is reached.
                if (toleratedIssueCategoryNames.size() > 0)
                {
                    //only tolerated categories accepted; the baseline is filtered on the category name,
                    //the current system on the IssueCategory
                    if (!toleratedIssueCategoryNames.contains(categoryName))
                    {
                        return false;
                    }
                }

                // An issue that passes the whitelist is kept only if its category name is not in
                // the ignored set.
                boolean tolerated = !ignoredIssueCategoryNames.contains(categoryName);
                return tolerated;
            }

            return false; //filter out all not relevant data types
        });
        //CHECKSTYLE:ON

        final List<B> matchingBaselineIssues = baselineIssues.stream().map(i -> {
            @SuppressWarnings("unchecked")
            final B b = (B)i;
            return b;
        }).collect(Collectors.toList());
        return matchingBaselineIssues;
    }

    /**
     * Applies the same class, predicate, whitelist and ignore rules as getBaselineIssues, but
     * compares IssueCategory objects directly instead of names.
     */
    protected final List<C> getCurrentIssues(Predicate<C> filter)
    {
        assert filter != null : "Parameter 'filter' of method 'getCurrentIssues' must not be null";

        //CHECKSTYLE:OFF
        List<Issue> currentIssues = m_allCurrentIssues.stream().filter(i -> {
            if (m_currentIssueClass.isAssignableFrom(i.getClass()))
            {
                @SuppressWarnings("unchecked")
                final C currentIssue = (C)i;

                if (!filter.test(currentIssue))
                {
                    return false;
                }

                assert m_currentIssueClass.isAssignableFrom(i.getClass()) : "Filtering incomplete, unexpected current issue type detected: "
                + i.getClass().getCanonicalName();

                final IssueCategory issueCategory = currentIssue.getId().getCategory();

                // The category getters are called again for every issue here, so an override that
                // builds a new set each time repeats that work per issue.
                if (getToleratedIssueCategories().size() > 0)
                {
                    if (!getToleratedIssueCategories().contains(issueCategory))
                    {
                        return false;
                    }
                }

                if (getIgnoredIssueCategories().contains(issueCategory))
                {
                    return false;
                }

                return true;
            }

            return false; //filter out all not relevant data types
        }
                ).collect(Collectors.toList());
        //CHECKSTYLE:ON

        final List<C> matchingCurrentIssues = currentIssues.stream().map(i -> {
            @SuppressWarnings("unchecked")
            final C c = (C)i;
            return c;
        }).collect(Collectors.toList());

        return matchingCurrentIssues;
    }

    /**
     * The default baseline predicate accepts every issue; subclasses override it to narrow the
     * selection.
     */
    protected Predicate<B> getAdditionalBaselineFilter()
    {
        return i -> {
            return true;
        };
    }

    /**
     * The default current predicate likewise accepts every issue.
     */
    protected Predicate<C> getAdditionalCurrentFilter()
    {
        return i -> {
            return true;
        };
    }

    /**
     * The default empty set means that no category is ignored.
     */
    protected Set<IssueCategory> getIgnoredIssueCategories()
    {
        return Collections.emptySet();
    }

    /**
     * The default empty set disables the whitelist, so every category is tolerated.
     */
    protected Set<IssueCategory> getToleratedIssueCategories()
    {
        return Collections.emptySet();
    }

    /**
     * Computes the original fully qualified name of an element at most once per cache entry and
     * stores it in the shared map for later lookups.
     */
    public final String getOrCreateFqNameFromCachedElement(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getOrCreateFqNameFromCachedElement' must not be null";

        String originalFqName = m_namedElementToFqNameCache.get(namedElement);
        if (originalFqName == null)
        {
            originalFqName = namedElement.getOriginalFullyQualifiedName();
            m_namedElementToFqNameCache.put(namedElement, originalFqName);
        }
        return originalFqName;
    }

    protected abstract void computeDiffs(NamedElement parent, List<B> baselineIssues, List<C> currentIssues);

    /**
     * Compares only whether a resolution exists on each side and, when both have one, its kind.
     * Priority, assignee or date changes alone still yield UNMODIFIED.
     */
    @Override
    public final Pair<Change, String> determineResolutionChange(B baselineIssue, C currentIssue)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'determineResolutionChange' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'determineResolutionChange' must not be null";

        final IResolution currentResolution = currentIssue.getResolution();

        if (!baselineIssue.hasResolution() && currentResolution == null)
        {
            return new Pair<>(Change.UNMODIFIED, "");
        }

        // Baseline has none, current has one. The result is, for example, "Resolution added:
        // <kind> [Priority: <priority>, Assignee: <assignee>, Created: <date>] " with a trailing
        // space.
        if (!baselineIssue.hasResolution() && currentResolution != null)
        {
            assert currentResolution != null && currentResolution instanceof Resolution : "Unexpected class in method 'determineResolutionChange': "
            + currentResolution;
            final Resolution resolution = (Resolution)currentResolution;

            final StringBuilder description = new StringBuilder("Resolution added: ");
            description.append(createResolutionDescription(resolution.getKind().getPresentationName(), resolution.getPriority().getPresentationName(),
                    resolution.getAssignee(), Iso8601DateFormat.formatDateAndTime(resolution.getDate())));
            description.append(" ");
            return new Pair<>(Change.RESOLUTION_ADDED, description.toString());
        }

        // This point is reached only when the baseline issue has a resolution, so the query for it
        // happens only in that case.
        final com.landavex.sonargraph.integration.access.model.IResolution baselineResolution = getBaselineSystemInfoProcessor().getResolution(baselineIssue);
        final String baselineType = baselineResolution.getType().getPresentationName();

        if (baselineIssue.hasResolution() && currentResolution == null)
        {
            final StringBuilder description = new StringBuilder("Resolution removed: ");
            description.append(createResolutionDescription(baselineType, baselineResolution.getPriority().getPresentationName(), baselineResolution.getAssignee(),
                    Iso8601DateFormat.formatDateAndTime(baselineResolution.getDate())));
            description.append(" ");
            return new Pair<>(Change.RESOLUTION_REMOVED, description.toString());
        }

        // When both sides have a resolution, the baseline type is first converted to a
        // ResolutionKind so it can be compared with the current kind by identity.
        if (baselineIssue.hasResolution() && currentResolution != null)
        {
            assert currentResolution != null && currentResolution instanceof Resolution : "Unexpected class in method 'determineResolutionChange': "
            + currentResolution;
            final Resolution resolution = (Resolution)currentResolution;
            final ResolutionKind baselineKind = IIssueDiff.convertResolutionType(baselineResolution.getType());

            if (baselineKind == resolution.getKind())
            {
                return new Pair<>(Change.UNMODIFIED, "");
            }

            // The description reads "<baseline kind> -> <current kind>", with no prefix text.
            final StringBuilder description = new StringBuilder("");
            description.append(baselineKind.getPresentationName());
            description.append(" -> ");
            description.append(resolution.getKind().getPresentationName());
            return new Pair<>(Change.MODIFIED, description.toString());
        }

        // The four checks above cover every combination of baseline present or absent and current
        // present or absent, so this point should not be reached.
        assert false : "Not expected to be reached. All cases should have been handled above for baselineResolution '" + baselineResolution
        + "', currentResolution '" + currentResolution + "'";
        return null;
    }

    /**
     * Builds "<kind> [Priority: <priority>, Assignee: <assignee>, Created: <created>]" and leaves
     * out the assignee part when the assignee is an empty string.
     */
    protected String createResolutionDescription(String kind, String priority, String assignee, String created)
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
