/*
 * Watches mouse, drag and selection events for the whole display and turns them into view
 * selections and drag start and stop calls. The constructor registers the instance as a display
 * filter for seven event types on the UI thread. handleEvent maps an event's widget to an
 * IWorkbenchView through the "data.workbenchViewOfComposite" tag, found either on a parent
 * composite or on a tab folder's visible tab, and hands the view and control to the
 * IViewSelectionListener. A view being dragged is held from a DragDetect until the next handled
 * event, which ends the drag first.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ViewEventListener implements Listener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ViewEventListener.class);

    private final IViewSelectionListener m_listener;
    /**
     * Set only by DragDetect on a tab folder. Every handled event calls stopDragging first, so at
     * most one view is dragging at a time.
     */
    private IWorkbenchView m_draggingView;

    ViewEventListener(Display display, IViewSelectionListener listener)
    {
        assert display != null : "Parameter 'display' of method 'ViewEventListener' must not be null";
        assert listener != null : "Parameter 'listener' of method 'ViewEventListener' must not be null";

        m_listener = listener;
        // syncExec runs the registration on the display's thread and waits for it, because SWT
        // only allows addFilter from that thread.
        display.syncExec(() -> {

            // Display filters see these events for every widget before the widgets' own listeners
            // do.
            display.addFilter(SWT.MouseUp, ViewEventListener.this);
            display.addFilter(SWT.MouseDown, ViewEventListener.this);
            display.addFilter(SWT.DragDetect, ViewEventListener.this);
            display.addFilter(SWT.MouseDoubleClick, ViewEventListener.this);
            display.addFilter(SWT.MouseExit, ViewEventListener.this);
            display.addFilter(SWT.MouseEnter, ViewEventListener.this);
            display.addFilter(SWT.Selection, ViewEventListener.this);
        });
    }

    /**
     * Used only for trace output; any type other than the seven registered ones is logged as an
     * error.
     */
    private String getEventType(int type)
    {
        switch (type)
        {
        case SWT.MouseDown:
            return "MouseDown";
        case SWT.MouseEnter:
            return "MouseEnter";
        case SWT.MouseExit:
            return "MouseExit";
        case SWT.MouseDoubleClick:
            return "MouseDoubleClick";
        case SWT.MouseUp:
            return "MouseUp";
        case SWT.DragDetect:
            return "DragDetect";
        case SWT.Selection:
            return "Selection";
        default:
            LOGGER.error("Unknown SWT event type: " + type);
            return "Unknown: " + type;
        }
    }

    /**
     * Skips null or inactive views and disposed controls. A null control means that only the view
     * was chosen. An IControlProvider is unwrapped, so the listener receives the inner control.
     */
    private void handleSelection(IWorkbenchView view, Control control)
    {
        if (view != null && view.isActive())
        {
            if (control == null || !control.isDisposed())
            {
                LOGGER.debug("View/control selected '" + view.getViewId() + "'");

                if (control instanceof IControlProvider)
                {
                    m_listener.selectView(view, ((IControlProvider) control).getControl());
                }
                else
                {
                    m_listener.selectView(view, control);
                }

                LOGGER.debug("View/control selected '" + view.getViewId() + "' - done");
            }
        }
    }

    /**
     * Returns the view tagged on the first tab item whose control is undisposed and visible, or
     * null for a disposed folder or when no tab matches.
     */
    private IWorkbenchView getWorkbenchView(CTabFolder tabFolder)
    {
        assert tabFolder != null : "Parameter 'tabFolder' of method 'getWorkbenchView' must not be null";

        if (!tabFolder.isDisposed())
        {
            for (final CTabItem nextItem : tabFolder.getItems())
            {
                final Control nextControl = nextItem.getControl();
                if (nextControl != null && !nextControl.isDisposed())
                {
                    if (nextItem.getControl().isVisible())
                    {
                        final Object data = nextControl.getData("data.workbenchViewOfComposite");
                        if (data instanceof IWorkbenchView)
                        {
                            return (IWorkbenchView) data;
                        }
                    }
                }
            }
        }

        return null;
    }

    private void stopDragging()
    {
        if (m_draggingView != null)
        {
            LOGGER.debug("Stop dragging '" + m_draggingView.getViewId() + "'");

            m_draggingView.stopDraggingView();
            m_draggingView = null;
        }
    }

    @Override
    public void handleEvent(Event event)
    {
        assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

        final Widget widget = event.widget;
        // When the listener disallows processing, or the widget is null or disposed, the event is
        // ignored completely, and a running drag is not stopped.
        if (m_listener.mayProcessMouseEvents() && widget != null && !widget.isDisposed())
        {
            if (LOGGER.isTraceEnabled())
            {
                LOGGER.trace("Handle event '" + getEventType(event.type) + "': " + widget);
            }

            if (event.type == SWT.MouseUp)
            {
                // A mouse-up on a tab folder selects the view of its visible tab without any
                // component.
                stopDragging();
                if (widget instanceof CTabFolder)
                {
                    final IWorkbenchView view = getWorkbenchView((CTabFolder) widget);
                    if (view != null)
                    {
                        handleSelection(view, null);
                    }
                }
            }
            else if (event.type == SWT.MouseDown || event.type == SWT.Selection)
            {
                stopDragging();
                Control control = null;
                if (widget instanceof Control)
                {
                    control = (Control) widget;
                }
                else if (widget instanceof Item)
                {
                    final Object data = widget.getData("data.controlOfItem");
                    if (data instanceof Control)
                    {
                        control = (Control) data;
                    }
                }

                if (control != null)
                {
                    // Walks from the control up through its parents to the nearest composite
                    // tagged with a view; the first match is handled and ends the method.
                    for (Control current = control; current != null; current = current.getParent())
                    {
                        if (current instanceof Composite)
                        {
                            final Object data = ((Composite) current).getData("data.workbenchViewOfComposite");
                            if (data instanceof IWorkbenchView)
                            {
                                final IWorkbenchView view = (IWorkbenchView) data;
                                if (control instanceof CTabFolder)
                                {
                                    final CTabFolder tabFolder = (CTabFolder) control;
                                    // For a click on a tab folder, the tab under the event point
                                    // supplies the control. If no tab is under the point, the
                                    // folder itself stays the control.
                                    final CTabItem tabItem = tabFolder.getItem(new Point(event.x, event.y));
                                    if (tabItem != null)
                                    {
                                        control = tabItem.getControl();
                                    }
                                }

                                handleSelection(view, control);
                                return;
                            }
                        }
                    }
                }
            }
            else if (event.type == SWT.DragDetect)
            {
                // Ends any earlier drag, then starts one for the tab folder's visible view, if
                // there is one.
                stopDragging();
                if (widget instanceof CTabFolder)
                {
                    m_draggingView = getWorkbenchView((CTabFolder) widget);
                    if (m_draggingView != null)
                    {
                        LOGGER.debug("Start dragging '" + m_draggingView.getViewId() + "'");

                        m_draggingView.startDraggingView();
                    }
                }
            }
            else
            {
                // MouseEnter, MouseExit and MouseDoubleClick only end a running drag.
                stopDragging();
            }
        }
    }

    public interface IViewSelectionListener
    {
        void selectView(IWorkbenchView view, Control control);

        /**
         * Checked first for every event; while it returns false, handleEvent does nothing at all.
         */
        boolean mayProcessMouseEvents();
    }
}
