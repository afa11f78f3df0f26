/*
 * Represents a quality gate condition on current issues that adds a metric id to the issue type,
 * severity, resolution, operator and limit settings kept by the superclass. The constructor passes
 * the shared settings up and keeps only the metric id here. Debug info and both presentation names
 * append that id to the inherited values. The short name is a '|'-joined key of the class name and
 * every setting, and a static helper builds the readable long name.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.List;

public final class ThresholdIssueQualityGateCondition extends AbstractCurrentIssueQualityGateCondition
{
    private final String m_metricId;

    public ThresholdIssueQualityGateCondition(NamedElement parent, String issueType, List<String> severities, List<String> resolutions, String metricId,
            Operator operator, int limit)
    {
        super(parent, issueType, severities, resolutions, operator, limit);
        // Checked only when assertions are enabled, so a null or empty id is rejected only then.
        assert metricId != null && metricId.length() > 0 : "Parameter 'metricId' of method 'ThresholdIssueQualityGateCondition' must not be empty";
        m_metricId = metricId;
    }

    @Property
    public String getMetricId()
    {
        return m_metricId;
    }

    @Override
    public String getIssueType()
    {
        // Only delegates to the superclass, so the result is unchanged.
        return super.getIssueType();
    }

    @Override
    public String getDebugInfo()
    {
        // The metric id is passed through the element escaping helper before being appended after
        // a '|' separator.
        return super.getDebugInfo() + '|' + Element.escapeSpecialCharacters(m_metricId);
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        if (shortName)
        {
            final StringBuilder builder = new StringBuilder();
            // Seven fields joined by '|', ending with the metric id, operator standard name and
            // limit.
            builder.append(getClass().getSimpleName()).append('|');
            builder.append(getIssueType()).append('|');
            builder.append(getSeverityAsString(getSeverityList())).append('|');
            builder.append(getResolutionsAsString(getResolutionList())).append('|');
            builder.append(m_metricId).append('|');
            builder.append(getOperator().getStandardName()).append('|');
            builder.append(getLimit());
            return builder.toString();
        }
        else
        {
            return createPresentationNameLong(getIssueType(), getSeverityList(), getResolutionList(), getOperator(), getLimit(), getMetricId());
        }
    }

    public static String createPresentationNameLong(String issueType, List<String> severities, List<String> resolutions, Operator operator, int limit,
            String metricId)
    {
        final StringBuilder builder = new StringBuilder();
        // For limit 3 and metric m, this gives "<operator name> 3 threshold violations for metric
        // 'm'", and the severity and resolution clauses follow.
        builder.append(operator.getPresentationName()).append(" ").append(limit);
        builder.append(" threshold violations for metric '").append(metricId).append("'");
        builder.append(" with severity '").append(getSeverityAsString(severities)).append("'");
        builder.append(" and resolution '").append(getResolutionsAsString(resolutions)).append("'");
        return builder.toString();
    }
}
