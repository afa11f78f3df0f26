/*
 * Workbench view whose coloring can be toggled; enableColoring also returns a boolean.
 */
package com.landavex.sonargraph.ui.swt.base.view;

public interface IViewWithColorManager extends IWorkbenchView
{
    boolean isColoringEnabled();

    boolean enableColoring(boolean enable);
}
