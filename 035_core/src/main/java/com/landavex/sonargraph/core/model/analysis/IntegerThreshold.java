/*
 * Holds an inclusive integer range and counts any value outside it as a violation. It can be built
 * from numbers or from the "lower:upper[:severity]" encoding, which is the same format getValue
 * writes, so a threshold survives a write and parse round trip.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class IntegerThreshold extends MetricThreshold
{
    private int m_lowerThreshold;
    private int m_upperThreshold;

    public IntegerThreshold(final NamedElement parent, final IMetricDescriptor descriptor, final int lowerThreshold, final int upperThreshold, final Severity severity)
    {
        super(parent, descriptor, severity);
        m_lowerThreshold = lowerThreshold;
        m_upperThreshold = upperThreshold;
    }

    public IntegerThreshold(final NamedElement parent, final IMetricDescriptor descriptor, final String encodedThresholds)
    {
        // Severity starts as WARNING and is replaced only when the encoding carries a third part.
        super(parent, descriptor, Severity.WARNING);

        assert encodedThresholds != null && encodedThresholds.length() > 0 : "Parameter 'encodedThresholds' of method 'IntegerThreshold' must not be empty";

        // Format: "lower:upper[:severity]"
        final String[] thresholds = encodedThresholds.split(":");

        // An encoding without a colon splits into one part, so reading thresholds[1] throws
        // ArrayIndexOutOfBoundsException. A non-numeric part throws NumberFormatException.
        m_lowerThreshold = Integer.parseInt(thresholds[0]);
        m_upperThreshold = Integer.parseInt(thresholds[1]);

        if (thresholds.length > 2)
        {
            // valueOf needs the exact constant name, which is what getValue writes through name().
            final Severity severity = Severity.valueOf(thresholds[2]);
            setSeverity(severity);
        }
    }

    @Override
    public Number getLowerThreshold()
    {
        return m_lowerThreshold;
    }

    @Override
    public Number getUpperThreshold()
    {
        return m_upperThreshold;
    }

    @Override
    public void setLowerThreshold(final Number n)
    {
        // intValue drops any fraction, so 2.9 is stored as 2.
        m_lowerThreshold = n.intValue();
    }

    @Override
    public void setUpperThreshold(final Number n)
    {
        m_upperThreshold = n.intValue();
    }

    @Override
    public boolean isViolatedBy(final Number value)
    {
        assert value != null : "Parameter 'value' of method 'isViolatedBy' must not be null";

        // Example: for the range 0:10, a value of 10 passes because both bounds are inclusive, and
        // 11 violates. A value of 10.7 is truncated to 10 and also passes.
        final int v = value.intValue();

        if (v >= m_lowerThreshold && v <= m_upperThreshold)
        {
            return false;
        }
        return true;
    }

    @Override
    public String getValue()
    {
        return String.format("%d:%d:%s", m_lowerThreshold, m_upperThreshold, getSeverity().name());
    }
}
