/*
 * Filter that excludes issues matching an issue type, severities, resolutions and, optionally, a
 * metric id. The metric id is null unless the five-argument constructor is used, and each
 * rendering checks for that. The debug info and short name append the id only when it is present.
 * The long sentence includes it only when isMetricInfoRelevant returns true for the type and id.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.List;

public final class QualityGateExcludeFilter extends AbstractQualityGateMatchingElement
{
    /**
     * Null for filters built with the four-argument constructor; the other constructor asserts it
     * is non-empty.
     */
    private String m_metricId;

    public QualityGateExcludeFilter(NamedElement parent, String issueType, List<String> severity, List<String> resolution)
    {
        super(parent, issueType, severity, resolution);
    }

    public QualityGateExcludeFilter(NamedElement parent, String issueType, String metricId, List<String> severity, List<String> resolution)
    {
        super(parent, issueType, severity, resolution);

        assert metricId != null && metricId.length() > 0 : "Parameter 'metricId' of method 'QualityGateExcludeFilter' must not be empty";

        m_metricId = metricId;
    }

    @Override
    public String getImageResourceName()
    {
        return "Exclude";
    }

    @Override
    public String getShortName()
    {
        return getPresentationName(true);
    }

    @Property
    public String getMetricId()
    {
        return m_metricId;
    }

    @Override
    public String getDebugInfo()
    {
        if (m_metricId == null)
        {
            return super.getDebugInfo();
        }
        final StringBuilder result = new StringBuilder(super.getDebugInfo());
        // The metric id is escaped here, unlike in the short presentation name, which appends it
        // raw.
        result.append('|').append(Element.escapeSpecialCharacters(m_metricId));
        return result.toString();
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        if (shortName)
        {
            // Short form: simple class name, issue type, severities, resolutions and, if present,
            // the metric id, all separated by '|'; getShortName returns this.
            final StringBuilder builder = new StringBuilder(this.getClass().getSimpleName()).append('|');
            builder.append(getIssueType()).append('|');
            builder.append(getSeverityAsString(getSeverityList())).append('|');
            builder.append(getResolutionsAsString(getResolutionList()));
            if (m_metricId != null)
            {
                builder.append('|').append(m_metricId);
            }
            return builder.toString();
        }
        else
        {
            return createPresentationNameLong(getIssueType(), getSeverityList(), getResolutionList(), getMetricId());
        }
    }

    public static String createPresentationNameLong(String issueType, List<String> severities, List<String> resolutions, String metricId)
    {
        final StringBuilder builder = new StringBuilder("Exclude issues of type");
        builder.append(" '").append(issueType).append("'");
        // A stored metric id appears in the sentence only when isMetricInfoRelevant returns true
        // for this issue type and id.
        if (isMetricInfoRelevant(issueType, metricId))
        {
            builder.append(" for metric '").append(metricId).append("'");
        }
        builder.append(" with severity '").append(getSeverityAsString(severities)).append("'");
        builder.append(" and resolution '").append(getResolutionsAsString(resolutions)).append("'");
        return builder.toString();
    }
}
