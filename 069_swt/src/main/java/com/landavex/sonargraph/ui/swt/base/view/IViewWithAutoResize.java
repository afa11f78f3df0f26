/*
 * Workbench view whose automatic resizing can be queried and switched on or off.
 */
package com.landavex.sonargraph.ui.swt.base.view;

public interface IViewWithAutoResize extends IWorkbenchView
{
    boolean isAutoResizeEnabled();

    void enableAutoResize(boolean enable);
}
