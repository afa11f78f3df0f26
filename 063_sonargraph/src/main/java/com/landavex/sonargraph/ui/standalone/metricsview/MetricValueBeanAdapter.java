/*
 * Exposes the element last passed to setAdaptedObject as two properties, its presentation name and
 * its image from the shared resource manager; both getters need an element to have been set.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class MetricValueBeanAdapter extends BeanPropertyReader.BeanAdapter<NamedElement>
{
    private NamedElement m_currentElement;

    @Override
    protected void setAdaptedObject(NamedElement adaptedObject)
    {
        m_currentElement = adaptedObject;
    }

    public String getElement()
    {
        return m_currentElement.getPresentationName(false);
    }

    public Image getElementImage()
    {
        return UiResourceManager.getInstance().getImage(m_currentElement);
    }
}
