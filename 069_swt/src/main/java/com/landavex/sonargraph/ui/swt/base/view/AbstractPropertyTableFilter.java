/*
 * Base for JFace viewer filters that match one named property and give subclasses that property's
 * value, read from a viewer element by a property reader, as text. The no-argument constructor
 * leaves both fields null, so no property matches and no value is read.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.foundation.propertyreader.IPropertyReader;

import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Abstract class that filters a table based on a property and a property reader.
 */
public abstract class AbstractPropertyTableFilter<T> extends ViewerFilter
{
    private final String m_propertyName;
    private final IPropertyReader<T> m_propertyReader;

    public AbstractPropertyTableFilter()
    {
        m_propertyName = null;
        m_propertyReader = null;
    }

    public AbstractPropertyTableFilter(String propertyName, IPropertyReader<T> propertyReader)
    {
        assert propertyName != null && propertyName.length() > 0 : "Parameter 'propertyName' of method 'AbstractPropertyTableFilter' must not be empty";
        assert propertyReader != null : "Parameter 'propertyReader' of method 'AbstractPropertyTableFilter' must not be null";

        m_propertyName = propertyName;
        m_propertyReader = propertyReader;
    }

    public boolean isFilterProperty(Object element, String property)
    {
        // A filter built without arguments never matches any property.
        return m_propertyName != null && m_propertyName.equals(property);
    }

    protected String getPropertyValue(Object element)
    {
        if (m_propertyReader == null || m_propertyName == null)
        {
            return null;
        }

        String propertyValue = null;
        try
        {
            @SuppressWarnings("unchecked")
            T converted = (T) element;
            Object tmp = m_propertyReader.readProperty(converted, m_propertyName);
            // Non-String results are converted by concatenation, so a null result becomes "null".
            propertyValue = tmp instanceof String ? (String) tmp : "" + tmp;
        }
        catch (ClassCastException cce)
        {
            // With assertions disabled, a failed cast returns null.
            assert (false) : cce.getMessage();
        }
        return propertyValue;
    }
}
