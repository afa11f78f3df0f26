/*
 * Result of a metric condition check, where every matched element counts as a resulting element
 * and the information text is supplied by the caller.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Set;

public final class QualityGateMetricConditionCheckResult extends AbstractQualityGateElementCheckResult
{
    /**
     * Returned unchanged by getInformation; the constructor does not check it for null.
     */
    private final String m_information;

    public QualityGateMetricConditionCheckResult(NamedElement parent, IQualityGateElement element, QualityGateResultStatus result, Set<Element> matches,
            String information)
    {
        super(parent, element, result, matches);
        m_information = information;
    }

    @Override
    public Set<Element> getResultingElements()
    {
        return getMatches();
    }

    @Override
    public String getInformation()
    {
        return m_information;
    }
}
