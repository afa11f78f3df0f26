package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;

/**
 * Marks a view with a text filter widget.
 */
public interface IViewWithTextFilterWidget extends IWorkbenchView
{
    boolean isFilterWidgetShown();

    /**
     * Shows the filter widget when true and hides it when false.
     */
    void showFilterWidget(boolean shown);

}
