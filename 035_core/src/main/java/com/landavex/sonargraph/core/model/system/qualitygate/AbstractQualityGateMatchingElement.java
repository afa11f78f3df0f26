/*
 * Base for quality gate elements that match issues by an issue type, a list of severities and a
 * list of resolutions. The lists are rendered as comma-separated text for properties and debug
 * output. Static helpers decide whether an issue type can be narrowed by a metric id, with the
 * wildcard value matched regardless of case.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Base class for all quality gate elements that need to match issues of a certain type
 *
 */
public abstract class AbstractQualityGateMatchingElement extends AbstractQualityGateElement
{
    /**
     * Wildcard value, compared ignoring case in both static checks.
     */
    public final static String ANY = "Any"; //$NON-NLS-1$
    public final static String PARTS_SEPARATOR = ", "; //$NON-NLS-1$

    private final String m_issueType;
    private final List<String> m_severities;
    private final List<String> m_resolutionTypes;

    protected AbstractQualityGateMatchingElement(final NamedElement parent, final String issueType, final List<String> severities,
            final List<String> resolutions)
    {
        super(parent);

        assert issueType != null && issueType.length() > 0 : "Parameter 'issueType' of method 'AbstractQualityGateElement' must not be empty";
        assert severities != null && !severities.isEmpty() : "Parameter 'severities' of method 'AbstractQualityGateMatchingElement' must not be empty";
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'AbstractQualityGateMatchingElement' must not be empty";

        m_issueType = issueType;
        // The lists are stored without copying, and the list getters return read-only views of
        // them.
        m_severities = severities;
        m_resolutionTypes = resolutions;
    }

    @Override
    public String getDebugInfo()
    {
        // Type "Cycle", severities ["Error", "Warning"] and resolutions ["None"] give
        // "Cycle|Error, Warning|None".
        final StringBuilder builder = new StringBuilder(m_issueType);
        builder.append('|').append(getSeverityAsString(m_severities));

        builder.append('|').append(getResolutionsAsString(m_resolutionTypes));
        return builder.toString();
    }

    @Property
    public String getIssueType()
    {
        return m_issueType;
    }

    @Property
    public String getSeverity()
    {
        return getSeverityAsString(m_severities);
    }

    public final List<String> getSeverityList()
    {
        return Collections.unmodifiableList(m_severities);
    }

    public static final String getSeverityAsString(final List<String> severities)
    {
        // A one-element list gives just that element, and an empty list gives an empty string.
        return severities.stream()
                .collect(Collectors.joining(AbstractQualityGateMatchingElement.PARTS_SEPARATOR));
    }

    @Property
    public final String getResolution()
    {
        return getResolutionsAsString(m_resolutionTypes);
    }

    public final List<String> getResolutionList()
    {
        return Collections.unmodifiableList(m_resolutionTypes);
    }

    public static final String getResolutionsAsString(final List<String> resolutions)
    {
        return resolutions.stream()
                .collect(Collectors.joining(AbstractQualityGateMatchingElement.PARTS_SEPARATOR));
    }

    public static boolean doesIssueTypeSupportMetricId(final String issueType)
    {
        // True only for the threshold violation issue type or the wildcard, both matched ignoring
        // case.
        return CoreIssueId.THRESHOLD_VIOLATION.getQualifiedName().equalsIgnoreCase(issueType) || ANY.equalsIgnoreCase(issueType);
    }

    public static boolean isMetricInfoRelevant(final String issueType, final String metricId)
    {
        // For the threshold violation type, metric "X" gives true and metric "any" gives false.
        // Any other issue type gives false whatever the metric. A null metricId counts as
        // relevant, since the wildcard never equals null.
        return doesIssueTypeSupportMetricId(issueType) ? !ANY.equalsIgnoreCase(metricId) : false;
    }
}
