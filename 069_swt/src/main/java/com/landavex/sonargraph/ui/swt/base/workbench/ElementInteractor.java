/*
 * Turns raw SWT mouse events on a workbench view's controls into gestures: selection changes on
 * click, view panning and element moving with Shift on drawable views, wheel zoom, double-click
 * navigation to another view, context menus and drag and drop. A mouse down is not acted on at
 * once; it is stored and processed by whichever event comes next (move, up, double click, wheel,
 * drag start or context menu), so a detected drag can still keep the selection unchanged. Each
 * interaction opens with startGesture on the view, keeps its state in the fields below, and ends
 * in finishGesture, which resets that state and calls finishedGesture. Events are ignored while
 * the interactor is disabled or the view is not active or not ready.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import org.eclipse.draw2d.geometry.Point;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.Gesture;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuInteractionListener;
import com.landavex.sonargraph.ui.swt.base.view.IDrawableSlaveView;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithZoom;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives mouse events as an SWT Listener and fills context menus as an
 * IContextMenuContentProvider; one instance serves every control the view returns for interaction.
 */
public final class ElementInteractor implements IContextMenuContentProvider, Listener
{
    private final static Logger LOGGER = LoggerFactory.getLogger(ElementInteractor.class);

    /**
     * Adds menu entries for the current selection in aboutToShowContextMenu, after the context
     * menu gesture has ended.
     */
    private final ContextMenuCreator m_contextMenuCreator;

    private final IWorkbenchView m_workbenchView;
    /**
     * Gestures the view has switched off; of these, only DOUBLE_CLICK is checked in this class.
     */
    private final EnumSet<Gesture> m_disabledGestures;

    /**
     * Model coordinates, independent of zoom and scrolling, of the press that started an element
     * move; every in-move and finish call receives this same start point.
     */
    private Point m_startPositionInElementMove;
    /**
     * Last pointer position in control pixels during a view pan; null until the first move after
     * the pan starts, and that move only records it.
     */
    private Point m_previousMouseLocationInViewMove;
    /**
     * Press that has not been processed yet; processMouseDownEvent clears it in its finally block,
     * so each press is applied at most once.
     */
    private Event m_mouseDownEvent;
    /**
     * Set only on mouse up; without it finishGesture cancels an element move instead of committing
     * it.
     */
    private Event m_mouseUpEvent;
    /**
     * Gesture recognized in the current interaction, or null while still undecided;
     * setGestureInProgress asserts it is null before assigning.
     */
    private Gesture m_gestureInProgress;
    /**
     * True from the start of an interaction until finishGesture; MouseUp, MouseMove, DoubleClick
     * and DragDetect are handled only while it is set.
     */
    private boolean m_inGesture;
    /**
     * Set by SWT.DragDetect; processMouseDownEvent(true) then drops the pending press, and in
     * drawable views the selection may be kept for the drag.
     */
    private boolean m_dragDetected;
    /**
     * Turning this off or on always ends a running gesture first.
     */
    private boolean m_isEnabled = true;

    /**
     * Listens for mouse down, up and double click on every interaction control; drag detect and
     * mouse move only for drawable slave views, and the wheel only for views with zoom. The set of
     * disabled gestures is stored as given.
     */
    public ElementInteractor(IWorkbenchView workbenchView, EnumSet<Gesture> disableGestures)
    {
        m_contextMenuCreator = new ContextMenuCreator();

        assert workbenchView != null : "Parameter 'workbenchView' of method 'ElementInteractor' must not be null";
        assert disableGestures != null : "Parameter 'disableGestures' of method 'ElementInteractor' must not be null";
        for (Gesture nextGesture : disableGestures)
        {
            assert nextGesture.mayBeDisabled() : "May not be disabled: " + nextGesture;
        }

        m_workbenchView = workbenchView;
        m_disabledGestures = disableGestures;
        for (Control nextControl : workbenchView.getControlsForInteraction())
        {
            // A MenuHandler is created for each control with this interactor; the reference is not
            // kept here.
            new MenuHandler(this, nextControl);
            nextControl.addListener(SWT.MouseDown, this);
            nextControl.addListener(SWT.MouseUp, this);
            nextControl.addListener(SWT.MouseDoubleClick, this);
            if (m_workbenchView instanceof IDrawableSlaveView)
            {
                nextControl.addListener(SWT.DragDetect, this);
                nextControl.addListener(SWT.MouseMove, this);
            }
            if (m_workbenchView instanceof IViewWithZoom)
            {
                nextControl.addListener(SWT.MouseWheel, this);
            }
        }
    }

