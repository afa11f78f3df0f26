/*
 * Base for content providers that decide element inclusion through a replaceable ConditionFilter;
 * accept, hasFiltered and resetHasFiltered all delegate to whichever filter is current.
 */
package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ConditionFilter;

public abstract class ContentProviderWithFilter<T extends NamedElement>
{
    private ConditionFilter<T> m_filter;

    public ContentProviderWithFilter(final ConditionFilter<T> filter)
    {
        assert filter != null : "Parameter 'filter' of method 'CycleGroupsViewContentProvider' must not be null";

        m_filter = filter;
    }

    public final void setFilter(final ConditionFilter<T> filter)
    {
        assert filter != null : "Parameter 'filter' of method 'setFilter' must not be null";

        // Replacing the filter also replaces the hasFiltered state, because that flag lives in the
        // filter and the old filter's flag is no longer read.
        m_filter = filter;
    }

    protected final boolean accept(final T element)
    {
        assert element != null : "Parameter 'element' of method 'accept' must not be null";

        return m_filter.accept(element);
    }

    public final ConditionFilter<T> getFilter()
    {
        return m_filter;
    }

    public final boolean hasFiltered()
    {
        return m_filter.hasFiltered();
    }

    public final void resetHasFiltered()
    {
        m_filter.resetHasFiltered();
    }
}
