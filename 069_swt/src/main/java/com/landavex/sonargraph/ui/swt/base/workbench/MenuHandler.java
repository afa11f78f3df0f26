/*
 * Attaches one menu to the control and rebuilds its items on every SWT.Show: existing items are
 * disposed, then the content provider fills the menu and receives this handler as interaction
 * listener. When the provider reports interactionFinished, the items are disposed again later
 * through asyncExec on the menu's display rather than inside that call. clear checks for disposal
 * itself, since the menu may be gone by the time the deferred call runs.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.ui.swt.base.view.IContextMenuInteractionListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Gives the control a context menu that is emptied and refilled by the content provider each time
 * it is about to be shown.
 */
public final class MenuHandler implements Listener, IContextMenuInteractionListener
{
    private final IContextMenuContentProvider m_contentProvider;
    private final Control m_control;
    private final Menu m_menu;

    public MenuHandler(final IContextMenuContentProvider contentProvider, final Control control)
    {
        assert contentProvider != null : "Parameter 'contentProvider' of method 'MenuHandler' must not be null";
        assert control != null : "Parameter 'control' of method 'MenuHandler' must not be null";

        m_contentProvider = contentProvider;
        m_control = control;
        m_menu = new Menu(control);
        m_menu.addListener(SWT.Show, this);
        control.setMenu(m_menu);
    }

    @Override
    public void handleEvent(final Event event)
    {
        assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
        if (event.type == SWT.Show)
        {
            // Removes the items of the previous showing before the provider adds the current ones.
            clear();
            m_contentProvider.aboutToShowContextMenu(m_menu, m_control, this);
        }
    }

    @Override
    public void interactionFinished()
    {
        if (!m_menu.isDisposed())
        {
            // Deferred, so the check at the top of clear is needed again when it runs.
            m_menu.getDisplay().asyncExec(this::clear);
        }
    }

    private void clear()
    {
        if (m_menu.isDisposed())
        {
            return;
        }
        for (final MenuItem nextItem : m_menu.getItems())
        {
            nextItem.dispose();
        }
    }
}
