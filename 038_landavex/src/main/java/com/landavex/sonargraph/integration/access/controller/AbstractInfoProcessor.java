/*
 * Answers issue and metric queries over one loaded SoftwareSystemImpl and narrows every answer
 * with an element test that each subclass supplies. An issue passes when any of its affected
 * elements passes that test. A metric id passes when at least one element with a value for it
 * passes, and a metric value passes when its own element does. The system object is set at
 * construction and only read afterwards.
 */
package com.landavex.sonargraph.integration.access.controller;

import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricValue;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.internal.SoftwareSystemImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

abstract class AbstractInfoProcessor implements IInfoProcessor
{
    /**
     * The loaded report that every query reads; it is set once and never replaced.
     */
    private final SoftwareSystemImpl m_softwareSystem;

    AbstractInfoProcessor(final SoftwareSystemImpl softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'AbstractInfoProcessor' must not be null";
        m_softwareSystem = softwareSystem;
    }

    protected final SoftwareSystemImpl getSystem()
    {
        return m_softwareSystem;
    }

    /**
     * The subclass scope test; every query below goes through it, either directly or through
     * accept(IIssue).
     */
    protected abstract boolean accept(INamedElement element);

    protected boolean accept(final IIssue issue)
    {
        // An issue with no affected elements gives false here, because anyMatch on an empty stream
        // is false.
        return issue.getAffectedNamedElements().stream().anyMatch(this::accept);
    }

    protected final List<IIssue> filter(final Collection<IIssue> issues, final Predicate<IIssue> filter)
    {
        assert issues != null : "Parameter 'issues' of method 'filter' must not be null";
        // A null predicate means no extra filter. The predicate runs before the scope test, so it
        // also sees issues outside the scope. The result is a new list in the source's iteration
        // order.
        return issues.stream().filter(i -> (filter == null || filter.test(i)) && accept(i))
                .collect(Collectors.toList());
    }

    @Override
    public final List<IIssue> getIssues(final Predicate<IIssue> filter)
    {
        return filter(m_softwareSystem.getIssues(), filter);
    }

    @Override
    public final Optional<IMetricLevel> getMetricLevel(final String levelName)
    {
        assert levelName != null && levelName.length() > 0 : "Parameter 'levelName' of method 'getMetricLevel' must not be empty";
        // Names match exactly and with case. If names repeat, the first matching level wins, and
        // an unknown name gives an empty Optional.
        return m_softwareSystem.getMetricLevels().stream().filter(l -> l.getName().equals(levelName)).findFirst();
    }

    @Override
    public final List<IMetricId> getMetricIdsForLevel(final IMetricLevel level)
    {
        assert level != null : "Parameter 'level' of method 'getMetricIdsForLevel' must not be null";
        final List<IMetricId> result = new ArrayList<>();
        for (final Map.Entry<IMetricId, Map<INamedElement, IMetricValue>> next : m_softwareSystem.getMetricValues(level).entrySet())
        {
            // An id whose value map is empty, or whose elements are all out of scope, is left out.
            if (next.getValue().keySet().stream().anyMatch(this::accept))
            {
                result.add(next.getKey());
            }
        }
        return result;
    }

    @Override
    public final Map<INamedElement, IMetricValue> getMetricValues(final String levelName, final String metricName)
    {
        assert metricName != null && metricName.length() > 0 : "Parameter 'metricName' of method 'getMetricValues' must not be empty";
        final Optional<IMetricLevel> level = getMetricLevel(levelName);
        if (!level.isPresent())
        {
            // An unknown level gives an empty map, not an error; levelName itself is checked only
            // by getMetricLevel's assertion.
            return Collections.emptyMap();
        }
        final Map<INamedElement, IMetricValue> result = new LinkedHashMap<>();
        for (final Map.Entry<IMetricId, Map<INamedElement, IMetricValue>> next : m_softwareSystem.getMetricValues(level.get()).entrySet())
        {
            // Several ids may share this name. Their in-scope values all go into one map, and a
            // later id overwrites an earlier one's value for the same element.
            if (next.getKey().getName().equals(metricName))
            {
                next.getValue().entrySet().stream().filter(e -> accept(e.getKey())).forEach(e -> result.put(e.getKey(), e.getValue()));
            }
        }
        return result;
    }
}
