/*
 * Adapts a NamedElement for a bean property reader. The reader hands the element in through
 * setAdaptedObject, and the getters then expose its presentation name and its image from the
 * shared UI resource manager.
 */
package com.landavex.sonargraph.ui.standalone.debugview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public class NamedElementBeanAdapter extends BeanPropertyReader.BeanAdapter<NamedElement>
{
    protected NamedElement m_namedElement;
    /**
     * Fixed per adapter and true through the no-argument constructor; it is passed to
     * getPresentationName on every getFullName call.
     */
    private final boolean m_useShortName;

    public NamedElementBeanAdapter()
    {
        this(true);
    }

    public NamedElementBeanAdapter(boolean useShortName)
    {
        m_useShortName = useShortName;
    }

    @Override
    protected void setAdaptedObject(NamedElement adaptedObject)
    {
        m_namedElement = adaptedObject;
    }

    public String getFullName()
    {
        assert m_namedElement != null : "'m_namedElement' of method 'getFullName' must not be null";
        return m_namedElement.getPresentationName(m_useShortName);
    }

    public Image getImage()
    {
        assert m_namedElement != null : "'m_namedElement' of method 'getImage' must not be null";
        return UiResourceManager.getInstance().getImage(m_namedElement);
    }
}
