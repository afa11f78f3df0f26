/*
 * Holds one non-negative float metric value as leaf info. getInformation shows the metric's
 * presentation name with the value rounded through NumberUtility and formatted for the default
 * locale. getValue returns the value cut to an int, so only whole numbers reach the tree map.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

final class FloatMetricInfoProvider implements ILeafInfoProvider
{
    /**
     * A single static formatter is used by all instances; its locale is fixed when the class is
     * loaded.
     */
    private final static DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
    static
    {
        // HALF_UP makes ties round away from zero instead of using DecimalFormat's HALF_EVEN
        // default.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    private final IMetricId metricId;
    private final Float value;

    FloatMetricInfoProvider(IMetricId metricId, Float value)
    {
        assert metricId != null : "Parameter 'metricId' of method 'FloatMetricProvider' must not be null";
        assert value != null : "Parameter 'value' of method 'FloatMetricProvider' must not be null";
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
    public int getValue()
    {
        // Truncation toward zero means 2.99F is reported as 2.
        return value.intValue();
    }
}
