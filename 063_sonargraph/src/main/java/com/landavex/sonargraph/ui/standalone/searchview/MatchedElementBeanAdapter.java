/*
 * Exposes a NamedElement to a bean-based property table as four read-only properties: a name, a
 * tooltip text, an image from UiResourceManager and an info string. The table hands over the
 * element through setAdaptedObject before it reads any getter.
 */
package com.landavex.sonargraph.ui.standalone.searchview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class MatchedElementBeanAdapter extends BeanPropertyReader.BeanAdapter<NamedElement>
{
    /**
     * Null until setAdaptedObject runs; each getter asserts that it has been set.
     */
    private NamedElement m_element = null;

    @Override
    protected void setAdaptedObject(NamedElement adaptedObject)
    {
        m_element = adaptedObject;
    }

    /**
     * Uses the raw presentation name, while getNameTooltip uses the full presentation name.
     */
    public String getName()
    {
        assert m_element != null : "'m_element' must not be null";
        return m_element.getRawPresentationName(false);
    }

    public String getNameTooltip()
    {
        assert m_element != null : "'m_element' must not be null";
        return m_element.getPresentationName(false);
    }

    public Image getImage()
    {
        assert m_element != null : "'m_element' must not be null";
        return UiResourceManager.getInstance().getImage(m_element);
    }

    public String getInfo()
    {
        assert m_element != null : "'m_element' must not be null";
        return m_element.getInformation();
    }

}
