/*
 * Supplies the navigation tree's presentation-mode content and labels, and decides for each
 * element whether it appears. An element is hidden when any exclusion filter matches it, or when
 * it is a file path whose parent is a ghost. NavigationView installs the filter list once the
 * viewer is configured.
 */
package com.landavex.sonargraph.ui.standalone.navigationview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.ui.standalone.base.view.PresentationModeBasedViewContentAndLabelProvider;
import com.landavex.sonargraph.ui.swt.common.IViewContentExclusionFilter;

import java.util.Collections;
import java.util.List;

final class NavigationViewContentAndLabelProvider extends PresentationModeBasedViewContentAndLabelProvider
{
    /**
     * Starts as an empty list, so accept works before any filters are set.
     */
    private List<IViewContentExclusionFilter> m_viewContentExclusionFilters = Collections.emptyList();

    void setViewContentExclusionFilters(List<IViewContentExclusionFilter> filters)
    {
        assert filters != null : "Parameter 'filters' of method 'setViewContentFilters' must not be null";
        m_viewContentExclusionFilters = filters;
    }

    @Override
    protected boolean accept(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

        // The first matching filter hides the element, and the remaining filters are not
        // consulted.
        if (m_viewContentExclusionFilters.isEmpty() == false)
        {
            for (IViewContentExclusionFilter nextFilter : m_viewContentExclusionFilters)
            {
                if (nextFilter.match(namedElement))
                {
                    return false;
                }
            }
        }

        // This check assumes every FilePath has a non-null parent.
        if (namedElement instanceof FilePath && namedElement.getParent().isGhost())
        {
            return false;
        }

        return true;
    }
}
