/*
 * Decides which issues pass by checking each against up to six sets of allowed values: severity,
 * id, provider, category, affected element type and resolution mode. Every operation picks its set
 * by testing the value's class against the class constants in one fixed order. A null set leaves
 * its kind unchecked, while the resolution mode set starts empty and treats empty as unchecked.
 * accept combines the checks and keeps a flag, cleared only by resetHasFiltered, telling whether
 * any eligible issue was rejected.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.IIssueAffectedElementType;
import com.landavex.sonargraph.core.model.element.IIssueFilter;
import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.IIssueProviderId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueCategory;
import com.landavex.sonargraph.core.model.element.Resolution;
import com.landavex.sonargraph.core.model.element.Severity;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;

import java.util.HashSet;
import java.util.Set;

public final class IssueFilter implements IIssueFilter, Cloneable
{
    /**
     * Routing tokens: a value goes to the field of the first constant whose type is assignable
     * from its class, tested in the order severity, category, provider, id, type, resolution mode.
     */
    public static final Class<? extends IStandardEnumeration> ISSUE_SEVERITY = Severity.class;
    public static final Class<? extends IStandardEnumeration> ISSUE_ID = IIssueId.class;
    public static final Class<? extends IStandardEnumeration> ISSUE_PROVIDER = IIssueProviderId.class;
    public static final Class<? extends IStandardEnumeration> ISSUE_CATEGORY = IssueCategory.class;
    public static final Class<? extends IStandardEnumeration> ISSUE_TYPE = IIssueAffectedElementType.class;
    public static final Class<? extends IStandardEnumeration> RESOLUTION_MODE = ResolutionMode.class;

    /**
     * For this and the next four sets, null means the criterion is off and every issue passes it;
     * a non-null set, even an empty one, lets through only its members.
     */
    private Set<Severity> m_severities;
    private Set<IIssueId> m_ids;
    private Set<IIssueProviderId> m_providers;
    private Set<IssueCategory> m_categories;
    private Set<IIssueAffectedElementType> m_issueTypes;
    /**
     * Never null here: both constructors create it and it is replaced only with non-null sets, so
     * an empty set rather than null means this criterion is off.
     */
    private Set<ResolutionMode> m_resolutionModes;
    /**
     * The copy constructor does not carry this over, so a copy starts false.
     */
    private boolean m_hasFiltered = false;

    /**
     * Only the resolution mode set is created, so a new filter accepts every eligible issue.
     */
    public IssueFilter()
    {
        m_resolutionModes = new HashSet<>();
    }

    /**
     * Copy constructor
     * Creates a shallow copy of provided filter
     * Parameter 'filterToCopy' of method 'IssueFilter' must not be null
     */
    public IssueFilter(IssueFilter filterToCopy)
    {
        assert filterToCopy != null : "Parameter 'filterToCopy' of method 'IssueFilter' must not be null";

        // New sets keep add and remove on either filter from affecting the other, while null stays
        // null so inactive criteria stay inactive.
        m_severities = (filterToCopy.m_severities == null) ? null : new HashSet<>(filterToCopy.m_severities);
        m_ids = (filterToCopy.m_ids == null) ? null : new HashSet<>(filterToCopy.m_ids);
        m_providers = (filterToCopy.m_providers == null) ? null : new HashSet<>(filterToCopy.m_providers);
        m_categories = (filterToCopy.m_categories == null) ? null : new HashSet<>(filterToCopy.m_categories);
        m_issueTypes = (filterToCopy.m_issueTypes == null) ? null : new HashSet<>(filterToCopy.m_issueTypes);
        m_resolutionModes = (filterToCopy.m_resolutionModes == null) ? null : new HashSet<>(filterToCopy.m_resolutionModes);
    }

    /**
     * Parameter 'filter' of method 'add' must not be null
     */
    public <T extends IStandardEnumeration> void add(T filter)
    {
        // The runtime class of the value picks the set; an unmatched class fails the assertion in
        // getSetOfFilters.
        Set<T> filters = getSetOfFilters((Class<T>) filter.getClass());

        //if set is null in this context, the whole filter criteria is not used
        if (filters == null)
        {
            // Creating the set switches the criterion on, so after the first provider id is added
            // only issues from listed providers pass.
            filters = new HashSet<>(5);
        }

        filters.add(filter);

        // Needed because a newly created set is not yet stored in any field; for an existing set
        // this reassigns the same instance.
        refreshFilter(filter.getClass(), filters);
    }

    /**
     * Uses the same ordered class tests as getSetOfFilters, so both agree on which field a value
     * belongs to.
     */
    private <T extends IStandardEnumeration> void refreshFilter(Class<? extends IStandardEnumeration> filterClass, Set<T> filters)
    {
        if (ISSUE_SEVERITY.isAssignableFrom(filterClass))
        {
            m_severities = (Set<Severity>) filters;
        }
        else if (ISSUE_CATEGORY.isAssignableFrom(filterClass))
        {
            m_categories = (Set<IssueCategory>) filters;
        }
        else if (ISSUE_PROVIDER.isAssignableFrom(filterClass))
        {
            m_providers = (Set<IIssueProviderId>) filters;
        }
        else if (ISSUE_ID.isAssignableFrom(filterClass))
        {
            m_ids = (Set<IIssueId>) filters;
        }
        else if (ISSUE_TYPE.isAssignableFrom(filterClass))
        {
            m_issueTypes = (Set<IIssueAffectedElementType>) filters;
        }
        else if (RESOLUTION_MODE.isAssignableFrom(filterClass))
        {
            m_resolutionModes = (Set<ResolutionMode>) filters;
        }
        else
        {
            assert false : "Unexpected class: " + filterClass.getName();
        }
    }

    /**
     * Parameter 'id' of method 'matchesId' must not be null
     */
    private boolean matches(IIssueId id)
    {
        assert id != null : "Parameter 'id' of method 'matchesId' must not be null";

        //ids is null when there is no filter criteria for id set
        if (m_ids == null)
        {
            return true;
        }
        else
        {
            // Uses the set's equals and hashing, while the severity and category checks compare by
            // identity.
            return m_ids.contains(id);
        }
    }

    /**
     * Parameter 'severity' of method 'matchesSeverity' must not be null
     */
    private boolean matches(Severity severity)
    {
        assert severity != null : "Parameter 'severity' of method 'matchesSeverity' must not be null";

        //severities is null when there is no filter criteria for severity set
        if (m_severities == null)
        {
            return true;
        }
        else
        {
            for (Severity nextSeverity : m_severities)
            {
                if (severity == nextSeverity)
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Parameter 'provider' of method 'matches' must not be null
     */
    private boolean matches(IIssueProviderId provider)
    {
        assert provider != null : "Parameter 'provider' of method 'matches' must not be null";

        //providers is null when there is no filter criteria for provider set
        if (m_providers == null)
        {
            return true;
        }
        else
        {
            for (IIssueProviderId nextProvider : m_providers)
            {
                if (provider.equals(nextProvider))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Parameter 'category' of method 'matches' must not be null
     */
    private boolean matches(IssueCategory category)
    {
        assert category != null : "Parameter 'category' of method 'matches' must not be null";

        //categories is null when there is no filter criteria for category set
        if (m_categories == null)
        {
            return true;
        }
        else
        {
            for (IssueCategory nextCategory : m_categories)
            {
                if (category == nextCategory)
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * NONE accepts issues without a resolution, IGNORE accepts ignore definitions and TASK accepts
     * task definitions. Example: with {NONE, TASK}, a TaskDefinition fails the NONE test, skips
     * IGNORE and passes at TASK, and a null resolution passes at NONE; with only {IGNORE}, a null
     * resolution falls through to false.
     */
    @SuppressWarnings("static-method")
    private boolean matches(Resolution resolution)
    {
        //resolutionModes is empty when there is no filter criteria for resolution
        if (m_resolutionModes.isEmpty())
        {
            return true;
        }
        else if (m_resolutionModes.contains(ResolutionMode.NONE) && resolution == null)
        {
            return true;
        }
        else if (m_resolutionModes.contains(ResolutionMode.IGNORE) && resolution != null)
        {
            if (resolution instanceof IgnoreDefinition)
            {
                return true;
            }
        }
        // Not chained with else, so the TASK test still runs after the IGNORE branch was entered
        // with a resolution that is not an ignore definition.
        if (m_resolutionModes.contains(ResolutionMode.TASK) && resolution != null)
        {
            if (resolution instanceof TaskDefinition)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Parameter 'issueClass' of method 'matches' must not be null
     */
    private <T extends Issue> boolean matches(Class<T> issueClass)
    {
        assert issueClass != null : "Parameter 'issueClass' of method 'matches' must not be null";

        //issueTypes is null when there is no filter criteria for issue type set
        if (m_issueTypes == null)
        {
            return true;
        }
        else
        {
            for (IIssueAffectedElementType issueType : m_issueTypes)
            {
                if (issueType.matches(issueClass))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Replaces the set with a new empty one, dropping earlier values. For every kind but
     * resolution mode this turns the criterion on with nothing allowed, so accept rejects each
     * eligible issue until values are added; for resolution mode it turns the criterion off.
     */
    public <T extends IStandardEnumeration> void initFilter(Class<T> filterClass)
    {
        if (ISSUE_SEVERITY.isAssignableFrom(filterClass))
        {
            m_severities = new HashSet<>();
        }
        else if (ISSUE_CATEGORY.isAssignableFrom(filterClass))
        {
            m_categories = new HashSet<>();
        }
        else if (ISSUE_PROVIDER.isAssignableFrom(filterClass))
        {
            m_providers = new HashSet<>();
        }
        else if (ISSUE_ID.isAssignableFrom(filterClass))
        {
            m_ids = new HashSet<>();
        }
        else if (ISSUE_TYPE.isAssignableFrom(filterClass))
        {
            m_issueTypes = new HashSet<>();
        }
        else if (RESOLUTION_MODE.isAssignableFrom(filterClass))
        {
            m_resolutionModes = new HashSet<>();
        }
        else
        {
            assert false : "Unexpected class: " + filterClass.getName();
        }
    }

    /**
     * Parameter 'issue' of method 'accept' must not be null
     */
    @Override
    public boolean accept(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'accept' must not be null";

        boolean accepted = false;

        // Invalid, preview-only and excluded issues are rejected outright and leave the flag
        // unchanged.
        if (issue.isValid() && !issue.previewOnly() && !issue.isExcluded())
        {
            // The checks short-circuit left to right, so after the first failing criterion the
            // rest, including the resolution lookup, are skipped.
            accepted = matches(issue.getId()) && matches(issue.getId().getSeverity()) && matches(issue.getProvider())
                    && matches(issue.getId().getCategory()) && matches(issue.getResolution(Resolution.class)) && matches(issue.getClass());

            m_hasFiltered = m_hasFiltered || !accepted;
        }

        return accepted;
    }

    public void resetHasFiltered()
    {
        m_hasFiltered = false;
    }

    public boolean getHasFiltered()
    {
        return m_hasFiltered;
    }

    /**
     * Parameter 'filter' of method 'containsFilter' must not be null
     */
    public <T extends IStandardEnumeration> boolean containsFilter(T filter)
    {
        // False when the criterion is off, since its set is null.
        Set<T> filters = getSetOfFilters((Class<T>) filter.getClass());
        if (filters != null)
        {
            return filters.contains(filter);
        }
        return false;
    }

    public void remove(IStandardEnumeration filter)
    {
        // Removing the last value leaves an empty set, not null, which for five kinds rejects
        // every issue and for resolution mode accepts every one.
        Set<? extends IStandardEnumeration> filters = getSetOfFilters(filter.getClass());
        assert filters != null : "Parameter 'filters' of method 'remove' must not be null";
        filters.remove(filter);
    }

    /**
     * Parameter 'clazz' of method 'getSetOfFilters' must not be null
     */
    private <T extends IStandardEnumeration> Set<T> getSetOfFilters(Class<T> clazz)
    {
        // Returns the field's own set, not a copy, so add and remove change the filter directly;
        // null means the criterion is off.
        assert clazz != null : "Parameter 'clazz' of method 'getSetOfFilters' must not be null";
        if (ISSUE_SEVERITY.isAssignableFrom(clazz))
        {
            return (Set<T>) m_severities;
        }
        else if (ISSUE_CATEGORY.isAssignableFrom(clazz))
        {
            return (Set<T>) m_categories;
        }
        else if (ISSUE_PROVIDER.isAssignableFrom(clazz))
        {
            return (Set<T>) m_providers;
        }
        else if (ISSUE_ID.isAssignableFrom(clazz))
        {
            return (Set<T>) m_ids;
        }
        else if (ISSUE_TYPE.isAssignableFrom(clazz))
        {
            return (Set<T>) m_issueTypes;
        }
        else if (RESOLUTION_MODE.isAssignableFrom(clazz))
        {
            return (Set<T>) m_resolutionModes;
        }
        else
        {
            assert false : "Unexpected class: " + clazz.getName();
        }
        // Reached only for an unmatched class when assertions are disabled.
        return null;
    }

    public <T extends IStandardEnumeration> int getNumberOfFilters(Class<T> filterClass)
    {
        Set<? extends IStandardEnumeration> filters = getSetOfFilters(filterClass);
        // Zero both for an inactive criterion and for an active empty one, so the count cannot
        // tell them apart.
        return filters != null ? filters.size() : 0;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // Resolution modes always come first since that set is never null; the others follow, one
        // per line, only when active.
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
}
