/*
 * Exposes an Element to the bean property reader as a name and an image, read from the element
 * last passed to setAdaptedObject, which must be called before either getter.
 */
package com.landavex.sonargraph.ui.standalone.debugview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class ElementBeanAdapter extends BeanPropertyReader.BeanAdapter<Element>
{
    private Element m_element;

    @Override
    protected void setAdaptedObject(Element element)
    {
        m_element = element;
    }

    public String getName()
    {
        assert m_element != null : "'m_scriptResult' must not be null";
        // An invalid element is shown as the text "not valid" here and with a null image in
        // getImage, so it is never asked for its presentation name or icon.
        return m_element.isValid() ? m_element.getPresentationName(false) : "not valid";
    }

    public Image getImage()
    {
        return m_element.isValid() ? UiResourceManager.getInstance().getImage(m_element) : null;
    }
}
