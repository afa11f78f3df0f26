/*
 * Counts how many open issues carry each filter value: issue id, the id's category, provider,
 * severity and each affected-element type that matches the issue's class. The constructor does the
 * counting in one pass over the issues and keeps one counter per distinct value in five maps. add
 * folds another instance's counts into these maps, so tallies from several issue collections can
 * be combined. contains and getCriterion then answer per value, choosing the map by the runtime
 * type of the queried item. A value that no counted issue carried has no map entry at all, not a
 * zero counter.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.IIssueAffectedElementType;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class UsedIssueInfo
{
    /**
     * Element types tested against every counted issue's class; the array reference is stored as
     * passed in and is not part of what add merges.
     */
    private final IIssueAffectedElementType[] m_availableIssueTypes;

    /**
     * Each map gets a key only when a counted issue, or a counter merged in by add, carries that
     * value.
     */
    private final Map<IIssueId, FilterCriterionIssueCounter<IIssueId>> m_usedIssueIds = new HashMap<>();
    private final Map<IssueCategory, FilterCriterionIssueCounter<IssueCategory>> m_usedCategories = new HashMap<>();
    private final Map<IProviderId, FilterCriterionIssueCounter<IProviderId>> m_usedProvidersIds = new HashMap<>();
    private final Map<Severity, FilterCriterionIssueCounter<Severity>> m_usedSeverities = new HashMap<>();
    private final Map<IIssueAffectedElementType, FilterCriterionIssueCounter<IIssueAffectedElementType>> m_usedTypes = new HashMap<>();

    /**
     * Both arguments must be non-null; the asserts check this only when assertions are enabled, so
     * a null issues collection would otherwise fail in the loop.
     */
    UsedIssueInfo(Collection<Issue> issues, IIssueAffectedElementType[] availableIssueTypes)
    {
        assert issues != null : "Parameter 'issues' of method 'UsedIssueInfo' must not be null";
        assert availableIssueTypes != null : "Parameter 'availableIssueTypes' of method 'UsedIssueInfo' must not be null";
        m_availableIssueTypes = availableIssueTypes;
        for (final Issue nextIssue : issues)
        {
            final IResolution resolution = nextIssue.getResolution();
            // Only open issues are counted: an excluded issue or one with any resolution adds to
            // no map. Such a value therefore stays absent from contains and getCriterion.
            if (!nextIssue.isExcluded() && resolution == null)
            {
                // Get-or-create: the first issue with a given id creates its counter and later
                // ones reuse it. Two issues sharing id A and one with id B give counts A=2 and
                // B=1.
                FilterCriterionIssueCounter<IIssueId> idCriterion = m_usedIssueIds.get(nextIssue.getId());
                if (idCriterion == null)
                {
                    idCriterion = new FilterCriterionIssueCounter<>(nextIssue.getId());
                    m_usedIssueIds.put(nextIssue.getId(), idCriterion);
                }
                idCriterion.increment();

                FilterCriterionIssueCounter<IProviderId> providerCriterion = m_usedProvidersIds.get(nextIssue.getProvider());
                if (providerCriterion == null)
                {
                    providerCriterion = new FilterCriterionIssueCounter<>(nextIssue.getProvider());
                    m_usedProvidersIds.put(nextIssue.getProvider(), providerCriterion);
                }
                providerCriterion.increment();

                // Category comes from the issue's id, so a category's count is the sum over its
                // ids. Ids A with 2 issues and B with 3 issues in the same category give that
                // category 5.
                final IssueCategory category = nextIssue.getId().getCategory();
                FilterCriterionIssueCounter<IssueCategory> categoryCriterion = m_usedCategories.get(category);
                if (categoryCriterion == null)
                {
                    categoryCriterion = new FilterCriterionIssueCounter<>(category);
                    m_usedCategories.put(category, categoryCriterion);
                }
                categoryCriterion.increment();

                FilterCriterionIssueCounter<Severity> severityCriterion = m_usedSeverities.get(nextIssue.getSeverity());
                if (severityCriterion == null)
                {
                    severityCriterion = new FilterCriterionIssueCounter<>(nextIssue.getSeverity());
                    m_usedSeverities.put(nextIssue.getSeverity(), severityCriterion);
                }
                severityCriterion.increment();

                // There is no break after a match, so one issue can raise the counts of several
                // element types, or of none. The type counts therefore need not add up to the
                // number of counted issues.
                for (final IIssueAffectedElementType elementType : m_availableIssueTypes)
                {
                    if (elementType.matches(nextIssue.getClass()))
                    {
                        FilterCriterionIssueCounter<IIssueAffectedElementType> elementTypeCriterion = m_usedTypes.get(elementType);
                        if (elementTypeCriterion == null)
                        {
                            elementTypeCriterion = new FilterCriterionIssueCounter<>(elementType);
                            m_usedTypes.put(elementType, elementTypeCriterion);
                        }
                        elementTypeCriterion.increment();
                    }
                }
            }
        }
    }

    /**
     * Adds every count of the given instance into this one: a key missing here gets a new counter
     * holding the other's count, and an existing key is raised by it. Keys present only here keep
     * their counts, and the argument is left unchanged.
     */
    public void add(UsedIssueInfo usedIssueInfo)
    {
        assert usedIssueInfo != null : "Parameter 'usedIssueInfo' of method 'add' must not be null";
        // Merging an instance into itself would double every count, since each key would be found
        // and raised by its own value.
        assert this != usedIssueInfo : "Used issue info must be a different instance";

        for (final Map.Entry<IssueCategory, FilterCriterionIssueCounter<IssueCategory>> next : usedIssueInfo.m_usedCategories.entrySet())
        {
            final FilterCriterionIssueCounter<IssueCategory> categoryCriterion = m_usedCategories.get(next.getKey());
            if (categoryCriterion == null)
            {
                // A new counter is created instead of storing the other instance's counter object,
                // so later increments on either instance do not change the other.
                final FilterCriterionIssueCounter<IssueCategory> newCriterion = new FilterCriterionIssueCounter<>(next.getKey());
                newCriterion.incrementBy(next.getValue().getIssueCount());
                m_usedCategories.put(next.getKey(), newCriterion);
            }
            else
            {
                categoryCriterion.incrementBy(next.getValue().getIssueCount());
            }
        }

        for (final Map.Entry<IIssueId, FilterCriterionIssueCounter<IIssueId>> next : usedIssueInfo.m_usedIssueIds.entrySet())
        {
            final FilterCriterionIssueCounter<IIssueId> issueIdCriterion = m_usedIssueIds.get(next.getKey());
            if (issueIdCriterion == null)
            {
                final FilterCriterionIssueCounter<IIssueId> newCriterion = new FilterCriterionIssueCounter<>(next.getKey());
                newCriterion.incrementBy(next.getValue().getIssueCount());
                m_usedIssueIds.put(next.getKey(), newCriterion);
            }
            else
            {
                issueIdCriterion.incrementBy(next.getValue().getIssueCount());
            }
        }

        for (final Map.Entry<IProviderId, FilterCriterionIssueCounter<IProviderId>> next : usedIssueInfo.m_usedProvidersIds.entrySet())
        {
            final FilterCriterionIssueCounter<IProviderId> providerIdCriterion = m_usedProvidersIds.get(next.getKey());
            if (providerIdCriterion == null)
            {
                final FilterCriterionIssueCounter<IProviderId> newCriterion = new FilterCriterionIssueCounter<>(next.getKey());
                newCriterion.incrementBy(next.getValue().getIssueCount());
                m_usedProvidersIds.put(next.getKey(), newCriterion);
            }
            else
            {
                providerIdCriterion.incrementBy(next.getValue().getIssueCount());
            }
        }

        for (final Map.Entry<Severity, FilterCriterionIssueCounter<Severity>> next : usedIssueInfo.m_usedSeverities.entrySet())
        {
            final FilterCriterionIssueCounter<Severity> severityCriterion = m_usedSeverities.get(next.getKey());
            if (severityCriterion == null)
            {
                final FilterCriterionIssueCounter<Severity> newCriterion = new FilterCriterionIssueCounter<>(next.getKey());
                newCriterion.incrementBy(next.getValue().getIssueCount());
                m_usedSeverities.put(next.getKey(), newCriterion);
            }
            else
            {
                severityCriterion.incrementBy(next.getValue().getIssueCount());
            }
        }

        // Element-type counts merge the same way as the other four maps; the available-types array
        // is not merged.
        for (final Map.Entry<IIssueAffectedElementType, FilterCriterionIssueCounter<IIssueAffectedElementType>> next : usedIssueInfo.m_usedTypes
                .entrySet())
        {
            final FilterCriterionIssueCounter<IIssueAffectedElementType> typeCriterion = m_usedTypes.get(next.getKey());
            if (typeCriterion == null)
            {
                final FilterCriterionIssueCounter<IIssueAffectedElementType> newCriterion = new FilterCriterionIssueCounter<>(next.getKey());
                newCriterion.incrementBy(next.getValue().getIssueCount());
                m_usedTypes.put(next.getKey(), newCriterion);
            }
            else
            {
                typeCriterion.incrementBy(next.getValue().getIssueCount());
            }
        }
    }

    /**
     * Picks the map by the item's runtime type, testing the types in a fixed order. An item that
     * is an instance of several of these types is looked up only in the first matching map.
     */
    public boolean contains(IStandardEnumeration item)
    {
        if (item instanceof IssueCategory)
        {
            return m_usedCategories.containsKey(item);
        }
        else if (item instanceof IIssueId)
        {
            return m_usedIssueIds.containsKey(item);
        }
        else if (item instanceof IProviderId)
        {
            return m_usedProvidersIds.containsKey(item);
        }
        else if (item instanceof Severity)
        {
            return m_usedSeverities.containsKey(item);
        }
        else if (item instanceof IIssueAffectedElementType)
        {
            return m_usedTypes.containsKey(item);
        }
        else
        {
            // With assertions disabled, an item of any other type simply yields false.
            assert false : "Unexpected class for 'item' in method 'contains' " + item;
            return false;
        }
    }

    /**
     * Same type dispatch as contains. Returns null when the value was never counted, because
     * HashMap.get returns null for a missing key, and also for an unexpected type when assertions
     * are disabled.
     */
    public FilterCriterionIssueCounter<? extends IStandardEnumeration> getCriterion(IStandardEnumeration item)
    {
        if (item instanceof IssueCategory)
        {
            return m_usedCategories.get(item);
        }
        else if (item instanceof IIssueId)
        {
            return m_usedIssueIds.get(item);
        }
        else if (item instanceof IProviderId)
        {
            return m_usedProvidersIds.get(item);
        }
        else if (item instanceof Severity)
        {
            return m_usedSeverities.get(item);
        }
        else if (item instanceof IIssueAffectedElementType)
        {
            return m_usedTypes.get(item);
        }
        else
        {
            assert false : "Unexpected class for 'item' in method 'getCriterion' " + item;
            return null;
        }
    }
}
