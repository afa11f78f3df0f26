/*
 * Adapts a plain String for the bean property reader: setAdaptedObject stores the string, and
 * getInfo returns it unchanged, so getInfo must be called afterwards.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;

final class StringBeanAdapter extends BeanPropertyReader.BeanAdapter<String>
{
    private String m_element;

    @Override
    protected void setAdaptedObject(String element)
    {
        m_element = element;
    }

    public String getInfo()
    {
        assert m_element != null : "'m_element' must not be null";
        return m_element;
    }
}
