/*
 * Adapts an ExplorationViewMetric for BeanPropertyReader, exposing an image, a name and a
 * formatted value. setAdaptedObject must be called before any getter, since every getter reads
 * m_element.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewMetric;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class ExplorationViewMetricBeanAdapter extends BeanPropertyReader.BeanAdapter<ExplorationViewMetric>
{
    private ExplorationViewMetric m_element;

    @Override
    protected void setAdaptedObject(final ExplorationViewMetric adaptedObject)
    {
        m_element = adaptedObject;
    }

    public Image getImage()
    {
        assert m_element != null : "Parameter 'm_element' of method 'getImage' must not be null";

        // The image is looked up by the metric's resource name through the UiResourceManager
        // singleton.
        return UiResourceManager.getInstance().getImage(m_element.getImageResourceName());
    }

    public String getName()
    {
        return m_element.getName();
    }

    public String getValue()
    {
        // The numeric value is turned into display text by NumberUtility.format.
        return NumberUtility.format(m_element.getValue());
    }
}
