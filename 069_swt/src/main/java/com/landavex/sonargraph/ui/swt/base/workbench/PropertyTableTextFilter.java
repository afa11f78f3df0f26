/*
 * Keeps only rows whose property value, read through the base filter, contains the filter text
 * regardless of case. An empty filter text keeps every row.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.foundation.propertyreader.IPropertyReader;
import com.landavex.sonargraph.ui.swt.base.view.AbstractPropertyTableFilter;

import org.eclipse.jface.viewers.Viewer;

public final class PropertyTableTextFilter<T> extends AbstractPropertyTableFilter<T>
{
    private final String m_text;

    public PropertyTableTextFilter(String propertyName, String text, final IPropertyReader<T> propertyReader)
    {
        super(propertyName, propertyReader);

        assert text != null : "Parameter 'text' of method 'PropertyTableTextFilter' must not be null";

        // Lower-cased once here, so select only has to lower-case each row's value.
        m_text = text.toLowerCase();
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        if (m_text.isEmpty())
        {
            return true;
        }

        String textValue = getPropertyValue(element);

        // A row whose value is null is hidden whenever the filter text is not empty.
        if (textValue != null)
        {
            if (textValue.toLowerCase().contains(m_text))
            {
                return true;
            }
        }

        return false;
    }
}
