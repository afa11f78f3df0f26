/*
 * Decides whether an issue passes optional criteria: severities, issue ids, providers, categories,
 * affected element types and resolution modes, plus a set of ignore predicates. Each criterion set
 * stays null until a value is added or initFilter is called; a null set matches everything, while
 * an empty non-null set matches nothing. add, remove, containsFilter and getNumberOfFilters route
 * a value to its set by its runtime class through getSetOfFilters. accept applies the ignore
 * predicates first, then ANDs all criteria and records whether any issue failed them since the
 * last reset.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.IIssueAffectedElementType;
import com.landavex.sonargraph.core.model.element.IIssueFilter;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.set.hash.THashSet;

import java.util.Set;
import java.util.function.Predicate;

public final class IssueFilter implements IIssueFilter, Cloneable
{
    /**
     * Keys compared with isAssignableFrom, so any subclass or implementation of these types is
     * routed to the matching criterion set.
     */
    public static final Class<? extends IStandardEnumeration> ISSUE_SEVERITY = Severity.class;
    public static final Class<? extends IStandardEnumeration> ISSUE_ID = IIssueId.class;
    public static final Class<? extends IStandardEnumeration> ISSUE_PROVIDER = IProviderId.class;
    public static final Class<? extends IStandardEnumeration> ISSUE_CATEGORY = IssueCategory.class;
    public static final Class<? extends IStandardEnumeration> ISSUE_TYPE = IIssueAffectedElementType.class;
    public static final Class<? extends IStandardEnumeration> RESOLUTION_MODE = ResolutionMode.class;

    @SafeVarargs
    public <T extends IStandardEnumeration> IssueFilter(T... filter)
    {
        assert filter != null : "Parameter 'filter' of method 'IssueFilter' must not be null";
        for (T next : filter)
        {
            add(next);
        }
    }

    public IssueFilter(IssueFilter filterToCopy)
    {
        assert filterToCopy != null : "Parameter 'filterToCopy' of method 'IssueFilter' must not be null";
        // Each set is copied into a new THashSet, so later changes to either filter leave the
        // other unchanged. The elements themselves are shared, and m_hasFiltered starts false in
        // the copy.
        m_ignoreConditions = filterToCopy.m_ignoreConditions == null ? null : new THashSet<>(filterToCopy.m_ignoreConditions);
        m_severities = filterToCopy.m_severities == null ? null : new THashSet<>(filterToCopy.m_severities);
        m_ids = filterToCopy.m_ids == null ? null : new THashSet<>(filterToCopy.m_ids);
        m_providers = filterToCopy.m_providers == null ? null : new THashSet<>(filterToCopy.m_providers);
        m_categories = filterToCopy.m_categories == null ? null : new THashSet<>(filterToCopy.m_categories);
        m_issueTypes = filterToCopy.m_issueTypes == null ? null : new THashSet<>(filterToCopy.m_issueTypes);
        m_resolutionModes = filterToCopy.m_resolutionModes == null ? null : new THashSet<>(filterToCopy.m_resolutionModes);
    }

    public boolean isEmpty()
    {
        // Ignore conditions are not part of this test, so a filter holding only predicates reports
        // empty. A criterion that was initialized but holds no values makes the filter non-empty.
        if( m_severities == null && m_ids == null && m_providers == null && m_categories == null && m_issueTypes == null
                && m_resolutionModes == null)
        {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T extends IStandardEnumeration> void add(T filter)
    {
        assert filter != null : "Parameter 'filter' of method 'add' must not be null";
        // The set is null on first use. A new set is created here and stored by refreshFilter,
        // which is why the store also runs when the set already existed.
        Set<T> filters = getSetOfFilters((Class<T>) filter.getClass());
        if (filters == null)
        {
            filters = new THashSet<>(5);
        }
        filters.add(filter);
        refreshFilter(filter.getClass(), filters);
    }

    @SuppressWarnings("unchecked")
    private <T extends IStandardEnumeration> void refreshFilter(Class<? extends IStandardEnumeration> filterClass, Set<T> filters)
    {
        // The check order decides routing: a class assignable to several keys goes to the first
        // matching branch. getSetOfFilters and initFilter use the same order, so all three must be
        // kept in step.
        if (ISSUE_SEVERITY.isAssignableFrom(filterClass))
        {
            m_severities = (Set<Severity>)filters;
        }
        else if (ISSUE_CATEGORY.isAssignableFrom(filterClass))
        {
            m_categories = (Set<IssueCategory>)filters;
        }
        else if (ISSUE_PROVIDER.isAssignableFrom(filterClass))
        {
            m_providers = (Set<IProviderId>)filters;
        }
        else if (ISSUE_ID.isAssignableFrom(filterClass))
        {
            m_ids = (Set<IIssueId>)filters;
        }
        else if (ISSUE_TYPE.isAssignableFrom(filterClass))
        {
            m_issueTypes = (Set<IIssueAffectedElementType>)filters;
        }
        else if (RESOLUTION_MODE.isAssignableFrom(filterClass))
        {
            m_resolutionModes = (Set<ResolutionMode>)filters;
        }
        else
        {
            // With assertions disabled, a value of an unknown class is dropped without effect.
            assert false : "Unexpected class: " + filterClass.getName();
        }
    }

    private boolean matches(IIssueId id)
    {
        assert id != null : "Parameter 'id' of method 'matchesId' must not be null";
        if (m_ids == null)
        {
            return true;
        }
        // Uses set lookup, so the ids' equals and hashCode decide the match.
        return m_ids.contains(id);
    }

    private boolean matches(Severity severity)
    {
        assert severity != null : "Parameter 'severity' of method 'matchesSeverity' must not be null";
        if (m_severities == null)
        {
            return true;
        }

        // Compares by reference identity, not equals; categories below are matched the same way.
        for (Severity nextSeverity : m_severities)
        {
            if (severity == nextSeverity)
            {
                return true;
            }
        }
        return false;
    }

    private boolean matches(IProviderId provider)
    {
        assert provider != null : "Parameter 'provider' of method 'matches' must not be null";
        if (m_providers == null)
        {
            return true;
        }

        for (IProviderId nextProvider : m_providers)
        {
            // Unlike severities and categories, providers are compared with equals.
            if (provider.equals(nextProvider))
            {
                return true;
            }
        }
        return false;
    }

    private boolean matches(IssueCategory category)
    {
        assert category != null : "Parameter 'category' of method 'matches' must not be null";
        if (m_categories == null)
        {
            return true;
        }
        for (IssueCategory nextCategory : m_categories)
        {
            if (category == nextCategory)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A null resolution means the issue is unresolved, and only NONE accepts that case. IGNORE
     * accepts an IgnoreDefinition, and TASK accepts any TaskDefinition subclass such as
     * FixDefinition. For example, modes {IGNORE} with an unresolved issue return false.
     */
    private boolean matches(Resolution resolution)
    {
        if (m_resolutionModes == null)
        {
            return true;
        }

        if (m_resolutionModes.contains(ResolutionMode.NONE) && resolution == null)
        {
            return true;
        }
        if (m_resolutionModes.contains(ResolutionMode.IGNORE) && resolution != null && resolution instanceof IgnoreDefinition)
        {
            return true;
        }
        if (m_resolutionModes.contains(ResolutionMode.TASK) && resolution != null && resolution instanceof TaskDefinition)
        {
            return true;
        }

        return false;
    }

    private <T extends Issue> boolean matches(Class<T> issueClass)
    {
        assert issueClass != null : "Parameter 'issueClass' of method 'matches' must not be null";
        if (m_issueTypes == null)
        {
            return true;
        }

        for (IIssueAffectedElementType nextIssueType : m_issueTypes)
        {
            // Each element type decides whether the issue's runtime class belongs to it, and a
            // single match is enough.
            if (nextIssueType.matches(issueClass))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces that criterion's set with a new empty one and discards earlier values. Until values
     * are added, the criterion then rejects every issue.
     */
    public <T extends IStandardEnumeration> void initFilter(Class<T> filterClass)
    {
        if (ISSUE_SEVERITY.isAssignableFrom(filterClass))
        {
            m_severities = new THashSet<>();
        }
        else if (ISSUE_CATEGORY.isAssignableFrom(filterClass))
        {
            m_categories = new THashSet<>();
        }
        else if (ISSUE_PROVIDER.isAssignableFrom(filterClass))
        {
            m_providers = new THashSet<>();
        }
        else if (ISSUE_ID.isAssignableFrom(filterClass))
        {
            m_ids = new THashSet<>();
        }
        else if (ISSUE_TYPE.isAssignableFrom(filterClass))
        {
            m_issueTypes = new THashSet<>();
        }
        else if (RESOLUTION_MODE.isAssignableFrom(filterClass))
        {
            m_resolutionModes = new THashSet<>();
        }
        else
        {
            assert false : "Unexpected class: " + filterClass.getName();
        }
    }

    @Override
    public boolean accept(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'accept' must not be null";
        // Ignored issues are rejected before the criteria are checked and do not set
        // m_hasFiltered.
        if (ignore(issue))
        {
            return false;
        }

        // Short-circuit AND in this order; issue.getId() must be non-null because both the id test
        // and the category lookup use it. For example, an issue whose severity is missing from a
        // non-null severity set stops at the second test, and provider, category, resolution and
        // type are never checked.
        final boolean accepted = matches(issue.getId()) && matches(issue.getSeverity()) && matches(issue.getProvider())
                && matches(issue.getId().getCategory()) && matches(issue.getResolution(Resolution.class)) && matches(issue.getClass());
        // Sticky: once any issue fails the criteria, the flag stays true until resetHasFiltered is
        // called.
        m_hasFiltered = m_hasFiltered || !accepted;
        return accepted;
    }

    public void addIgnore(Predicate<Issue> ignoreCondition)
    {
        // Predicates are kept in a hash set, so adding the same instance twice has no effect, and
        // the order in which predicates are tried is not fixed.
        assert ignoreCondition != null : "Parameter 'filterCondition' of method 'addIgnore' must not be null";
        if (m_ignoreConditions == null)
        {
            m_ignoreConditions = new THashSet<>(2);
        }
        m_ignoreConditions.add(ignoreCondition);
    }

    private boolean ignore(Issue element)
    {
        assert element != null : "Parameter 'element' of method 'ignore' must not be null";
        if (m_ignoreConditions == null)
        {
            return false;
        }
        for (Predicate<Issue> filterCondition : m_ignoreConditions)
        {
            if (filterCondition.test(element))
            {
                return true;
            }
        }
        return false;
    }

    public void resetHasFiltered()
    {
        m_hasFiltered = false;
    }

    public boolean getHasFiltered()
    {
        return m_hasFiltered;
    }

    @SuppressWarnings("unchecked")
    public <T extends IStandardEnumeration> boolean containsFilter(T filter)
    {
        // A criterion whose set was never created reports false rather than throwing; a null
        // filter throws NullPointerException on getClass.
        Set<T> filters = getSetOfFilters((Class<T>) filter.getClass());
        if (null != filters)
        {
            return filters.contains(filter);
        }
        else
        {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public void remove(IStandardEnumeration filter)
    {
        // The set for that class must already exist, or the cast call below throws
        // NullPointerException when assertions are off. Removing the last value leaves an empty,
        // non-null set, which makes the criterion reject every issue rather than match all again.
        Set<? extends IStandardEnumeration> filters = getSetOfFilters(filter.getClass());
        assert filters != null : "Parameter 'filters' of method 'remove' must not be null";
        ((Set<IStandardEnumeration>)filters).remove(filter);
    }

    @SuppressWarnings("unchecked")
    private <T extends IStandardEnumeration> Set<T> getSetOfFilters(Class<T> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getSetOfFilters' must not be null";
        if (ISSUE_SEVERITY.isAssignableFrom(clazz))
        {
            return (Set<T>)m_severities;
        }
        else if (ISSUE_CATEGORY.isAssignableFrom(clazz))
        {
            return (Set<T>)m_categories;
        }
        else if (ISSUE_PROVIDER.isAssignableFrom(clazz))
        {
            return (Set<T>)m_providers;
        }
        else if (ISSUE_ID.isAssignableFrom(clazz))
        {
            return (Set<T>)m_ids;
        }
        else if (ISSUE_TYPE.isAssignableFrom(clazz))
        {
            return (Set<T>)m_issueTypes;
        }
        else if (RESOLUTION_MODE.isAssignableFrom(clazz))
        {
            return (Set<T>)m_resolutionModes;
        }
        else
        {
            assert false : "Unexpected class: " + clazz.getName();
            // Reached only with assertions disabled; add then builds a new set that refreshFilter
            // discards.
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends IStandardEnumeration> int getNumberOfFilters(Class<T> filterClass, Predicate<T> criteria)
    {
        assert filterClass != null : "Parameter 'filterClass' of method 'getNumberOfFilters' must not be null";
        assert criteria != null : "Parameter 'criteria' of method 'getNumberOfFilters' must not be null";
        Set<? extends IStandardEnumeration> filters = getSetOfFilters(filterClass);
        if (filters == null)
        {
            return 0;
        }

        int count = 0;
        for (IStandardEnumeration filter : filters)
        {
            if (criteria.test((T)filter))
            {
                count++;
            }
        }
        return count;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        // Resolution modes are always written first, appearing as "null" when unset. The other
        // sets follow on separate lines only when non-null, and ignore conditions are not printed.
        builder.append(m_resolutionModes);
        if (m_severities != null)
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(m_severities);
        }
        if (m_ids != null)
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(m_ids);
        }
        if (m_providers != null)
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(m_providers);
        }
        if (m_categories != null)
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(m_categories);
        }
        if (m_issueTypes != null)
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(m_issueTypes);
        }

        return builder.toString();
    }

    private Set<Severity> m_severities;
    private Set<IIssueId> m_ids;
    private Set<IProviderId> m_providers;
    private Set<IssueCategory> m_categories;
    private Set<IIssueAffectedElementType> m_issueTypes;
    private Set<ResolutionMode> m_resolutionModes;
    /**
     * Set by accept and cleared only by resetHasFiltered.
     */
    private boolean m_hasFiltered = false;
    /**
     * Null until addIgnore is first called.
     */
    private Set<Predicate<Issue>> m_ignoreConditions;
}
