/*
 * Adapts a single NamedElement for property-based display, exposing its presentation name and its
 * UiResourceManager image. setAdaptedObject must run before either getter, as both assert the
 * stored element is set.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public final class PotentiallyDoneElementsBeanAdapter extends BeanPropertyReader.BeanAdapter<NamedElement>
{
    protected NamedElement m_namedElement;

    @Override
    public void setAdaptedObject(NamedElement adaptedObject)
    {
        m_namedElement = adaptedObject;
    }

    public String getElement()
    {
        assert m_namedElement != null : "'m_namedElement' of method 'getElement' must not be null";
        // Passes false, the same argument the issue adapter uses for its tooltip text rather than
        // its short cell text.
        return m_namedElement.getPresentationName(false);
    }

    public Image getElementImage()
    {
        assert m_namedElement != null : "'m_namedElement' of method 'getElementImage' must not be null";
        return UiResourceManager.getInstance().getImage(m_namedElement);
    }
}
