/*
 * Holds one set of quality gate conditions. The set is filled through addCondition and read
 * through the two condition interfaces this class implements. Each added element goes into exactly
 * one of three lists, chosen by its runtime type. The getters return read-only views of those
 * lists, so additions made later still show through views already handed out.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate.internal;

import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateCurrentSystemConditions;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateDiffAgainstBaselineConditions;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateElement;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateExcludeFilter;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateIssueCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QualityGateConditionsImpl implements IQualityGateCurrentSystemConditions, IQualityGateDiffAgainstBaselineConditions
{
    private final List<IQualityGateIssueCondition> m_currentSystemConditions = new ArrayList<>();
    private final List<IQualityGateElement> m_diffConditions = new ArrayList<>();
    private final List<IQualityGateExcludeFilter> m_excludeFilters = new ArrayList<>();

    /**
     * Duplicates are not checked: adding the same element twice lists it twice.
     */
    public void addCondition(final IQualityGateElement condition)
    {
        assert condition != null : "Parameter 'condition' of method 'addCondition' must not be null";
        // The exclude filter test comes first, so an element implementing both the filter and the
        // issue condition interfaces counts as a filter. The order of these checks decides the
        // list.
        if (condition instanceof IQualityGateExcludeFilter)
        {
            m_excludeFilters.add((IQualityGateExcludeFilter) condition);
        }
        else if (condition instanceof IQualityGateIssueCondition)
        {
            m_currentSystemConditions.add((IQualityGateIssueCondition) condition);
        }
        else
        {
            // Everything else ends up here as a plain element, for example metric diff or
            // threshold diff conditions, which implement neither interface tested above.
            m_diffConditions.add(condition);
        }
    }

    @Override
    public List<IQualityGateIssueCondition> getCurrentSystemConditions()
    {
        return Collections.unmodifiableList(m_currentSystemConditions);
    }

    @Override
    public List<IQualityGateElement> getDiffConditions()
    {
        return Collections.unmodifiableList(m_diffConditions);
    }

    @Override
    public List<IQualityGateExcludeFilter> getExcludeFilters()
    {
        return Collections.unmodifiableList(m_excludeFilters);
    }
}
