/*
 * Adapts a NamedElement for BeanPropertyReader by exposing its presentation name and its image as
 * bean-style getters. The element is handed over through setAdaptedObject and read again by each
 * getter.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class NamedElementBeanAdapter extends BeanPropertyReader.BeanAdapter<NamedElement>
{
    @Override
    protected void setAdaptedObject(NamedElement element)
    {
        m_namedElement = element;
    }

    private NamedElement m_namedElement;

    /**
     * Requires that an element was set first, and passes false to getPresentationName.
     */
    public String getName()
    {
        assert m_namedElement != null : "'m_scriptResult' must not be null";
        return m_namedElement.getPresentationName(false);
    }

    public Image getImage()
    {
        return UiResourceManager.getInstance().getImage(m_namedElement);
    }
}
