/*
 * Exposes a metric threshold as string and number getters for a bean property reader.
 * setAdaptedObject stores the threshold that every getter reads, so it must be set before any
 * getter is called. The text getters format the bounds through NumberUtility and turn the metric
 * id, level and severity into presentation names. The Number getters return the raw bounds for
 * numeric use, such as sorting.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

final class ThresholdBeanAdapter extends BeanPropertyReader.BeanAdapter<IMetricThreshold>
{
    private IMetricThreshold m_threshold;

    ThresholdBeanAdapter()
    {
        super();
    }

    @Override
    protected void setAdaptedObject(final IMetricThreshold adaptedObject)
    {
        m_threshold = adaptedObject;
    }

    public String getMetricName()
    {
        return m_threshold.getMetricDescriptor().getMetricId().getPresentationName();
    }

    public String getMetricLevel()
    {
        return m_threshold.getMetricDescriptor().getLevel().getPresentationName();
    }

    public String getLowerThreshold()
    {
        return NumberUtility.format(m_threshold.getLowerThreshold());
    }

    public Number getLowerThresholdNumber()
    {
        return m_threshold.getLowerThreshold();
    }

    public String getUpperThreshold()
    {
        return NumberUtility.format(m_threshold.getUpperThreshold());
    }

    public Number getUpperThresholdNumber()
    {
        return m_threshold.getUpperThreshold();
    }

    public String getSeverity()
    {
        return m_threshold.getSeverity().getPresentationName();
    }
}
