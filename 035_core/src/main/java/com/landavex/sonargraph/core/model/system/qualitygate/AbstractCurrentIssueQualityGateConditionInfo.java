/*
 * Holds the operator and limit of a current-issue condition info, alongside the issue type,
 * severities and resolutions kept by the base info.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import java.util.List;

public abstract class AbstractCurrentIssueQualityGateConditionInfo extends AbstractQualityGateIssueConditionInfo
{
    private final Operator m_operator;
    private final int m_limit;

    /**
     * Takes limit before operator, the reverse of the condition class. The operator is not checked
     * for null here.
     */
    protected AbstractCurrentIssueQualityGateConditionInfo(final String issueType, final List<String> severities, final List<String> resolutions,
            final int limit, final Operator operator)
    {
        super(issueType, severities, resolutions);
        m_limit = limit;
        m_operator = operator;
    }

    public Operator getOperator()
    {
        return m_operator;
    }

    public int getLimit()
    {
        return m_limit;
    }
}
