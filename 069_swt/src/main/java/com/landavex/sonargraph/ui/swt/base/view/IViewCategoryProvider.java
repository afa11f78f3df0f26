package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.ui.swt.common.IViewId;

/**
 * Implementations must supply both a view identifier and a category provider, since neither has a
 * default.
 */
public interface IViewCategoryProvider
{
    /**
     * @return the constant identifying the referenced view
     */
    IViewId getViewId();

    /**
     * @return a category provider
     */
    CategoryProvider getCategoryProvider();
}