    /**
     * Null for views that cannot draw; the move code asserts non-null, since moves only start for
     * drawable views.
     */
    private IDrawableSlaveView getDrawableSlaveView()
    {
        return m_workbenchView instanceof IDrawableSlaveView ? (IDrawableSlaveView) m_workbenchView : null;
    }

    /**
     * Also null when the view implements IViewWithZoom but reports no mouse-wheel zoom support, so
     * the wheel then does not zoom.
     */
    private IViewWithZoom getViewWithZoom()
    {
        return (m_workbenchView instanceof IViewWithZoom && ((IViewWithZoom) m_workbenchView).supportMouseWheelZoom()) ? (IViewWithZoom) m_workbenchView : null;
    }

    /**
     * Converts control pixels to model coordinates by adding the viewport scroll offset and
     * dividing by the zoom level. Example: a press at (100, 50) with view location (200, 0) and
     * zoom 2.0 gives (300, 50) scaled by 0.5, which is (150, 25).
     */
    private Point translate(IDrawableSlaveView drawableSlaveView, int x, int y)
    {
        assert drawableSlaveView != null : "Parameter 'drawableSlaveView' of method 'translate' must not be null";
        final double zoom = drawableSlaveView.getZoomLevel();
        final Point location = drawableSlaveView.getFigureCanvas().getViewport().getViewLocation();
        return new Point(x + location.x, y + location.y).scale(1.0 / zoom);
    }

    /**
     * Returns the view's selection, or an empty list when any element fails isValid (each invalid
     * one is logged). Callers therefore treat a stale selection the same as no selection.
     */
    private List<Element> getSelectedElementsOfWorkbenchView()
    {
        final List<Element> selected = m_workbenchView.getSelectedElements();
        boolean containsInvalidElement = false;

        for (Element nextElement : selected)
        {
            if (!nextElement.isValid())
            {
                LOGGER.warn("Invalid element in selection received from view: " + nextElement + " [" + m_workbenchView + "]");
                containsInvalidElement = true;
            }
        }
        return (containsInvalidElement) ? Collections.<Element> emptyList() : selected;
    }

    /**
     * Does nothing when no interaction is open, so repeated calls have no effect. An element move
     * is committed at the mouse-up position, or cancelled when no mouse up arrived or the
     * selection is empty or invalid. It then restores the cursor, resets all per-gesture fields
     * and notifies the view.
     */
    private void finishGesture()
    {
        if (m_inGesture)
        {
            if (m_gestureInProgress == Gesture.MOVE_ELEMENT_COMPOSITE || m_gestureInProgress == Gesture.MOVE_ELEMENT_SIMPLE)
            {
                assert m_startPositionInElementMove != null : "'m_startElementMovePosition' of method 'finishGesture' must not be null";

                final IDrawableSlaveView drawableSlaveView = getDrawableSlaveView();
                assert drawableSlaveView != null : "'drawableSlaveView' of method 'finishGesture' must not be null";

                // Stays true unless the commit below runs, so every other path reaches
                // cancelElementsMoveInteraction.
                boolean needsCancel = true;
                if (m_mouseUpEvent != null)
                {
                    final List<Element> selected = getSelectedElementsOfWorkbenchView();
                    if (!selected.isEmpty())
                    {
                        final Object source = m_mouseUpEvent.widget;
                        assert source instanceof Control : "Unexpected class: " + source;

                        drawableSlaveView.finishElementsMoveInteraction(m_gestureInProgress, selected, m_startPositionInElementMove, translate(drawableSlaveView,
                                m_mouseUpEvent.x, m_mouseUpEvent.y));
                        needsCancel = false;
                        LOGGER.debug("Finish gesture: " + m_gestureInProgress + " [" + m_workbenchView + "]");
                    }
                    else
                    {
                        LOGGER.warn("Finish gesture: " + m_gestureInProgress + " (cancelled because selection has been lost) [" + m_workbenchView + "]");
                    }
                }
                else
                {
                    LOGGER.warn("Finish gesture: " + m_gestureInProgress + " (cancelled because no mouse up event received) [" + m_workbenchView + "]");
                }
                if (needsCancel)
                {
                    drawableSlaveView.cancelElementsMoveInteraction(m_gestureInProgress);
                }
            }
            else
            {
                LOGGER.debug("Finish gesture: " + ((m_gestureInProgress != null) ? m_gestureInProgress : "No gesture detected") + " [" + m_workbenchView + "]");
            }
            // Restores the default cursor that a pan or element move replaced.
            final Shell shell = m_workbenchView.getShell();
            if (shell != null)
            {
                shell.setCursor(null);
            }
            // Every per-gesture field is cleared, so the next press starts from a clean state.
            m_startPositionInElementMove = null;
            m_previousMouseLocationInViewMove = null;
            m_dragDetected = false;
            m_mouseDownEvent = null;
            m_mouseUpEvent = null;
            m_gestureInProgress = null;
            m_inGesture = false;

            // The view hears finishedGesture only for interactions that were actually open.
            m_workbenchView.finishedGesture();
        }
    }

