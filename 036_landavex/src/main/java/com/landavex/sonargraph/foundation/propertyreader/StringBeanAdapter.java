/*
 * Exposes the currently adapted String as the bean property info, which can be read only while
 * setAdaptedObject holds a non-null value.
 */
package com.landavex.sonargraph.foundation.propertyreader;

public class StringBeanAdapter extends BeanPropertyReader.BeanAdapter<String>
{
    private String m_element;

    public StringBeanAdapter()
    {
    }

    @Override
    protected final void setAdaptedObject(String adaptedObject)
    {
        m_element = adaptedObject;
    }

    public final String getInfo()
    {
        assert m_element != null : "'m_element' must not be null";
        return m_element;
    }
}
