/*
 * Immutable pairing of a view id with the category provider used for that view, exposed through
 * IViewCategoryProvider.
 */
package com.landavex.sonargraph.ui.standalone.application;

import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.ui.swt.base.view.IViewCategoryProvider;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ViewCategoryProvider implements IViewCategoryProvider
{
    private final IViewId m_viewId;
    private final CategoryProvider m_categoryProvider;

    public ViewCategoryProvider(final IViewId viewId, final CategoryProvider categoryProvider)
    {
        // These null checks run only when assertions are enabled; otherwise a null is stored and
        // later returned by the getters.
        assert viewId != null : "Parameter 'viewId' of method 'ViewCategoryProvider' must not be null";
        assert categoryProvider != null : "Parameter 'categoryProvider' of method 'ViewCategoryProvider' must not be null";

        m_viewId = viewId;
        m_categoryProvider = categoryProvider;
    }

    /**
     * Both getters return the references given to the constructor without copying them.
     */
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
}
