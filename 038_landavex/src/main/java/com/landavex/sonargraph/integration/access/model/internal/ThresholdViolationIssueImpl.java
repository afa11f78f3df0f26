/*
 * Represents an issue raised when a metric value breaks a threshold. It adds the measured value
 * and the violated threshold to the named-element issue data that the superclass keeps. Both extra
 * values are fixed at construction and returned as stored.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IIssueProvider;
import com.landavex.sonargraph.integration.access.model.IIssueType;
import com.landavex.sonargraph.integration.access.model.IMetricThreshold;
import com.landavex.sonargraph.integration.access.model.IThresholdViolationIssue;
import com.landavex.sonargraph.integration.access.model.Severity;

public final class ThresholdViolationIssueImpl extends NamedElementIssueImpl implements IThresholdViolationIssue
{
    private final Number m_metricValue;
    private final IMetricThreshold m_threshold;

    public ThresholdViolationIssueImpl(final String name, final String presentationName, final String description, final IIssueType issueType,
            final IIssueProvider issueProvider, final Severity severity, final int line, final int column, final Number metricValue,
            final IMetricThreshold threshold)
    {
        super(name, presentationName, description, issueType, issueProvider, severity, line, column);
        // Both values are required, but these checks run only with assertions enabled; without
        // them a null would be stored and returned as is.
        assert metricValue != null : "Parameter 'metricValue' of method 'ThresholdViolationIssueImpl' must not be null";
        assert threshold != null : "Parameter 'threshold' of method 'ThresholdViolationIssueImpl' must not be null";
        m_metricValue = metricValue;
        m_threshold = threshold;
    }

    @Override
    public Number getMetricValue()
    {
        return m_metricValue;
    }

    @Override
    public IMetricThreshold getThreshold()
    {
        return m_threshold;
    }
}
