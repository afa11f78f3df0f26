/*
 * Workbench view that takes a home request and reports whether one may be made.
 */
package com.landavex.sonargraph.ui.swt.base.view;

public interface IViewWithHome extends IWorkbenchView
{
    void requestHome();

    boolean mayRequestHome();
}
