/*
 * Selection listener for context-menu items that need only widgetSelected; default selection is
 * ignored.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public interface IContextMenuSelectionAdapter extends SelectionListener
{
    default void widgetDefaultSelected(SelectionEvent event)
    {
        // do nothing
    }
}
