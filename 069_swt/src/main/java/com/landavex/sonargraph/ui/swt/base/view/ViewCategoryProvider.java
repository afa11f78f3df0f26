/*
 * Holds a view id and a category provider, both asserted non-null, as an unchanging pair behind
 * IViewCategoryProvider.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ViewCategoryProvider implements IViewCategoryProvider
{
    private final IViewId m_viewId;
    private final CategoryProvider m_categoryProvider;

    public ViewCategoryProvider(IViewId viewId, CategoryProvider categoryProvider)
    {
        assert viewId != null : "Parameter 'viewId' of method 'ViewCategoryProvider' must not be null";
        assert categoryProvider != null : "Parameter 'categoryProvider' of method 'ViewCategoryProvider' must not be null";
        m_viewId = viewId;
        m_categoryProvider = categoryProvider;
    }

    @Override
    public IViewId getViewId()
    {
        return m_viewId;
    }

    @Override
    public CategoryProvider getCategoryProvider()
    {
        return m_categoryProvider;
    }

    @Override
    public String toString()
    {
        // Prints the view id and the category provider on separate lines.
        return m_viewId + "\n" + m_categoryProvider;
    }
}
