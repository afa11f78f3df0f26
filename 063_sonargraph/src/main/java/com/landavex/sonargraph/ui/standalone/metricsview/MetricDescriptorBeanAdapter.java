/*
 * Exposes one metric descriptor at a time as readable properties: name, tooltip, categories,
 * thresholds, current value, provider and an image. setAdaptedObject swaps the descriptor that
 * every getter reads, while the threshold provider and element are set separately and stay in
 * place across descriptors. Values come from the injected IMetricValueProvider. Thresholds come
 * from the metric id when it is a script metric id, otherwise from the threshold provider. The
 * image gains a warning marker for an unresolved threshold violation, either of the set element
 * or, with no element, of the descriptor as a whole.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.script.IScriptMetricId;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.CompositeImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

final class MetricDescriptorBeanAdapter extends BeanPropertyReader.BeanAdapter<IMetricDescriptor>
{
    /**
     * Supplies the value for a descriptor in whatever context the caller holds; returning null is
     * allowed and getValue turns it into a null property.
     */
    public interface IMetricValueProvider
    {
        IMetricValue getValue(IMetricDescriptor descriptor);
    }

    private final IMetricValueProvider m_valueProvider;
    /**
     * Optional; while null, getMetricImage returns the plain image and thresholds of non-script
     * metrics read as null.
     */
    private IThresholdProvider m_thresholdProvider;
    private IMetricDescriptor m_metricDescriptor;
    /**
     * While null, the image reflects violations of the descriptor across all elements instead of
     * one element's violation.
     */
    private NamedElement m_element;

    MetricDescriptorBeanAdapter(IMetricValueProvider valueProvider)
    {
        m_valueProvider = valueProvider;
    }

    void setThresholdProvider(IThresholdProvider thresholdProvider)
    {
        m_thresholdProvider = thresholdProvider;
    }

    void setElement(NamedElement element)
    {
        m_element = element;
    }

    @Override
    protected void setAdaptedObject(IMetricDescriptor adaptedObject)
    {
        m_metricDescriptor = adaptedObject;
    }

    public Image getMetricImage()
    {
        // Without a descriptor or a provider no violation can be looked up, so the plain image is
        // returned without any marker.
        if (m_metricDescriptor == null || m_thresholdProvider == null)
        {
            return UiResourceManager.getInstance().getImage("Metric");
        }
        final CompositeImageDescriptor descriptor = new CompositeImageDescriptor("Metric");

        if (m_element != null)
        {
            final NamedElementIssue thresholdViolationIssue = m_thresholdProvider.getThresholdViolationIssue(m_metricDescriptor, m_element);
            // An issue that has a resolution counts as handled, so only an unresolved issue adds
            // the marker.
            if (thresholdViolationIssue != null && thresholdViolationIssue.getResolution() == null)
            {
                descriptor.addMarker(DecoratingImageDescriptor.Corner.LOWER_RIGHT, "WarningMarker");
            }
        }
        else if (m_thresholdProvider.hasUnresolvedThresholdViolations(m_metricDescriptor))
        {
            // With no element, any unresolved violation of this descriptor anywhere marks the
            // image.
            descriptor.addMarker(DecoratingImageDescriptor.Corner.LOWER_RIGHT, "WarningMarker");
        }

        // The composite descriptor is handed to the resource manager, which turns it into the
        // image.
        return UiResourceManager.getInstance().getImage(descriptor);
    }

    public String getName()
    {
        return m_metricDescriptor.getShortName();
    }

    public String getNameTooltip()
    {
        return m_metricDescriptor.getDescription();
    }

    public int getCategoryOrder()
    {
        // Only the first category counts as the main one; the id must have at least one category,
        // or get(0) throws IndexOutOfBoundsException.
        return m_metricDescriptor.getMetricId().getCategories().get(0).getOrderNumber();
    }

    public String getMainCategory()
    {
        return m_metricDescriptor.getMetricId().getCategories().get(0).getPresentationName();
    }

    public String getCategories()
    {
        // Passes the presentation names of all categories, in list order, to StringUtility.concat
        // with the separator ", ".
        return StringUtility.concat(m_metricDescriptor.getMetricId().getCategories().stream().map(c -> c.getPresentationName())
                .collect(Collectors.toList()), ", ");
    }

    public String getCategoriesSort()
    {
        // Two spaces separate the category text from the short name, so comparing these strings
        // orders by category list first and by name within equal lists.
        return getCategories() + "  " + getName();
    }

    public Number getLowerThreshold()
    {
        final IMetricId metricId = m_metricDescriptor.getMetricId();
        // A script metric carries its own thresholds, and these take precedence even when a
        // threshold provider is set.
        if (metricId instanceof IScriptMetricId)
        {
            return ((IScriptMetricId) metricId).getLowerThreshold();
        }

        if (m_thresholdProvider == null)
        {
            // Null means no threshold is known; the property then shows no lower bound.
            return null;
        }

        final IMetricThreshold threshold = m_thresholdProvider.getThreshold(m_metricDescriptor);
        // A provider without a threshold for this descriptor also yields null.
        return threshold != null ? threshold.getLowerThreshold() : null;
    }

    public Number getUpperThreshold()
    {
        // Same lookup order as getLowerThreshold: script metric id first, then the provider, null
        // when neither gives a threshold.
        final IMetricId metricId = m_metricDescriptor.getMetricId();
        if (metricId instanceof IScriptMetricId)
        {
            return ((IScriptMetricId) metricId).getUpperThreshold();
        }

        if (m_thresholdProvider == null)
        {
            return null;
        }

        final IMetricThreshold threshold = m_thresholdProvider.getThreshold(m_metricDescriptor);
        return threshold != null ? threshold.getUpperThreshold() : null;
    }

    public Number getValue()
    {
        assert m_valueProvider != null : "'m_valueProvider' of method 'getValue' must not be null";
        // The current descriptor goes to the provider unchanged; a null IMetricValue becomes a
        // null property instead of an exception.
        final IMetricValue value = m_valueProvider.getValue(m_metricDescriptor);
        if (value != null)
        {
            return value.getValue();
        }
        return null;
    }

    public String getProvider()
    {
        return m_metricDescriptor.getMetricId().getProvider().getPresentationName();
    }
}
