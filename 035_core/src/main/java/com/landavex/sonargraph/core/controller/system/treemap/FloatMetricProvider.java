/*
 * Supplies the hover text and integer leaf value for a treemap leaf driven by a float metric. The
 * text pairs the metric's presentation name with the value formatted for display. getValue returns
 * the value truncated to an int.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

final class FloatMetricProvider implements ILeafInfoProvider
{
    /**
     * One shared format in the default locale, so grouping and the decimal separator follow the
     * user's settings. It is set to half-up rounding in the static block below.
     */
    private final static DecimalFormat FORMAT = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
    static
    {
        FORMAT.setRoundingMode(RoundingMode.HALF_UP);
    }

    private final IMetricId m_metricId;
    private final Float m_value;

    FloatMetricProvider(final IMetricId metricId, final Float value)
    {
        assert metricId != null : "Parameter 'metricId' of method 'FloatMetricProvider' must not be null";
        assert value != null : "Parameter 'value' of method 'FloatMetricProvider' must not be null";
        assert value.intValue() >= 0 : "'value' most not be negative";

        m_metricId = metricId;
        m_value = value;
    }

    @Override
    public String getInformation()
    {
        // The value goes through NumberUtility.round before the format applies its own half-up
        // rounding.
        return m_metricId.getPresentationName() + ": " + FORMAT.format(NumberUtility.round(m_value, 100));
    }

    @Override
    public int getValue()
    {
        // Truncates toward zero, so 7.6f yields 7.
        return m_value.intValue();
    }
}
