/*
 * Records a threshold violation on an element. Severity and metric descriptor come from the
 * threshold, and the issue id is always THRESHOLD_VIOLATION. The key adds the threshold key to the
 * element issue key, so one element can carry a separate issue for each threshold. The measured
 * value is the only mutable field, and getDescription always shows the current value.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IHasMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

import java.util.EnumSet;
import java.util.Set;

/**
 * Identified by element and threshold key
 */
public final class ThresholdViolationIssue extends NamedElementIssue implements IHasMetricDescriptor
{
    private final IProviderId m_issueProviderId;
    private final IMetricThreshold m_threshold;
    /**
     * Stored as given without any range check and returned by getLineNumber.
     */
    private final int m_lineNumber;
    /**
     * Never null: both the constructor and setValue assert this.
     */
    private Number m_value;

    public ThresholdViolationIssue(NamedElement element, IProviderId issueProviderId, IMetricThreshold threshold, Number value, int lineNumber)
    {
        super(element);
        assert issueProviderId != null : "Parameter 'issueProviderId' of method 'ThresholdViolationIssue' must not be null";
        assert threshold != null : "Parameter 'threshold' of method 'ThresholdViolationIssue' must not be null";
        assert value != null : "Parameter 'value' of method 'ThresholdViolationIssue' must not be null";

        m_issueProviderId = issueProviderId;
        m_threshold = threshold;
        m_value = value;
        m_lineNumber = lineNumber;
    }

    @Override
    public Severity getSeverity()
    {
        return m_threshold.getSeverity();
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.THRESHOLD_VIOLATION;
    }

    @Override
    public IProviderId getProvider()
    {
        return m_issueProviderId;
    }

    @Override
    public Set<AnalyzerGroup> getAdditionallyAffectedAnalyzerGroups()
    {
        // Builds a new set on every call. The issue also affects the THRESHOLDS analyzer group.
        return EnumSet.of(AnalyzerGroup.THRESHOLDS);
    }

    @Override
    public String getDescription()
    {
        // Shows the metric's short name, the current value and the lower and upper thresholds,
        // each number rendered by NumberUtility.format.
        return String.format("%s = %s (allowed range: %s to %s)", m_threshold.getMetricDescriptor().getShortName(), NumberUtility.format(m_value),
                NumberUtility.format(m_threshold.getLowerThreshold()), NumberUtility.format(m_threshold.getUpperThreshold()));
    }

    public Number getValue()
    {
        return m_value;
    }

    public void setValue(Number value)
    {
        assert value != null : "Parameter 'value' of method 'setValue' must not be null";
        m_value = value;
    }

    @Override
    public String getKey()
    {
        // The value is not part of the key, so setValue leaves the key unchanged.
        return super.getKey() + ":" + m_threshold.getKey();
    }

    public IMetricThreshold getThreshold()
    {
        return m_threshold;
    }

    @Override
    public int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public IMetricDescriptor getMetricDescriptor()
    {
        return m_threshold.getMetricDescriptor();
    }
}
