/*
 * Metric threshold with decimal lower and upper bounds; a value outside them, on either side,
 * violates it. It can be built from explicit values or from text "lower:upper" with an optional
 * ":SEVERITY", and getValue writes that same three-part form back.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

import java.math.BigDecimal;

public final class FloatThreshold extends MetricThreshold
{
    /**
     * The ZERO initial values are always replaced by either constructor.
     */
    private BigDecimal m_lowerThreshold = BigDecimal.ZERO;
    private BigDecimal m_upperThreshold = BigDecimal.ZERO;

    public FloatThreshold(NamedElement parent, IMetricDescriptor descriptor, BigDecimal lowerThreshold, BigDecimal upperThreshold, Severity severity)
    {
        super(parent, descriptor, severity);
        assert lowerThreshold != null : "Parameter 'lowerThreshold' of method 'FloatThreshold' must not be null";
        assert upperThreshold != null : "Parameter 'upperThreshold' of method 'FloatThreshold' must not be null";

        m_lowerThreshold = lowerThreshold;
        m_upperThreshold = upperThreshold;
    }

    public FloatThreshold(NamedElement parent, IMetricDescriptor descriptor, String encodedThresholds)
    {
        // The severity defaults to WARNING and is replaced only when the encoded text has a third
        // part.
        super(parent, descriptor, Severity.WARNING);
        assert encodedThresholds != null && encodedThresholds.length() > 0 : "Parameter 'encodedThresholds' of method 'FloatThreshold' must not be empty";
        // For "0:1.5:ERROR", the lower bound is 0, the upper bound is 1.5, and the severity is
        // parsed with Severity.valueOf.
        String[] thresholds = encodedThresholds.split(":");
        m_lowerThreshold = new BigDecimal(thresholds[0]);
        m_upperThreshold = new BigDecimal(thresholds[1]);
        if (thresholds.length > 2)
        {
            Severity severity = Severity.valueOf(thresholds[2]);
            setSeverity(severity);
        }
    }

    @Override
    public String getValue()
    {
        // Always emits the severity name, so output from the two-part form reads back as three
        // parts.
        String value = String.format("%s:%s:%s", NumberUtility.formatLocaleIndependent(m_lowerThreshold), NumberUtility.formatLocaleIndependent(m_upperThreshold),  //$NON-NLS-1$
                getSeverity().name());
        return value;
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
    public void setLowerThreshold(Number n)
    {
        assert n != null : "Parameter 'n' of method 'setLowerThreshold' must not be null";
        // Goes through the number's string form into BigDecimal.
        m_lowerThreshold = new BigDecimal(n.toString());
    }

    @Override
    public void setUpperThreshold(Number n)
    {
        assert n != null : "Parameter 'n' of method 'setUpperThreshold' must not be null";
        m_upperThreshold = new BigDecimal(n.toString());
    }

    @Override
    public boolean isViolatedBy(Number value)
    {
        assert value != null : "Parameter 'value' of method 'isViolatedBy' must not be null";
        double v = value.doubleValue();
        // The bounds are inclusive and the comparison uses doubles. With bounds 0 and 1.5, the
        // value 1.5 passes and 1.6 violates.
        if (v < m_lowerThreshold.doubleValue() || v > m_upperThreshold.doubleValue())
        {
            return true;
        }
        return false;
    }
}