    /**
     * True only when the primary modifier is held without Shift, because Shift with the modifier
     * means a composite move. Example: Ctrl alone gives true, Shift+Ctrl gives false, and no
     * modifier gives false.
     */
    private boolean aggregateSelection(Event event)
    {
        assert event != null : "Parameter 'event' of method 'aggregateSelection' must not be null";
        return !Gesture.shiftKeyPressed(event.stateMask)
               ? Gesture.primaryModifierKeyPressed(event.stateMask)
               : false;
    }

    /**
     * Shift alone gives MOVE_ELEMENT_SIMPLE, Shift with the primary modifier gives
     * MOVE_ELEMENT_COMPOSITE, and no Shift gives null.
     */
    private Gesture getMoveElementGesture(Event event)
    {
        assert event != null : "Parameter 'event' of method 'getMoveElementGesture' must not be null";
        return Gesture.shiftKeyPressed(event.stateMask)
               ? (Gesture.primaryModifierKeyPressed(event.stateMask)
                  ? Gesture.MOVE_ELEMENT_COMPOSITE
                  : Gesture.MOVE_ELEMENT_SIMPLE)
               : null;
    }

    /**
     * For a Tree or Table, a press that hits no item ends the gesture and asks the view to clear
     * the selection for that control. Trees are skipped on macOS, and other controls are left
     * alone. Requires a pending press.
     */
    private void notifyClearSelectionIfNecessary()
    {
        assert m_mouseDownEvent != null : "Parameter 'm_mouseDownEvent' of method 'notifyClearSelectionIfNecessary' must not be null";
        final Object source = m_mouseDownEvent.widget;
        assert source instanceof Control : "Unexpected class: " + source;
        final Control sourceControl = (Control) source;
        boolean selectionCleared = false;
        if (sourceControl instanceof Tree)
        {
            if (!Platform.isMac())
            {
                final TreeItem treeItem = ((Tree) sourceControl).getItem(new org.eclipse.swt.graphics.Point(m_mouseDownEvent.x, m_mouseDownEvent.y));
                if (treeItem == null)
                {
                    selectionCleared = true;
                }
            }
        }
        else if (sourceControl instanceof Table)
        {
            final TableItem tableItem = ((Table) sourceControl).getItem(new org.eclipse.swt.graphics.Point(m_mouseDownEvent.x, m_mouseDownEvent.y));
            if (tableItem == null)
            {
                selectionCleared = true;
            }
        }
        if (selectionCleared)
        {
            // Finishing first means the view receives finishedGesture before clearSelection.
            finishGesture();
            m_workbenchView.clearSelection(sourceControl);
        }
    }

