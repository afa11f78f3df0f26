/*
 * Filters viewer rows by testing one child filter per property name and keeping a row when any
 * property matches.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.foundation.propertyreader.IPropertyReader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

final class AggregatingPropertyTableTextFilter<T> extends ViewerFilter
{
    private final List<ViewerFilter> m_filters;

    /**
     * All child regex filters share the same compiled pattern; only the property name differs
     * between them.
     */
    AggregatingPropertyTableTextFilter(IPropertyReader<T> propertyReader, ArrayList<String> propertyNames, Pattern regex)
    {
        assert propertyReader != null : "Parameter 'propertyReader' of method 'AggregatingPropertyTableTextFilter' must not be null";
        assert propertyNames != null : "Parameter 'propertyNames' of method 'AggregatingPropertyTableTextFilter' must not be null";
        assert regex != null : "Parameter 'regex' of method 'AggregatingPropertyTableTextFilter' must not be null";
        m_filters = new ArrayList<>(propertyNames.size());
        for (final String next : propertyNames)
        {
            final PropertyTableRegexFilter<T> filter = new PropertyTableRegexFilter<>(next, regex, propertyReader);
            m_filters.add(filter);
        }
    }

    /**
     * Text variant of the constructor; each child filter gets the same filter text and property
     * reader.
     */
    AggregatingPropertyTableTextFilter(IPropertyReader<T> propertyReader, ArrayList<String> propertyNames, String filterText)
    {
        assert propertyReader != null : "Parameter 'propertyReader' of method 'AggregatingPropertyTableTextFilter' must not be null";
        assert propertyNames != null : "Parameter 'propertyNames' of method 'AggregatingPropertyTableTextFilter' must not be null";
        assert filterText != null : "Parameter 'filterText' of method 'AggregatingPropertyTableTextFilter' must not be null";
        m_filters = new ArrayList<>(propertyNames.size());
        for (final String next : propertyNames)
        {
            final PropertyTableTextFilter<T> filter = new PropertyTableTextFilter<>(next, filterText, propertyReader);
            m_filters.add(filter);
        }
    }

    /**
     * Logical OR over the child filters, stopping at the first match; for example with properties
     * name and path, a row whose path matches is kept even if its name does not. With no property
     * names the list is empty and every row is rejected.
     */
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        for (final ViewerFilter next : m_filters)
        {
            if (next.select(viewer, parentElement, element))
            {
                return true;
            }
        }
        return false;
    }
}
