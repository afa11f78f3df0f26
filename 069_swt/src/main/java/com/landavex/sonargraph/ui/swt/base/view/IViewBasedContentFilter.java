package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.ui.swt.common.IViewContentExclusionFilter;
import com.landavex.sonargraph.ui.swt.common.IViewId;

/**
 * Interface to restrict results based on content of a view.
 */
public interface IViewBasedContentFilter extends IViewContentExclusionFilter
{
    /**
     * Identifies the view whose content the inherited exclusion filter is based on.
     */
    IViewId getViewId();
}
