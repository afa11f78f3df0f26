/*
 * Callback that fills an SWT context menu for a given control just before the menu is shown.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.ui.swt.base.view.IContextMenuInteractionListener;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public interface IContextMenuContentProvider
{
    void aboutToShowContextMenu(Menu contextMenu, Control control, IContextMenuInteractionListener interactionListener);
}
