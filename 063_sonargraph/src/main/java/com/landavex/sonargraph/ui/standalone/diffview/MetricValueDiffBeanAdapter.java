/*
 * Exposes a metric value diff as text, number and image properties for the diff view's tables.
 * setAdaptedObject stores the diff read by the instance getters, most of which forward to static
 * overloads that take the diff as an argument. Change images come from IssueDiffResourceProvider,
 * so resolution changes get the same swapped images as in issue tables.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.MetricValueDiff;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

public class MetricValueDiffBeanAdapter extends BeanPropertyReader.BeanAdapter<MetricValueDiff>
{
    /**
     * This must be set before any instance getter runs, because the getters read it without a null
     * check.
     */
    private MetricValueDiff m_metricValueDiff;

    @Override
    protected void setAdaptedObject(final MetricValueDiff metricValueDiff)
    {
        m_metricValueDiff = metricValueDiff;
    }

    public String getMetricName()
    {
        return getMetricPresentationName(m_metricValueDiff);
    }

    /**
     * Every metric row shows the same fixed "Metric" image, whatever the diff holds.
     */
    public static Image getMetricImage()
    {
        return UiResourceManager.getInstance().getImage("Metric");
    }

    public Image getImage()
    {
        return getMetricImage();
    }

    public String getCategory()
    {
        return getCategory(m_metricValueDiff);
    }

    public String getChange()
    {
        return getChange(m_metricValueDiff);
    }

    public Image getChangeImage()
    {
        // This performs the same lookup as the static getChangeImage, but reads the change
        // directly from the stored diff.
        return IssueDiffResourceProvider.getInstance().getChangeImage(m_metricValueDiff.getChange());
    }

    public String getChangeDetails()
    {
        return getChangeDetails(m_metricValueDiff);
    }

    public Number getValueDiffAbsolute()
    {
        return m_metricValueDiff.getValueDiffAbsolute();
    }

    public Number getValueDiffRelative()
    {
        // A missing relative value stays null rather than being shown as a percentage.
        if (m_metricValueDiff.getValueDiffRelative() == null)
        {
            return null;
        }
        // NaN is passed on as Float.NaN because Math.round would turn it into 0. Any other
        // fraction is scaled to a whole percentage returned as an Integer: 0.123 becomes 12.3 and
        // rounds to 12, while -0.456 becomes -45.6 and rounds to -46.
        if (Float.isNaN(m_metricValueDiff.getValueDiffRelative().floatValue()))
        {
            return Float.NaN;
        }
        // Relative difference as rounded percentage
        return Math.round(m_metricValueDiff.getValueDiffRelative().floatValue() * 100.0F);
    }

    public static String getMetricPresentationName(final MetricValueDiff metricValueDiff)
    {
        assert metricValueDiff != null : "Parameter 'metricValueDiff' of method 'getMetricPresentationName' must not be null";
        return metricValueDiff.getMetricPresentationName();
    }

    public static String getChange(final MetricValueDiff metricValueDiff)
    {
        assert metricValueDiff != null : "Parameter 'metricValueDiff' of method 'getChange' must not be null";
        return metricValueDiff.getChange().getPresentationName();
    }

    public static Image getChangeImage(final MetricValueDiff metricValueDiff)
    {
        assert metricValueDiff != null : "Parameter 'metricValueDiff' of method 'getChangeImage' must not be null";
        return IssueDiffResourceProvider.getInstance().getChangeImage(metricValueDiff.getChange());
    }

    public static String getCategory(final MetricValueDiff metricValueDiff)
    {
        assert metricValueDiff != null : "Parameter 'metricValueDiff' of method 'getCategory' must not be null";
        // Category names are joined with ", ", so two categories A and B give "A, B", and an empty
        // list gives an empty string.
        return metricValueDiff.getCategoryPresentationNames().stream().collect(Collectors.joining(", "));
    }

    public static String getProvider(final MetricValueDiff metricValueDiff)
    {
        assert metricValueDiff != null : "Parameter 'metricValueDiff' of method 'getProvider' must not be null";
        return metricValueDiff.getProviderPresentationName();
    }

    public static String getChangeDetails(final MetricValueDiff metricValueDiff)
    {
        assert metricValueDiff != null : "Parameter 'metricValueDiff' of method 'getChangeDetails' must not be null";
        return metricValueDiff.getChangeDescription();
    }
}
