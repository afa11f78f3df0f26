/*
 * Base for a threshold on one metric at one level, carrying a severity; subclasses supply the
 * bounds and the value text. The metric id and level names are captured once at construction, but
 * the descriptor can be replaced later. After that, getKey, getShortName and getInformation follow
 * the current descriptor, while getMetricId and getMetricLevel keep the original names.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

public abstract class MetricThreshold extends NamedElement implements IMetricThreshold
{
    private final String m_metricId;
    private final String m_metricLevel;
    private IMetricDescriptor m_metricDescriptor;
    private Severity m_severity;

    protected MetricThreshold(NamedElement parent, IMetricDescriptor metricDescriptor, Severity severity)
    {
        super(parent);

        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'MetricThreshold' must not be null";
        assert severity != null : "Parameter 'severity' of method 'MetricThreshold' must not be null";

        m_metricDescriptor = metricDescriptor;

        m_metricId = m_metricDescriptor.getMetricId().getStandardName();
        m_metricLevel = m_metricDescriptor.getLevel().getStandardName();

        m_severity = severity;
    }

    public String getMetricId()
    {
        return m_metricId;
    }

    public String getMetricLevel()
    {
        return m_metricLevel;
    }

    /**
     * Accepts null without a check; isValid then reports false, and getShortName, getKey and
     * getInformation would throw NullPointerException.
     */
    public final void setMetricDescriptor(IMetricDescriptor metricDescriptor)
    {
        m_metricDescriptor = metricDescriptor;
    }

    @Override
    public final IMetricDescriptor getMetricDescriptor()
    {
        return m_metricDescriptor;
    }

    @Override
    public final Severity getSeverity()
    {
        return m_severity;
    }

    @Override
    public final void setSeverity(Severity severity)
    {
        assert severity != null : "Parameter 'severity' of method 'setSeverity' must not be null";
        m_severity = severity;
    }

    @Override
    public final boolean isValid()
    {
        if (super.isValid() == false || m_metricDescriptor == null)
        {
            return false;
        }
        return true;
    }

    @Override
    public final String getShortName()
    {
        // Gives the quoted metric name followed by '[<lower> <upper> <SEVERITY>]'. For example,
        // severity WARNING ends the text with 'WARNING]', and both bounds are formatted by
        // NumberUtility.
        return "Threshold for '" + m_metricDescriptor.getName() + "' ["
                + NumberUtility.format(getLowerThreshold()) + " " + NumberUtility.format(getUpperThreshold()) + " " + getSeverity().name() + "]";
    }

    @Override
    public String getInformation()
    {
        return m_metricDescriptor.getPresentationName();
    }

    @Override
    public final String getKey()
    {
        return m_metricDescriptor.getMetricId().getStandardName() + ":" + m_metricDescriptor.getLevel().getStandardName();
    }

    @Override
    public abstract String getValue();

    @Override
    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        // A threshold is never persisted into a snapshot, whatever the mode.
        return false;
    }
}
