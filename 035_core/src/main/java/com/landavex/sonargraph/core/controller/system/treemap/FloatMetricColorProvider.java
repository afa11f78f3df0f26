/*
 * Holds one non-negative float metric value as leaf color info. getInformation shows the metric's
 * presentation name with the value rounded through NumberUtility and formatted for the default
 * locale. getColorValue returns the value cut to an int, so the color scale sees whole numbers
 * only.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.treemap.ILeafColorInfoProvider;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

final class FloatMetricColorProvider implements ILeafColorInfoProvider
{
    /**
     * One formatter is shared by every instance. It is built once from the default locale when the
     * class loads, so its separators follow that locale.
     */
    private final static DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
    static
    {
        // HALF_UP replaces DecimalFormat's default HALF_EVEN, so a tie always rounds away from
        // zero.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    private final IMetricId metricId;
    private final Float value;

    FloatMetricColorProvider(IMetricId metricId, Float value)
    {
        assert metricId != null : "Parameter 'metricId' of method 'FloatMetricBasedColorProvider' must not be null";
        assert value != null : "Parameter 'value' of method 'FloatMetricBasedColorProvider' must not be null";
        assert value.intValue() >= 0 : "'value' most not be negative";

        this.metricId = metricId;
        this.value = value;
    }

    @Override
    public String getInformation()
    {
        return metricId.getPresentationName() + ": " + decimalFormat.format(NumberUtility.round(value.floatValue(), 100));
    }

    @Override
    public int getColorValue()
    {
        // The fraction is truncated, so 7.9F gives the color value 7.
        return this.value.intValue();
    }
}
