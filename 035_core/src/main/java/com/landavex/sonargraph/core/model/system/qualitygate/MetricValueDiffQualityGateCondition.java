/*
 * Condition limiting how much a metric's value may change compared with a baseline. The limit is
 * an absolute and/or a relative threshold, compared with an operator. The values are fixed at
 * construction and rendered three ways: a debug string, a separator-joined short name that
 * getShortName also returns, and a readable sentence. The sentence comes from a static method that
 * works without an instance.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class MetricValueDiffQualityGateCondition extends AbstractQualityGateElement implements IQualityGateCondition
{
    private final String m_metricId;
    private final Operator m_operator;
    /**
     * Absolute allowed change; may be null as long as the relative threshold is set.
     */
    private final Float m_diffThreshold;
    /**
     * Relative allowed change as a fraction, shown multiplied by 100 as a percentage; may be null
     * when the absolute threshold is set.
     */
    private final Float m_diffThresholdRelative;

    public MetricValueDiffQualityGateCondition(NamedElement parent, String metricId, Operator operator, Float diffThreshold,
            Float diffThresholdRelative)
    {
        super(parent);

        assert operator != null : "Parameter 'operator' of method 'MetricValueDiffQualityGateCondition' must not be null";
        assert metricId != null && metricId.length() > 0 : "Parameter 'metricId' of method 'MetricValueDiffQualityGateCondition' must not be empty";
        // At least one threshold must be present; like the other checks here, this is enforced
        // only when assertions are enabled.
        assert diffThreshold != null || diffThresholdRelative != null : "One of 'diffThreshold' or 'diffThresholdRelative' must not be null";

        m_metricId = metricId;
        m_operator = operator;
        m_diffThreshold = diffThreshold;
        m_diffThresholdRelative = diffThresholdRelative;
    }

    public String getMetricId()
    {
        return m_metricId;
    }

    public Operator getOperator()
    {
        return m_operator;
    }

    public Float getDiffThreshold()
    {
        return m_diffThreshold;
    }

    public Float getDiffThresholdRelative()
    {
        return m_diffThresholdRelative;
    }

    @Override
    public String getShortName()
    {
        return getPresentationName(true);
    }

    @Override
    public String getImageResourceName()
    {
        return "QualityGateCondition";
    }

    @Override
    public String getDebugInfo()
    {
        // Fields are kept in a fixed order: escaped metric id, operator symbol, absolute
        // threshold, relative threshold. A missing threshold becomes 'n/a', so positions stay
        // stable for readers of the string.
        List<String> result = new ArrayList<>();
        result.add(Element.escapeSpecialCharacters(m_metricId));
        result.add(m_operator.getSymbol());
        if (m_diffThreshold != null)
        {
            result.add(NumberUtility.format(m_diffThreshold));
        }
        else
        {
            result.add("n/a");
        }
        if (m_diffThresholdRelative != null)
        {
            result.add(NumberUtility.format(m_diffThresholdRelative));
        }
        else
        {
            result.add("n/a");
        }
        return result.stream().collect(Collectors.joining(Element.INNER_NAME_PARTS_SEPARATOR));
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        if (shortName)
        {
            // Unlike the debug info, this uses the raw metric id, the operator's standard name and
            // Float.toString rather than NumberUtility, so the two strings differ for the same
            // condition.
            List<String> builder = new ArrayList<>();
            builder.add("BaselineMetricCondition");
            builder.add(getMetricId());
            builder.add(getOperator().getStandardName());
            if (m_diffThreshold != null)
            {
                builder.add(m_diffThreshold.toString());
            }
            else
            {
                builder.add("n/a");
            }
            if (m_diffThresholdRelative != null)
            {
                builder.add(m_diffThresholdRelative.toString());
            }
            else
            {
                builder.add("n/a");
            }
            return builder.stream().collect(Collectors.joining(INNER_NAME_PARTS_SEPARATOR));
        }
        return createPresentationNameLong(getMetricId(), getOperator(), getDiffThreshold(), getDiffThresholdRelative());
    }

    public static String createPresentationNameLong(String metricId, Operator operator, Float thresholdAbsolute, Float thresholdRelative)
    {
        assert metricId != null && metricId.length() > 0 : "Parameter 'metricId' of method 'createPresentationNameLong' must not be empty";
        assert operator != null : "Parameter 'operator' of method 'createPresentationNameLong' must not be null";

        final StringBuilder builder = new StringBuilder("Change of metric value for ");
        builder.append("'").append(metricId).append("' must be ");
        // Example: operator LESS_OR_EQUAL with absolute 5 and relative 0.1 yields "Change of
        // metric value for '<id>' must be <= " + formatted 5 + " (absolute) and <= " + formatted
        // 10 + "%". With only one threshold, the " and " joiner is skipped. If both thresholds are
        // null, the text ends after "must be ".
        if (thresholdAbsolute != null)
        {
            builder.append(operator.getPresentationName()).append(" ");
            builder.append(NumberUtility.format(thresholdAbsolute)).append(" (absolute)");
            if (thresholdRelative != null)
            {
                builder.append(" and ");
            }
        }
        if (thresholdRelative != null)
        {
            builder.append(operator.getPresentationName()).append(" ");
            builder.append(NumberUtility.format(thresholdRelative * 100)).append("%");
        }
        return builder.toString();
    }
}
