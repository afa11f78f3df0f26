/*
 * Condition that compares threshold-violation issues for one metric against a baseline. It stores
 * a metric id, an operator and up to two optional thresholds, one absolute and one relative, on
 * top of the base issue filter and check mode. These are rendered three ways: pipe-separated debug
 * text, a pipe-separated short name and a sentence-style long name. A missing threshold shows as
 * "n/a" in the first two and is left out of the sentence.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

import java.util.List;

public final class ThresholdIssueDiffAgainstBaselineCondition extends AbstractIssueDiffAgainstBaselineCondition
{
    private final String m_metricId;
    private final Operator m_operator;
    /**
     * Either threshold may be null; the constructor only requires metricId and operator.
     */
    private final Float m_diffThresholdRelative;
    private final Float m_diffThreshold;

    public ThresholdIssueDiffAgainstBaselineCondition(NamedElement parent, String issueType, List<String> severities, List<String> resolutions, String metricId,
            Operator operator, Float diffThreshold, Float diffThresholdRelative, QualityGateDiffCheck check)
    {
        super(parent, issueType, severities, resolutions, check);
        assert metricId != null : "Parameter 'metricId' of method 'ThresholdIssueDiffAgainstBaselineCondition' must not be null";
        assert operator != null : "Parameter 'operator' of method 'ThresholdIssueDiffAgainstBaselineCondition' must not be null";

        m_metricId = metricId;
        m_operator = operator;
        m_diffThreshold = diffThreshold;
        m_diffThresholdRelative = diffThresholdRelative;
    }

    @Property
    public String getMetricId()
    {
        return m_metricId;
    }

    @Property
    public Operator getOperator()
    {
        return m_operator;
    }

    @Override
    public String getIssueType()
    {
        return super.getIssueType();
    }

    @Property
    public Float getDiffThreshold()
    {
        return m_diffThreshold;
    }

    @Property
    public Float getDiffThresholdRelative()
    {
        return m_diffThresholdRelative;
    }

    @Override
    public String getDebugInfo()
    {
        // Appends, after the base debug text, the escaped metric id, the operator symbol, the
        // absolute threshold and then the relative one. With only an absolute threshold set, the
        // text therefore ends in "|n/a".
        final StringBuilder result = new StringBuilder(super.getDebugInfo());
        result.append('|').append(Element.escapeSpecialCharacters(m_metricId));
        result.append('|').append(m_operator.getSymbol());
        result.append('|');
        if (m_diffThreshold != null)
        {
            result.append(NumberUtility.format(m_diffThreshold));
        }
        else
        {
            result.append("n/a");
        }
        result.append('|');
        if (m_diffThresholdRelative != null)
        {
            result.append(NumberUtility.format(m_diffThresholdRelative));
        }
        else
        {
            result.append("n/a");
        }
        return result.toString();
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        if (shortName)
        {
            final StringBuilder builder = new StringBuilder();
            // Field order: class simple name, issue type, severities, resolutions, metric id,
            // operator, absolute, relative, check. Unlike the debug text, the metric id is not
            // escaped and the operator uses its standard name rather than its symbol.
            builder.append(getClass().getSimpleName()).append('|');
            builder.append(getIssueType()).append('|');
            builder.append(getSeverityAsString(getSeverityList())).append('|');
            builder.append(getResolutionsAsString(getResolutionList())).append('|');
            builder.append(getMetricId()).append('|');
            builder.append(getOperator().getStandardName()).append('|');
            if (m_diffThreshold != null)
            {
                builder.append(NumberUtility.format(m_diffThreshold));
            }
            else
            {
                builder.append("n/a");
            }
            builder.append('|');
            if (m_diffThresholdRelative != null)
            {
                builder.append(NumberUtility.format(m_diffThresholdRelative));
            }
            else
            {
                builder.append("n/a");
            }
            builder.append('|');
            builder.append(getCheck().getStandardName());
            return builder.toString();
        }
        else
        {
            return getPresentationNameLong(getSeverityList(), getResolutionList(), getMetricId(), getOperator(), getDiffThreshold(), getDiffThresholdRelative(),
                    getCheck());
        }
    }

    /**
     * Static, so the same sentence can be built from raw values without a condition instance. The
     * issue type is not part of this text.
     */
    public static String getPresentationNameLong(List<String> severities, List<String> resolutions, String metricId, Operator operator, Float thresholdAbsolute,
            Float thresholdRelative, QualityGateDiffCheck check)
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("No additional ");

        // Only a STRICT check also forbids worsened violations, giving "No additional or worsened
        // threshold violations ...".
        if (check == QualityGateDiffCheck.STRICT)
        {
            builder.append("or worsened ");
        }

        builder.append("threshold violations for metric '").append(metricId).append("'");
        builder.append(" with severity '").append(getSeverityAsString(severities)).append("'");
        builder.append(" and resolution '").append(getResolutionsAsString(resolutions)).append("'");
        // Each threshold clause is added only when its value is given, and both clauses use the
        // same operator.
        if (thresholdAbsolute != null)
        {
            builder.append(", absolute value diff must be ").append(operator.getPresentationName()).append(" ").append(NumberUtility.format(thresholdAbsolute));
        }
        if (thresholdRelative != null)
        {
            // The relative threshold is a fraction shown as a percentage: 0.25 becomes 25 before
            // formatting and is followed by "%".
            builder.append(", relative value diff must be ").append(operator.getPresentationName()).append(" ")
                    .append(NumberUtility.format(thresholdRelative * 100f)).append("%");
        }
        return builder.toString();
    }
}
