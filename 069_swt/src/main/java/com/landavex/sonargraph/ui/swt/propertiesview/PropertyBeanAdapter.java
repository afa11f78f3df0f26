package com.landavex.sonargraph.ui.swt.propertiesview;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.Pair;

/**
 * Exposes one name/value pair of the properties provider to PropertyTableViewer as the bean
 * properties "name" and "value".
 */
final class PropertyBeanAdapter extends BeanPropertyReader.BeanAdapter<Pair<String, String>>
{
    private Pair<String, String> m_property;

    @Override
    protected void setAdaptedObject(final Pair<String, String> adaptedObject)
    {
        m_property = adaptedObject;
    }

    public String getName()
    {
        assert m_property != null : "'m_property' must not be null";
        return m_property.getFirst();
    }

    public String getValue()
    {
        assert m_property != null : "'m_property' must not be null";
        return m_property.getSecond();
    }
}
