/*
 * Combines several viewer filters so that an element is shown only when every wrapped filter
 * selects it. While filtering, it counts rejected elements and accepted elements whose class is
 * the given root class or a subtype of it. Both counters only ever grow, so they add up over all
 * select calls on one instance, and a new instance starts from zero.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public final class AggregatingViewerFilter extends ViewerFilter
{
    private final List<ViewerFilter> m_filters;
    private int m_filteredCount = 0;
    private int m_numberOfShownRootElements = 0;
    private final Class<?> m_rootElementClass;

    public AggregatingViewerFilter(List<ViewerFilter> filters, Class<?> rootElementClass)
    {
        assert filters != null : "Parameter 'filters' of method 'AggregatingViewerFilter' must not be null";
        assert rootElementClass != null : "Parameter 'rootElementClass' of method 'AggregatingViewerFilter' must not be null";

        m_filters = filters;
        m_rootElementClass = rootElementClass;
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        // Stops at the first filter that rejects, so later filters are not asked and the element
        // is counted once as filtered.
        for (ViewerFilter next : m_filters)
        {
            if (!next.select(viewer, parentElement, element))
            {
                m_filteredCount++;
                return false;
            }
        }
        // A null element that passes is counted as neither filtered nor root; an empty filter list
        // accepts every element.
        if (element != null)
        {
            if (m_rootElementClass.isAssignableFrom(element.getClass()))
            {
                m_numberOfShownRootElements++;
            }
        }
        return true;
    }

    public int getFilteredCount()
    {
        return m_filteredCount;
    }

    public int getNumberOfShownRootElements()
    {
        return m_numberOfShownRootElements;
    }

    public List<ViewerFilter> getFilters()
    {
        // Returns the list given to the constructor, not a copy, so changes through it alter the
        // filtering.
        return m_filters;
    }
}