    /**
     * Applies the stored press. Drawable views adjust the selection. A plain left press then
     * either starts a Shift gesture (pan or element move) or, in other views, may clear the
     * selection, and any other button ends the interaction. With cancelOnDragDetected set, a press
     * followed by drag detect is dropped. The finally block clears the pending press and the drag
     * flag on every exit.
     */
    private void processMouseDownEvent(boolean cancelOnDragDetected)
    {
        try
        {
            if (m_mouseDownEvent == null)
            {
                return;
            }
            if (cancelOnDragDetected && m_dragDetected)
            {
                LOGGER.debug("Processing last mouse down: cancelled - drag detected [" + m_workbenchView.getViewId() + "]");
                return;
            }
            // Checked again because dragAndDropStarted reaches this method without passing the
            // same check in handleEvent.
            if (!m_isEnabled || !m_workbenchView.isActive() || !m_workbenchView.isReady())
            {
                return;
            }
            // Read before any adjustment so that drags and context menus can compare it with the
            // element under the pointer.
            List<Element> selectedElements = getSelectedElementsOfWorkbenchView();
            final IDrawableSlaveView drawableSlaveView = getDrawableSlaveView();

            if (drawableSlaveView != null)
            {
                boolean adjustSelection = true;

                // Drag, right button, or Ctrl plus left click on macOS, which opens the context
                // menu there.
                if (m_dragDetected || m_mouseDownEvent.button == 3 || (Platform.isMac() && m_mouseDownEvent.button == 1 && Gesture.ctrlKeyPressed(m_mouseDownEvent.stateMask)))
                {
                    /*
                     * If the user initiated a drag or a context menu gesture and the view does not already contain a selection
                     * or the view already contains a selection that (probably) is relevant for the context menu of the clicked/drag element,
                     * then this selection should be preserved for '(shift) drag and drop' or '(shift) context menu'.
                     * Otherwise the selection shall be adjusted by clicking on the nearest element.
                     */
                    final Element elementAtPosition = drawableSlaveView.getElementAt(m_mouseDownEvent.x, m_mouseDownEvent.y);
                    // Empty space with nothing selected: there is nothing to adjust toward.
                    if (elementAtPosition == null && selectedElements.isEmpty())
                    {
                        adjustSelection = false;
                    }
                    else if (elementAtPosition != null && selectedElements.contains(elementAtPosition))
                    {
                        adjustSelection = false;
                    }
                }
                if (adjustSelection)
                {
                    drawableSlaveView.adjustSelection(m_mouseDownEvent.x, m_mouseDownEvent.y, aggregateSelection(m_mouseDownEvent));
                    // Read again because the Shift gestures below must act on the selection as
                    // just adjusted.
                    selectedElements = getSelectedElementsOfWorkbenchView();
                }
            }
            // Left button only, excluding Ctrl-click on macOS, which was treated as a context
            // click above.
            if (m_mouseDownEvent.button == 1 && (!Platform.isMac() || !Gesture.ctrlKeyPressed(m_mouseDownEvent.stateMask)))
            {
                if (drawableSlaveView != null)
                {
                    if (Gesture.shiftKeyPressed(m_mouseDownEvent.stateMask))
                    {
                        // The pending press is cleared after the first processing, so this start
                        // logic runs at most once per press.
                        if (m_gestureInProgress == null)
                        {
                            final Shell shell = drawableSlaveView.getShell();

                            // Pans when nothing is selected, or when the view accepts a pan for
                            // the current selection through startViewMove.
                            if (selectedElements.isEmpty() || drawableSlaveView.startViewMove(selectedElements))
                            {
                                if (shell != null)
                                {
                                    shell.setCursor(UiResourceManager.getInstance().getCursor(UiResourceManager.CursorId.OPEN_HAND));
                                }
                                setGestureInProgress(Gesture.MOVE_VIEW);
                            }
                            // With a selection, the modifiers choose the kind of element move, and
                            // the view may refuse it through startElementsMoveInteraction.
                            if (!selectedElements.isEmpty())
                            {
                                final Gesture gesture = getMoveElementGesture(m_mouseDownEvent);
                                if (gesture != null)
                                {
                                    if (drawableSlaveView.startElementsMoveInteraction(gesture, selectedElements))
                                    {
                                        if (shell != null)
                                        {
                                            // Composite moves show a cross cursor and simple moves
                                            // an open hand, matching the pan cursor.
                                            switch (gesture)
                                            {
                                            case MOVE_ELEMENT_COMPOSITE:
                                                shell.setCursor(UiResourceManager.getInstance().getCursor(SWT.CURSOR_CROSS));
                                                break;
                                            case MOVE_ELEMENT_SIMPLE:
                                                shell.setCursor(UiResourceManager.getInstance().getCursor(UiResourceManager.CursorId.OPEN_HAND));
                                                break;
                                            default:
                                                assert false : "Unhandled gesture: " + gesture;
                                            }
                                        }
                                        setGestureInProgress(gesture);
                                        // Both the gesture and the start point are set together,
                                        // because handleMouseMove and finishGesture assert the
                                        // start point for element moves.
                                        m_startPositionInElementMove = translate(drawableSlaveView, m_mouseDownEvent.x, m_mouseDownEvent.y);
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Views that are not drawable only check whether a press on empty space should
                    // clear an existing selection.
                    if (!selectedElements.isEmpty())
                    {
                        notifyClearSelectionIfNecessary();
                    }
                }
            }
            else
            {
                // Right button or macOS Ctrl-click closes the interaction; the context menu path
                // opens its own gesture.
                finishGesture();
            }
        }
        finally
        {
            // Runs even on early returns, so a dropped press is never processed later.
            m_dragDetected = false;
            m_mouseDownEvent = null;
        }
    }

    /**
     * Records the single gesture of the current interaction; assigning a second one trips the
     * assertion.
     */
    private void setGestureInProgress(Gesture gesture)
    {
        assert gesture != null : "Parameter 'gesture' of method 'setGestureInProgress' must not be null";
        assert m_gestureInProgress == null : "'m_gestureInProgress' of method 'setGestureInProgress' must be null: " + m_gestureInProgress;
        m_gestureInProgress = gesture;
        LOGGER.debug("Gesture detected: " + gesture + " [" + m_workbenchView + "]");
    }

    /**
     * Looks for the first other registered view that marks itself as a potential double-click
     * target and offers a show-in-view for the element, then shows the first leaf node found in
     * it. The view itself is skipped, and when no view qualifies nothing happens.
     */
    private void handleMouseDoubleClick(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'handleMouseDoubleClick' must not be null";

        Pair<IViewId, ShowInViewNode> doubleClickTarget = null;
        outer: for (IViewId nextViewId : WorkbenchRegistry.getInstance().getAvailableViewIds())
        {
            // View ids are compared by identity.
            if (nextViewId == m_workbenchView.getViewId())
            {
                continue;
            }
            final SupportsShowInView nextSupportsShowInView = nextViewId.getSupportsShowInView(m_workbenchView.getViewId());
            if (nextSupportsShowInView == null || !nextSupportsShowInView.isPotentialDoubleClickTarget())
            {
                continue;
            }
            final ShowInView showInView = nextSupportsShowInView.supportsShowInViewFor(Collections.singletonList(element),
                    m_workbenchView.getAdditionalShowInViewOptions(), null);
            if (showInView == null)
            {
                continue;
            }
            // One detector serves all root nodes of a candidate view; getLeaf is read after each
            // visit, and the first non-null leaf ends both loops.
            final ShowInViewNodeLeafDetector leafDetector = new ShowInViewNodeLeafDetector();
            for (ShowInViewNode nextShowInViewNode : showInView.getRootNodes())
            {
                nextShowInViewNode.accept(leafDetector);
                final ShowInViewNode leaf = leafDetector.getLeaf();
                if (leaf != null)
                {
                    doubleClickTarget = new Pair<>(nextViewId, leaf);
                    break outer;
                }
            }
        }
        if (doubleClickTarget != null)
        {
            final IViewId viewId = doubleClickTarget.getFirst();
            assert viewId != null : "Parameter 'viewId' of method 'handleMouseDoubleClick' must not be null";

            final ShowInViewNode showInViewNode = doubleClickTarget.getSecond();
            assert showInViewNode != null : "Parameter 'showInViewNode' of method 'handleMouseDoubleClick' must not be null";

            ShowInViewSelectionAdapter.showInView(m_workbenchView, viewId, showInViewNode.getSecondaryId(), showInViewNode.getOptions(),
                    showInViewNode.getElements(), false);
        }
    }

    /**
     * Processes a pending press without the drag cancellation, then pans the viewport or continues
     * an element move at the current pointer position.
     */
    private void handleMouseMove(Event event)
    {
        assert event != null : "Parameter 'event' of method 'handleMouseMove' must not be null";

        processMouseDownEvent(false); // Might set m_inGesture

        // A pan works in raw control pixels, not in zoomed model coordinates.
        if (m_gestureInProgress == Gesture.MOVE_VIEW)
        {
            final IDrawableSlaveView drawableSlaveView = getDrawableSlaveView();
            assert drawableSlaveView != null : "'drawableSlaveView' of method 'handleMouseMove' must not be null";

            // The first move after a pan starts only records the anchor.
            if (m_previousMouseLocationInViewMove == null)
            {
                m_previousMouseLocationInViewMove = new Point(event.x, event.y);
                return;
            }
            // The content follows the pointer. Example: moving right by 10 px and down by 5 px
            // turns view location (200, 40) into (190, 35).
            final int deltaX = event.x - m_previousMouseLocationInViewMove.x;
            final int deltaY = event.y - m_previousMouseLocationInViewMove.y;
            final Point currentLocation = drawableSlaveView.getFigureCanvas().getViewport().getViewLocation();
            final Point newLocation = new Point(currentLocation.x - deltaX, currentLocation.y - deltaY);
            drawableSlaveView.getFigureCanvas().getViewport().setViewLocation(newLocation);
            m_previousMouseLocationInViewMove = new Point(event.x, event.y);
        }
        else if (m_gestureInProgress == Gesture.MOVE_ELEMENT_COMPOSITE || m_gestureInProgress == Gesture.MOVE_ELEMENT_SIMPLE)
        {
            assert m_startPositionInElementMove != null : "'m_startPositionInElementMove' of method 'handleMouseMove' must not be null";
            final IDrawableSlaveView drawableSlaveView = getDrawableSlaveView();
            assert drawableSlaveView != null : "'drawableSlaveView' of method 'handleMouseMove' must not be null";

            // If the selection is lost during a move, finishGesture cancels the move, because no
            // mouse up has been recorded yet.
            final List<Element> selected = getSelectedElementsOfWorkbenchView();
            if (!selected.isEmpty())
            {
                drawableSlaveView.inElementsMoveInteraction(m_gestureInProgress, selected, m_startPositionInElementMove, translate(drawableSlaveView, event.x,
                        event.y));
            }
            else
            {
                finishGesture();
            }
        }
    }

    @Override
    public void handleEvent(Event event)
    {
        assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
        // While disabled, inactive or not ready, every event is dropped, so no interaction starts.
        if (!m_isEnabled || !m_workbenchView.isActive() || !m_workbenchView.isReady())
        {
            return;
        }
        switch (event.type)
        {
        case SWT.MouseDown:
            // A new press closes any interaction still open, for example when its mouse up was
            // never received.
            finishGesture();
            // Only stored here; the next event decides how the press is applied.
            m_mouseDownEvent = event;
            m_inGesture = true;
            LOGGER.debug("Gesture started [" + m_workbenchView + "]");
            m_workbenchView.startGesture(new org.eclipse.swt.graphics.Point(event.x, event.y), event.button, event.stateMask);
            break;
        case SWT.MouseUp:
            if (m_inGesture)
            {
                // Recorded before finishGesture so that an element move can be committed at this
                // position.
                m_mouseUpEvent = event;
                processMouseDownEvent(true); // Might set m_inGesture
                finishGesture();
            }
            break;
        case SWT.MouseMove:
            if (m_inGesture)
            {
                handleMouseMove(event);
            }
            break;
        case SWT.MouseDoubleClick:
            // Runs only while no gesture is recognized. Setting DOUBLE_CLICK first stops the
            // pending press from starting a Shift gesture, although the selection is still
            // adjusted. Navigation needs exactly one selected element and is skipped when the view
            // disables it.
            if (m_inGesture && m_gestureInProgress == null)
            {
                setGestureInProgress(Gesture.DOUBLE_CLICK);
                processMouseDownEvent(true); // Might set m_inGesture
                if (!m_disabledGestures.contains(Gesture.DOUBLE_CLICK))
                {
                    final List<Element> selectedElements = getSelectedElementsOfWorkbenchView();
                    if (selectedElements.size() == 1)
                    {
                        final Element selectedElement = selectedElements.get(0);
                        /*
                         * First let the view handle the double click.
                         */
                        if (!m_workbenchView.doubleClicked(selectedElement))
                        {
                            /*
                             * Otherwise handle the double click generically.
                             */
                            handleMouseDoubleClick(selectedElement);
                        }
                    }
                }
                finishGesture();
            }
            break;
        case SWT.DragDetect:
            // Only sets a flag; the pending press is then dropped on mouse up or double click.
            if (m_inGesture && !m_dragDetected && m_gestureInProgress == null)
            {
                m_dragDetected = true;
            }
            break;
        case SWT.MouseWheel:
            // The wheel first closes any open interaction.
            processMouseDownEvent(true); // Might set m_inGesture
            finishGesture();
            // Zoom is a one-event gesture, opened and closed here, with button -1 and no state
            // mask. A positive count zooms in, a negative one zooms out, and zero does nothing.
            if (!Gesture.shiftKeyPressed(event.stateMask) && Gesture.primaryModifierKeyPressed(event.stateMask))
            {
                final IViewWithZoom viewWithZoom = getViewWithZoom();
                if (viewWithZoom != null)
                {
                    m_inGesture = true;
                    m_workbenchView.startGesture(new org.eclipse.swt.graphics.Point(event.x, event.y), -1, 0);
                    setGestureInProgress(Gesture.ZOOM);
                    if (event.count > 0)
                    {
                        viewWithZoom.zoomIn(new org.eclipse.swt.graphics.Point(event.x, event.y));
                    }
                    else if (event.count < 0)
                    {
                        viewWithZoom.zoomOut(new org.eclipse.swt.graphics.Point(event.x, event.y));
                    }
                    finishGesture();
                }
            }
            break;
        default:
            // Only the event types registered in the constructor arrive here.
            assert false : "Unhandled event: " + event;
        }
    }

    /**
     * A pending press is processed first. A CONTEXT_MENU gesture is then opened and closed at
     * once, at the cursor position mapped to control coordinates with button 3, and the menu is
     * filled from the selection afterwards. While disabled, inactive or not ready, the menu is
     * left unfilled.
     */
    @Override
    public void aboutToShowContextMenu(final Menu menu, final Control onControl, final IContextMenuInteractionListener listener)
    {
        assert menu != null : "Parameter 'menu' of method 'fillContextMenu' must not be null";
        assert onControl != null : "Parameter 'onControl' of method 'aboutToShowContextMenu' must not be null";
        assert listener != null : "Parameter 'listener' of method 'fillContextMenu' must not be null";

        if (!m_isEnabled || !m_workbenchView.isActive() || !m_workbenchView.isReady())
        {
            return;
        }
        if (m_inGesture)
        {
            /*
             * If the context menu gets opened in the middle of a gesture,
             * the pending mouse down needs to be processed first.
             */
            processMouseDownEvent(true); // Might set m_inGesture
        }
        // Set here even when no press preceded, for example for a menu opened from the keyboard,
        // so that finishGesture below notifies the view.
        m_inGesture = true;
        final Display display = WorkbenchRegistry.getInstance().getDisplay();
        m_workbenchView.startGesture(display.map(null, onControl, display.getCursorLocation()), 3, 0);
        LOGGER.debug("Gesture started [" + m_workbenchView + "]");

        setGestureInProgress(Gesture.CONTEXT_MENU);
        finishGesture();

        m_contextMenuCreator.populate(menu, listener, m_workbenchView, getSelectedElementsOfWorkbenchView());
    }

    /**
     * Accepts only a plain drag, with a pending press and neither Shift nor the primary modifier
     * held; otherwise it returns false and changes nothing. The press is applied even though a
     * drag was detected, the current interaction ends, and a DRAG_AND_DROP gesture opens that
     * stays open until dragAndDropFinished.
     */
    public boolean dragAndDropStarted()
    {
        if (m_mouseDownEvent == null || Gesture.shiftKeyPressed(m_mouseDownEvent.stateMask) || Gesture.primaryModifierKeyPressed(m_mouseDownEvent.stateMask))
        {
            /*
             * Only handle simple drag and drop.
             */
            return false;
        }
        // Kept because processMouseDownEvent clears the field before startGesture needs the
        // coordinates.
        final Event event = m_mouseDownEvent;
        processMouseDownEvent(false); // Might set m_inGesture
        finishGesture();
        m_inGesture = true;

        m_workbenchView.startGesture(new org.eclipse.swt.graphics.Point(event.x, event.y), event.button, event.stateMask);
        LOGGER.debug("Gesture started [" + m_workbenchView + "]");

        setGestureInProgress(Gesture.DRAG_AND_DROP);
        return true;
    }

    /**
     * Closes the DRAG_AND_DROP gesture opened by dragAndDropStarted.
     */
    public void dragAndDropFinished()
    {
        finishGesture();
    }

    /**
     * Ends any running gesture so that none is left open while events are ignored.
     */
    public void disable()
    {
        LOGGER.debug("[" + m_workbenchView.getViewId() + "] Disable");
        finishGesture();
        m_isEnabled = false;
    }

    /**
     * Also ends any running gesture, so enabling always starts from a clean state.
     */
    public void enable()
    {
        LOGGER.debug("[" + m_workbenchView.getViewId() + "] Enable");
        finishGesture();
        m_isEnabled = true;
    }

    @Override
    public String toString()
    {
        // The log messages above use this to name the view.
        return m_workbenchView.toString();
    }
}
