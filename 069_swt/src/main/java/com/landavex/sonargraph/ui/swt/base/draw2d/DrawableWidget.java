/*
 * Abstract draw2d canvas that shows a node-and-edge representation as node and edge figures on
 * layered content. It keeps the selection, edge highlighting, edge filtering and zoom in step with
 * that content. A subclass builds the figures in showInternal and registers them through the
 * protected addNode/addEdge, which fill the maps from representation nodes, edges and endpoint
 * pairs to figures. The public addNode/addEdge place the figures on the nodes and edges layers.
 * show and showRepresentation reset those maps, call showInternal, then apply the ShowOption
 * steps; clicks flow from adjustSelection into selected/deselected, and boolean settings are bits
 * of one short.
 */
package com.landavex.sonargraph.ui.swt.base.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.RepresentationDependency;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationElement;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.ShortBitFieldUtil;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawLightweightSystem;
import com.landavex.sonargraph.ui.swt.base.draw.DrawViewport;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DrawableWidget extends FigureCanvas implements IDrawableFigure.IDrawableFigureListener, ControlListener
{
    /**
     * Each constant's ordinal selects one bit of m_state through the mask 1 << ordinal; e.g.
     * AUTOZOOM_ENABLED has ordinal 4 and mask 16. Because the mask is cast to short, only the
     * first 16 constants can get a distinct bit, and reordering constants changes which bit each
     * one uses.
     */
    enum WidgetProperty
    {
        HIGHLIGHT_ORIGINAL_INPUT,
        SHOW_ONLY_DEPENDENCIES_OF_SELECTED_NODES,
        SHOW_ONLY_VIOLATIONS,
        HIDE_SELF_ARCS,
        AUTOZOOM_ENABLED,
        PERFORM_CONTROL_RESIZED,
        ADJUST_EDGES,
        REACT_TO_MOUSE_EVENTS
    }

    /**
     * Options read by show and showRepresentation; they can be combined and are applied in the
     * order fit to view, scroll to top, then reveal input.
     */
    public enum ShowOption
    {
        REVEAL_INPUT,
        SCROLL_TO_TOP,
        FIT_TO_VIEW
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(DrawableWidget.class);
    /**
     * Margin in unscaled pixels: reLayout adds it beyond the right and bottom edge of the farthest
     * node, and reveal keeps it to the left of and above the revealed node.
     */
    private static final int NODE_OFFSET = 20;

    private final SelectionProviderAdapter m_selectionProviderAdapter;
    /**
     * Figures of registered nodes, filled by the protected addNode; the linked map keeps
     * registration order, which getNodes and the search cache start from.
     */
    private final Map<RepresentationNode, IDrawableNode> m_nodeToFigure = new LinkedHashMap<>();
    private final Map<RepresentationEdge<? extends RepresentationNode>, IDrawableNode.IDrawableEdge<? extends IDrawableNode>> m_edgeToEdgeFigure = new LinkedHashMap<>();
    /**
     * Maps a (from endpoint, to endpoint) pair to its edge so getConnection can find an edge
     * figure by dependency; a later edge with the same pair replaces the earlier entry.
     */
    private final Map<Pair<NamedElement, NamedElement>, RepresentationEdge<? extends RepresentationNode>> m_dependencyToEdge = new LinkedHashMap<>();
    private final DrawableWidgetSelection m_drawableWidgetSelection = new DrawableWidgetSelection();
    private final DrawableViewContentFigure m_contentFigure; //Root container for all figures
    /**
     * Chooses the axis processAutoZoom measures; with NONE that method does nothing.
     */
    private final AutozoomMode m_autozoomMode;
    /**
     * Built lazily by getSortedElementsForSearch and reset to null by clear and
     * showRepresentation.
     */
    private List<IDrawableNode> m_nodesSortedByUI;

    /**
     * Null before the first show and after clear; getNode by element, the public addNode,
     * getFocusMode, getMainNodes and getAdditionalElements all need a representation to be shown.
     */
    private NodeAndEdgeRepresentation m_currentRepresentation;
    private IDrawableWidgetListener m_drawableFigureListener;

    /**
     * Bit field of WidgetProperty flags, written and read only through the paired setter and query
     * methods below.
     */
    private short m_state;

    /**
     * Scrollbars are forced visible and every flag except highlighting is set explicitly; mouse
     * reactions and resize handling stay off until show or addListeners turns them on.
     */
    public DrawableWidget(Composite parent, SelectionProviderAdapter selectionProviderAdapter, DrawableViewLayout layout, AutozoomMode autozoomMode)
    {
        super(parent, new DrawLightweightSystem());

        assert selectionProviderAdapter != null : "Parameter 'selectionProviderAdapter' of method 'BaseView' must not be null";
        assert layout != null : "Parameter 'layout' of method 'DrawableView' must not be null";

        setBackground(UiResourceManager.getInstance().getBackgroundColor());

        m_selectionProviderAdapter = selectionProviderAdapter;
        // The content figure is given this widget, which implements IDrawableFigureListener.
        m_contentFigure = new DrawableViewContentFigure(layout, this);
        setViewport(new DrawViewport());
        setContents(m_contentFigure);
        m_autozoomMode = autozoomMode;
        getFigureCanvas().setScrollBarVisibility(FigureCanvas.ALWAYS);

        // HIGHLIGHT_ORIGINAL_INPUT is not set here and starts cleared because m_state starts at
        // zero.
        setShowOnlyDependenciesOfSelectedNodes(false);
        setShowOnlyViolations(false);
        setHideSelfArcs(false);
        setAutozoomEnabled(true);
        setPerformControlResized(false);
        setAdjustEdges(false);
        setReactToMouseEvents(false);
    }

    /**
     * Releases the content figure first, then stops resize handling and mouse reactions before the
     * canvas itself is disposed.
     */
    @Override
    public void dispose()
    {
        m_contentFigure.dispose();
        removeControlListener(this);
        setReactToMouseEvents(false);
        super.dispose();
    }

    /**
     * Clears the selection before swapping the layout, relays out with a recomputed preferred
     * size, then lets autozoom check whether the new extent still fits.
     */
    public final void setLayout(DrawableViewLayout layout)
    {
        assert layout != null : "Parameter 'layout' of method 'setLayout' must not be null";
        deselectAll();

        m_contentFigure.setLayout(layout);

        reLayout(true);
        processAutoZoom();
    }

    /**
     * Every flag setter follows this pattern of setting or clearing the property's bit in m_state.
     * The setters only record the flag; the public methods of the same name are the ones that
     * apply a setting to the figures.
     */
    private final void setHighlightOriginalInput(boolean highlightOriginalInput)
    {
        if (highlightOriginalInput)
        {
            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << WidgetProperty.HIGHLIGHT_ORIGINAL_INPUT.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << WidgetProperty.HIGHLIGHT_ORIGINAL_INPUT.ordinal()));
        }
    }

    public final boolean isHighlightOriginalInputEnabled()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << WidgetProperty.HIGHLIGHT_ORIGINAL_INPUT.ordinal()));
    }

    private final void setShowOnlyDependenciesOfSelectedNodes(boolean showOnlyDependenciesOfSelectedNodes)
    {
        if (showOnlyDependenciesOfSelectedNodes)
        {
            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << WidgetProperty.SHOW_ONLY_DEPENDENCIES_OF_SELECTED_NODES.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << WidgetProperty.SHOW_ONLY_DEPENDENCIES_OF_SELECTED_NODES.ordinal()));
        }
    }

    protected final boolean showOnlyDependenciesOfSelectedNodes()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << WidgetProperty.SHOW_ONLY_DEPENDENCIES_OF_SELECTED_NODES.ordinal()));
    }

    private final void setShowOnlyViolations(boolean showOnlyViolations)
    {
        if (showOnlyViolations)
        {
            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << WidgetProperty.SHOW_ONLY_VIOLATIONS.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << WidgetProperty.SHOW_ONLY_VIOLATIONS.ordinal()));
        }
    }

    public final boolean showOnlyViolations()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << WidgetProperty.SHOW_ONLY_VIOLATIONS.ordinal()));
    }

    private final void setHideSelfArcs(boolean hideSelfArcs)
    {
        if (hideSelfArcs)
        {
            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << WidgetProperty.HIDE_SELF_ARCS.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << WidgetProperty.HIDE_SELF_ARCS.ordinal()));
        }
    }

    protected final boolean hideSelfArcs()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << WidgetProperty.HIDE_SELF_ARCS.ordinal()));
    }

    /**
     * Although public, this only records the flag; autozoomEnabled(boolean) also registers or
     * removes the resize listener and fits the view.
     */
    public final void setAutozoomEnabled(boolean autozoomEnabled)
    {
        if (autozoomEnabled)
        {
            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << WidgetProperty.AUTOZOOM_ENABLED.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << WidgetProperty.AUTOZOOM_ENABLED.ordinal()));
        }
    }

    public final boolean autozoomEnabled()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << WidgetProperty.AUTOZOOM_ENABLED.ordinal()));
    }

    /**
     * Cleared by the constructor and by clear, and set at the end of show and after each resize
     * event; while it is cleared, controlResized skips autozoom.
     */
    private final void setPerformControlResized(boolean performControlResized)
    {
        if (performControlResized)
        {
            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << WidgetProperty.PERFORM_CONTROL_RESIZED.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << WidgetProperty.PERFORM_CONTROL_RESIZED.ordinal()));
        }
    }

    private final boolean performControlResized()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << WidgetProperty.PERFORM_CONTROL_RESIZED.ordinal()));
    }

    private final void setAdjustEdges(boolean adjustEdges)
    {
        if (adjustEdges)
        {
            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << WidgetProperty.ADJUST_EDGES.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << WidgetProperty.ADJUST_EDGES.ordinal()));
        }
    }

    protected final boolean adjustEdges()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << WidgetProperty.ADJUST_EDGES.ordinal()));
    }

    /**
     * Gates getElementAt and adjustSelection; set by show and addListeners, cleared by
     * removeListeners, startDraw and dispose.
     */
    private void setReactToMouseEvents(boolean reactToMouseEvents)
    {
        if (reactToMouseEvents)
        {
            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << WidgetProperty.REACT_TO_MOUSE_EVENTS.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << WidgetProperty.REACT_TO_MOUSE_EVENTS.ordinal()));
        }
    }

    private boolean reactToMouseEvents()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << WidgetProperty.REACT_TO_MOUSE_EVENTS.ordinal()));
    }

    /**
     * Maps each element to its representation node and drops elements without a node, invisible
     * nodes and nodes without a figure, then replaces the current selection with the rest. No
     * listener or selection provider is told, but selected still refreshes highlighting and the
     * edge filter. A representation must be shown.
     */
    public final void setSelection(Set<NamedElement> selection)
    {
        assert selection != null : "Parameter 'selection' of method 'setSelection' must not be null";
        selected(selection.stream().map(element -> m_currentRepresentation.getNode(element)).filter(node -> node != null).filter(node -> node.isVisible())
                .map(node -> m_nodeToFigure.get(node)).filter(figure -> figure != null).collect(Collectors.toSet()), false, false); // No selection change notification
    }

    /**
     * The viewport is validated first so node bounds are current. The target is the node's scaled
     * left edge minus half its width and NODE_OFFSET, capped at the scrollbar maximum; e.g. x 200,
     * width 100, y 300 and scale 0.5 give 100 - 25 - 10 = 65 horizontally and 150 - 10 = 140
     * vertically. The width is halved in integer arithmetic before scaling, and the result is
     * truncated to int.
     */
    public final void reveal(IDrawableNode node)
    {
        assert node != null : "Parameter 'node' of method 'reveal' must not be null";

        getViewport().validate();
        final Rectangle nodeBoundingBox = node.getBounds();
        final int scrollToX = (int) Math.min(getHorizontalBar().getMaximum(),
                nodeBoundingBox.x * m_contentFigure.getScale() - (nodeBoundingBox.width / 2) * m_contentFigure.getScale() - NODE_OFFSET * m_contentFigure.getScale());
        final int scrollToY = (int) Math.min(getVerticalBar().getMaximum(), nodeBoundingBox.y * m_contentFigure.getScale() - NODE_OFFSET * m_contentFigure.getScale());
        scrollTo(scrollToX, scrollToY);
    }

    /**
     * Decides which layer wins in getElementAt and adjustSelection when a point hits both a node
     * and an edge; by default the edge is chosen.
     */
    protected boolean edgesHavePrecedence()
    {
        return true;
    }

    /**
     * Subclass hook that creates and registers the figures; it is called after
     * m_currentRepresentation is set and while all maps are empty.
     */
    protected abstract <T extends NodeAndEdgeRepresentation> void showInternal(T representation, Map<NamedElement, Color> elementToColor);

    public abstract void updateColors(Map<NamedElement, Color> elementToColor, ArchitectureFile architectureFile);

    /**
     * Resets every map, the sort cache, the selection and the content figure, then marks the
     * content invalid and calls the cleared hook. Resize-driven autozoom stays off until show
     * turns it on again.
     */
    public final void clear()
    {
        m_contentFigure.setVisible(false); //For all figures that might be cached during clear                
        m_currentRepresentation = null;
        m_nodesSortedByUI = null;
        m_nodeToFigure.clear();
        m_edgeToEdgeFigure.clear();
        m_dependencyToEdge.clear();
        m_contentFigure.clear();
        m_drawableWidgetSelection.clear();
        setPerformControlResized(false);
        m_contentFigure.setVisible(true);
        m_contentFigure.setValid(false);
        cleared();
    }

    /**
     * Hook for subclasses to reset their own state; called at the end of clear and during the
     * reset in showRepresentation.
     */
    protected void cleared()
    {

    }

    /**
     * Unlike show, it resets inline without hiding the content figure or touching resize handling,
     * and it registers no resize listener and enables no mouse reactions. It passes the caller's
     * colour map to showInternal and ends by reloading node images and revalidating all figures.
     */
    public final <T extends NodeAndEdgeRepresentation> void showRepresentation(T representation, EnumSet<ShowOption> showOptions, Map<NamedElement, Color> elementToColor)
    {
        assert representation != null : "Parameter 'representation' of method 'showRepresentation' must not be null";
        assert showOptions != null : "Parameter 'showOptions' of method 'showRepresentation' must not be null";
        assert elementToColor != null : "Parameter 'elementToColor' of method 'showRepresentation' must not be null";
        
        m_currentRepresentation = null;
        m_nodesSortedByUI = null;
        m_nodeToFigure.clear();
        m_edgeToEdgeFigure.clear();
        m_dependencyToEdge.clear();
        m_contentFigure.clear();
        m_drawableWidgetSelection.clear();
        cleared(); // Reset state for derived classes
        
        m_currentRepresentation = representation;
        showInternal(representation, elementToColor);

        // fitToView sets ADJUST_EDGES and calls the autofit hook. If the fitted scale is below
        // 0.20, e.g. 0.12, that scale is recorded as the minimum scale and the scale step becomes
        // 0.05.
        if (showOptions.contains(ShowOption.FIT_TO_VIEW))
        {
            fitToView();

            final double scale = m_contentFigure.getScale();
            if (scale < 0.20f)
            {
                m_contentFigure.setMinScale(scale);
                m_contentFigure.setScaleStep(0.05f);
            }
        }
        else
        {
            // Without a fit, the pending update is run now so the new figures are validated before
            // calculateSize and reveal read their sizes.
            m_contentFigure.getUpdateManager().performUpdate();
        }

        if (showOptions.contains(ShowOption.SCROLL_TO_TOP))
        {
            scrollTo(0, 0);
        }
        m_contentFigure.calculateSize(); // Needs to be after 'fitToView'

        // The node to reveal is the first one in search order whose representation node is a main
        // node; if there is none, an error is logged and the scroll position is left as it is.
        // Every node figure must hold a RepresentationNode, or the cast fails.
        if (showOptions.contains(ShowOption.REVEAL_INPUT))
        {
            final List<IDrawableNode> sortedNodes = getSortedElementsForSearch();
            IDrawableNode nodeToReveal = null;
            for (IDrawableNode drawableNode : sortedNodes)
            {
                if (((RepresentationNode) drawableNode.getRepresentationElement()).isMainNode())
                {
                    nodeToReveal = drawableNode;
                    break;
                }
            }
            if (nodeToReveal != null)
            {
                reveal(nodeToReveal);
            }
            else
            {
                LOGGER.error("No node to reveal found for representation: " + representation);
            }
        }

        // The selection was emptied above, so this marks every edge as highlighted.
        updateEdgeHighlightState();
        revalidateNodesAndEdges();
    }

    /**
     * Invalidates the content and runs the update at once while painting of the control is
     * suspended, so the intermediate state is not drawn.
     */
    protected final void forceUpdate()
    {
        setRedraw(false);
        m_contentFigure.invalidate();
        m_contentFigure.getUpdateManager().performUpdate();
        setRedraw(true);
    }

    /**
     * Fully resets through clear, then calls showInternal with an empty colour map. It registers
     * this widget as control listener, turns on mouse reactions and applies the same ShowOption
     * steps as showRepresentation. Resize handling is armed only at the end, so controlResized
     * ignores resize events until this method has finished.
     */
    public final <T extends NodeAndEdgeRepresentation> void show(T representation, EnumSet<ShowOption> showOptions)
    {
        assert representation != null : "Parameter 'representation' of method 'show' must not be null";
        assert showOptions != null : "Parameter 'showOptions' of method 'show' must not be null";

        clear();
        m_currentRepresentation = representation;
        showInternal(representation, Collections.emptyMap());

        // Removing before adding keeps a single registration even when show is called repeatedly.
        removeControlListener(this);
        addControlListener(this);
        setReactToMouseEvents(true);

        if (showOptions.contains(ShowOption.FIT_TO_VIEW))
        {
            fitToView();

            if (m_contentFigure.getScale() < 0.20f)
            {
                m_contentFigure.setMinScale(m_contentFigure.getScale());
                m_contentFigure.setScaleStep(0.05f);
            }
        }
        else
        {
            m_contentFigure.getUpdateManager().performUpdate();
        }

        if (showOptions.contains(ShowOption.SCROLL_TO_TOP))
        {
            scrollTo(0, 0);
        }

        m_contentFigure.calculateSize(); // Needs to be after 'fitToView'

        if (showOptions.contains(ShowOption.REVEAL_INPUT))
        {
            final List<IDrawableNode> sortedNodes = getSortedElementsForSearch();
            IDrawableNode nodeToReveal = null;
            for (IDrawableNode drawableNode : sortedNodes)
            {
                if (((RepresentationNode) drawableNode.getRepresentationElement()).isMainNode())
                {
                    nodeToReveal = drawableNode;
                    break;
                }
            }
            if (nodeToReveal != null)
            {
                reveal(nodeToReveal);
            }
            else
            {
                LOGGER.error("No node to reveal found for representation: " + representation);
            }
        }

        updateEdgeHighlightState();
        setPerformControlResized(true);
    }

    /**
     * Looks up each node's image again from the resource manager by the node's underlying object,
     * then revalidates every node figure and every edge figure. A representation must be shown.
     */
    public final void revalidateNodesAndEdges()
    {
        assert m_currentRepresentation != null : "'m_currentRepresentation' of method 'revalidateNodesAndEdges' must not be null";

        for (IDrawableNode node : getNodes())
        {
            final Image image = UiResourceManager.getInstance().getImage(((RepresentationNode) node.getRepresentationElement()).getUnderlyingObject());
            node.setImage(image);
            node.revalidate();
        }

        getEdgeFigures().forEach(e -> e.revalidate());

    }

    public final FigureCanvas getFigureCanvas()
    {
        return this;
    }

    public final double getZoomLevel()
    {
        return m_contentFigure.getZoomLevel();
    }

    /**
     * Sets the scale directly and leaves the autozoom flag alone, unlike zoomIn and zoomOut.
     */
    public final void setZoomLevel(double zoomLevel)
    {
        m_contentFigure.setScale(zoomLevel);
    }

    /**
     * Returns false and does nothing else when nothing was selected. Otherwise it refreshes edge
     * highlighting and reapplies the current edge filter; neither the listener nor the selection
     * provider is notified.
     */
    public final boolean deselectAll()
    {
        if (innerDeselectAll())
        {
            updateEdgeHighlightState();
            showOnlyDependenciesOfSelectedNodes(showOnlyDependenciesOfSelectedNodes());
            return true;
        }
        return false;
    }

    /**
     * Loops over a copy of the selection, so changes that innerDeselect makes to the live
     * selection do not disturb the loop. Nodes are resolved through the node map and edges through
     * the edge map; highlighting and filtering are left to the callers.
     */
    protected final boolean innerDeselectAll()
    {
        final Set<RepresentationElement> selectedElements = new HashSet<>(getSelectedElements());
        if (!selectedElements.isEmpty())
        {
            for (RepresentationElement next : selectedElements)
            {
                IDrawableFigure figure = null;
                if (next instanceof RepresentationNode)
                {
                    figure = getNode((RepresentationNode) next);
                }
                else if (next instanceof RepresentationEdge)
                {
                    figure = m_edgeToEdgeFigure.get(next);
                }
                else
                {
                    assert false : "Unexpected class for element" + next;
                }
                innerDeselect(figure);
            }
            return true;
        }
        return false;
    }

    /**
     * Subclass hook that removes one figure from the selection and returns its representation
     * element, which deselected reports to the listener.
     */
    protected abstract RepresentationElement innerDeselect(IDrawableFigure figure);

    /**
     * Collects the incoming edges first, then the outgoing ones; the linked set keeps that order
     * and holds an edge found in both lists only once.
     */
    protected final Collection<RepresentationEdge<? extends RepresentationNode>> getIncomingAndOutgoingEdges(IDrawableNode figure)
    {
        assert figure != null : "Parameter 'figure' of method 'getIncomingAndOutgoingEdges' must not be null";

        final Set<RepresentationEdge<? extends RepresentationNode>> allEdges = new LinkedHashSet<>();
        allEdges.addAll(((RepresentationNode) figure.getRepresentationElement()).getIncomingEdges());
        allEdges.addAll(((RepresentationNode) figure.getRepresentationElement()).getOutgoingEdges());
        return allEdges;
    }

    /**
     * With nothing selected, every edge is highlighted. Otherwise an edge is highlighted if it
     * touches a selected node or is itself selected, and all others are not; e.g. with edges A→B
     * and B→C and only A selected, A→B is highlighted and B→C is not. Every edge of a selected
     * node must have a registered figure.
     */
    protected final void updateEdgeHighlightState()
    {
        final Set<IDrawableNode> selectedNodes = m_drawableWidgetSelection.getSelectedDrawableNodes();
        final Set<IDrawableNode.IDrawableEdge<? extends IDrawableNode>> selectedEdges = m_drawableWidgetSelection.getSelectedDrawableEdges();

        if (!selectedNodes.isEmpty() || !selectedEdges.isEmpty())
        {
            final Set<IDrawableNode.IDrawableEdge<? extends IDrawableNode>> edgesToHighlight = new LinkedHashSet<>();
            for (IDrawableNode node : selectedNodes)
            {
                for (RepresentationEdge<? extends RepresentationNode> edge : getIncomingAndOutgoingEdges(node))
                {
                    final IDrawableNode.IDrawableEdge<? extends IDrawableNode> drawableEdge = m_edgeToEdgeFigure.get(edge);
                    assert drawableEdge != null : "'drawableEdge' of method 'updateEdgeHighlightState' must not be null";
                    edgesToHighlight.add(drawableEdge);
                }
            }
            edgesToHighlight.addAll(selectedEdges);
            for (IDrawableNode.IDrawableEdge<? extends IDrawableNode> edge : m_edgeToEdgeFigure.values())
            {
                if (edgesToHighlight.contains(edge))
                {
                    // Draw Edge on top of nodes => Remove and then add at the end
                    final IFigure parent = edge.getParent();
                    // Highlighted edges become the last children of their layer, in the order of
                    // m_edgeToEdgeFigure; the parent must be a Layer.
                    assert parent != null && parent instanceof Layer : "Unexpected class in method 'edgeOnTop': " + parent;
                    parent.remove(edge);
                    parent.add(edge);
                    edge.setHighlight(true);
                }
                else
                {
                    edge.setHighlight(false);
                }
            }
        }
        else
        {
            m_edgeToEdgeFigure.values().forEach(e -> e.setHighlight(true));
        }
    }

    /**
     * Does nothing when no listener is set. Nodes and edges go to the matching selected or
     * deselected callback; the edge cast is unchecked.
     */
    protected final void notifySelectionChanged(RepresentationElement element, boolean selected)
    {
        assert element != null : "Parameter 'element' of method 'notifySelectionChanged' must not be null";

        if (m_drawableFigureListener != null)
        {
            if (element instanceof RepresentationNode)
            {
                if (selected)
                {
                    m_drawableFigureListener.nodeSelected((RepresentationNode) element);
                }
                else
                {
                    m_drawableFigureListener.nodeDeselected((RepresentationNode) element);
                }
            }
            else if (element instanceof RepresentationEdge)
            {
                if (selected)
                {
                    m_drawableFigureListener.edgeSelected((RepresentationEdge<RepresentationNode>) element);
                }
                else
                {
                    m_drawableFigureListener.edgeDeselected((RepresentationEdge<RepresentationNode>) element);
                }
            }
            else
            {
                assert false : "Unexpected class: " + element.getClass() + " in method 'notifySelectionChanged'";
            }
        }
    }

    /**
     * Only records the figure in the selection model; highlighting, listener and filter are not
     * updated here.
     */
    protected final void addToFullElementSelection(IDrawableFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'addToFullElementSelection' must not be null";
        m_drawableWidgetSelection.addToSelection(figure);
    }

    protected final void removeFromFullElementSelection(IDrawableFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'removeFromFullElementSelection' must not be null";
        m_drawableWidgetSelection.removeFromSelection(figure);
    }

    /**
     * A manual zoom turns autozoom off by flag only; the resize listener stays registered, but
     * processAutoZoom then does nothing. A listener must have been set through addListeners or
     * finishDraw, since zoomPerformed is called on it directly.
     */
    public final void zoomIn()
    {
        m_contentFigure.zoomIn();
        finishZoomOperation();
        setAutozoomEnabled(false);
        m_drawableFigureListener.zoomPerformed();
    }

    public final void zoomOut()
    {
        m_contentFigure.zoomOut();
        finishZoomOperation();
        setAutozoomEnabled(false);
        m_drawableFigureListener.zoomPerformed();
    }
    
    /**
     * Hook run after each zoomIn or zoomOut step, before autozoom is turned off.
     */
    protected void finishZoomOperation()
    {
    
    }

    /**
     * Enabling registers the resize listener once and fits the view right away; disabling removes
     * the listener. In both cases the flag is stored last.
     */
    public final void autozoomEnabled(boolean enabled)
    {
        if (enabled)
        {
            removeControlListener(this);
            addControlListener(this);
            fitToView();
        }
        else
        {
            removeControlListener(this);
        }
        setAutozoomEnabled(enabled);
    }

    @Override
    public final void controlMoved(ControlEvent e)
    {
    }

    /**
     * Performs an autofit only if the current scale does not match the space available in the widget.
     */
    private void processAutoZoom()
    {
        if (autozoomEnabled() && m_autozoomMode != AutozoomMode.NONE)
        {
            final IFigure contents = getContents();
            assert contents != null && contents instanceof DrawableViewContentFigure : "Unexpected class in method 'processAutoZoom': " + contents;
            final DrawableViewContentFigure rootFigure = (DrawableViewContentFigure) contents;
            // Measures the nodes layer's preferred size along the mode's axis: width for
            // HORIZONTAL_AUTOFIT, height for any other mode.
            final Dimension preferredSize = getNodesLayer().getPreferredSize();
            final double total = m_autozoomMode == AutozoomMode.HORIZONTAL_AUTOFIT ? preferredSize.width : preferredSize.height;
            final org.eclipse.swt.graphics.Rectangle clientArea = getClientArea();
            final double available = m_autozoomMode == AutozoomMode.HORIZONTAL_AUTOFIT ? clientArea.width : clientArea.height;
            // E.g. a preferred width of 2000 in a client width of 1000 gives 0.5. A zero extent
            // makes the double division infinite, or NaN when the client size is zero too.
            final double idealScaleForWidget = available / total;

            final double currentScale = rootFigure.getScale();
            // Shrinking stops at scale 0.6 and growing at 1.3; e.g. at scale 1.0 with an ideal of
            // 0.5 the view shrinks, while at 0.6 it is left as it is. A mode whose forceFit() is
            // true refits on every call.
            final boolean isOnMinimumForAutofit = currentScale <= 0.6f;
            final boolean needsMoreSpace = (currentScale - idealScaleForWidget) > 0.0;
            final boolean isOnMaxZoom = currentScale >= 1.3f;
            final boolean isMoreSpaceAvailable = (currentScale - idealScaleForWidget) < 0.0;
            final boolean shouldShrink = !isOnMinimumForAutofit && needsMoreSpace;
            final boolean shouldGrow = !isOnMaxZoom && isMoreSpaceAvailable;
            if (shouldShrink || shouldGrow || m_autozoomMode.forceFit())
            {
                // Unlike fitToView, a refit triggered by autozoom runs with ADJUST_EDGES cleared.
                setAdjustEdges(false);
                autofit();
            }
        }
    }

    /**
     * While the flag is cleared (after construction or clear, until show finishes), a resize only
     * sets it; every later resize runs processAutoZoom.
     */
    @Override
    public final void controlResized(ControlEvent e)
    {
        if (performControlResized())
        {
            processAutoZoom();
        }
        // Always handle subsequent resize events
        setPerformControlResized(true);
    }

    /**
     * Subclass hook that does the actual fit; fitToView calls it with ADJUST_EDGES set and
     * processAutoZoom with it cleared.
     */
    protected void autofit()
    {

    }

    public void home()
    {
        m_contentFigure.home();
    }

    /**
     * Returns a new list, so callers can change it without affecting the selection.
     */
    public final List<Element> getCurrentlySelectedElements()
    {
        return new ArrayList<>(getSelectedElements());
    }

    public final Set<RepresentationElement> getSelectedElements()
    {
        return m_drawableWidgetSelection.getFullElementSelection();
    }

    public final Collection<? extends RepresentationDependency> getSelectedRepresentationDependencies()
    {
        return m_drawableWidgetSelection.getSelectedRepresentationDependencies();
    }

    /**
     * Returns null when no edge was registered for that endpoint pair.
     */
    public final IDrawableNode.IDrawableEdge<? extends IDrawableNode> getConnection(Pair<NamedElement, NamedElement> dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getConnection' must not be null";

        final RepresentationEdge<? extends RepresentationNode> edge = m_dependencyToEdge.get(dependency);
        return edge != null ? m_edgeToEdgeFigure.get(edge) : null;
    }

    /**
     * Walks the representation's nodes and keeps those that are not selected and have a figure;
     * edges never appear, since only nodes are visited.
     */
    public final List<RepresentationElement> getUnselectedElements()
    {
        assert m_currentRepresentation != null : "'m_currentRepresentation' of method 'getUnselectedElements' must not be null";

        final List<RepresentationElement> unselected = new ArrayList<>();
        for (RepresentationNode node : m_currentRepresentation.getNodes())
        {
            if (!m_drawableWidgetSelection.getFullElementSelection().contains(node))
            {
                if (getNode(node) != null) // Node might be not visible
                {
                    unselected.add(node);
                }
            }
        }
        return unselected;
    }

    /**
     * Stores the flag, then highlights only the nodes related to the original input and calls the
     * hook for each of them.
     */
    public final void highlightOriginalInput()
    {
        setHighlightOriginalInput(true);
        for (IDrawableNode node : getNodes())
        {
            final RepresentationNode representationNode = (RepresentationNode) node.getRepresentationElement();
            if (representationNode.isOriginalInputRelated())
            {
                node.setIsHighlighted(true);
                nodeHighlighted(node);
            }
        }
    }

    protected void nodeHighlighted(IDrawableNode node)
    {
        assert node != null : "Parameter 'node' of method 'nodeHighlighted' must not be null";
    }

    /**
     * Clears the highlight on every node, not only the related ones, and calls the hook for each.
     */
    public final void unhighlightOriginalInput()
    {
        setHighlightOriginalInput(false);
        for (IDrawableNode node : getNodes())
        {
            node.setIsHighlighted(false);
            nodeUnhighlighted(node);
        }
    }

    protected void nodeUnhighlighted(IDrawableNode node)
    {
        assert node != null : "Parameter 'node' of method 'nodeUnhighlighted' must not be null";
    }

    /**
     * Resolves the element through the current representation first, so a representation must be
     * shown; returns null if the element has no node or the node has no figure.
     */
    public final IDrawableNode getNode(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getTreeNodeForNamedElement' must not be null";

        final RepresentationNode representationNode = m_currentRepresentation.getNode(namedElement);
        return representationNode != null ? m_nodeToFigure.get(representationNode) : null;
    }

    public final IDrawableNode getNode(RepresentationNode node)
    {
        assert node != null : "Parameter 'node' of method 'getNode' must not be null";
        return m_nodeToFigure.get(node);
    }

    /**
     * Read-only view in registration order that reflects later additions to the map.
     */
    public final Collection<IDrawableNode> getNodes()
    {
        return Collections.unmodifiableCollection(m_nodeToFigure.values());
    }

    public final Collection<NamedElement> getMainNodes()
    {
        return m_currentRepresentation.getMainNodes();
    }

    public final Collection<NamedElement> getAdditionalElements()
    {
        return m_currentRepresentation.getAdditionalNodes();
    }

    /**
     * Undoes addListeners: the listener is dropped, clicks are ignored and resizes no longer reach
     * controlResized.
     */
    public final void removeListeners()
    {
        m_drawableFigureListener = null;
        setReactToMouseEvents(false);
        removeControlListener(this);
    }

    public final void addListeners(IDrawableWidgetListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'setTreeListener' must not be null";

        m_drawableFigureListener = listener;
        setReactToMouseEvents(true);
        removeControlListener(this);
        addControlListener(this);
    }

    /**
     * Pairs with finishDraw: between the two calls the widget is disabled, has no listener,
     * ignores clicks and resizes, and does not paint.
     */
    public final void startDraw()
    {
        setEnabled(false);
        removeListeners();
        setRedraw(false);
    }

    /**
     * Reinstalls the listener and mouse handling, then runs the pending update before painting
     * resumes, so the finished drawing appears in one step.
     */
    public final void finishDraw(IDrawableWidgetListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'finishDraw' must not be null";

        addListeners(listener);
        setEnabled(true);
        getLightweightSystem().getUpdateManager().performUpdate();
        setRedraw(true);
    }

    protected final IDrawableWidgetListener getDrawableFigureListener()
    {
        return m_drawableFigureListener;
    }

    public final NodeAndEdgeRepresentation getUnderlyingRepresentation()
    {
        return m_currentRepresentation;
    }

    /**
     * Applies the filter, then stores it. An edge is hidden only when filtering is on, at least
     * one node is selected and neither end is selected; e.g. with A selected, A→B and B→A stay
     * visible and B→C is hidden. With no node selected, or with filtering off, every edge is made
     * visible, and selected edges play no part.
     */
    public final void showOnlyDependenciesOfSelectedNodes(boolean showOnlyDependenciesOfSelectedNodes)
    {
        Set<RepresentationNode> selectedNodes = getSelectedElements().stream().filter(representationElement -> representationElement instanceof RepresentationNode)
                .map(RepresentationNode.class::cast).collect(Collectors.toSet());

        for(IDrawableNode.IDrawableEdge<? extends IDrawableNode> edgeFigure : getEdgeFigures())
        {
            boolean hide = false;
            if (showOnlyDependenciesOfSelectedNodes)
            {
                RepresentationNode from = (RepresentationNode) edgeFigure.getFrom().getRepresentationElement();
                RepresentationNode to = (RepresentationNode) edgeFigure.getTo().getRepresentationElement();

                if(!selectedNodes.isEmpty() && !selectedNodes.contains(from) && !selectedNodes.contains(to))
                {
                    hide = true;
                }
            }
            edgeFigure.setVisible(!hide);
        }
        setShowOnlyDependenciesOfSelectedNodes(showOnlyDependenciesOfSelectedNodes);
    }

    /**
     * Passes the setting to every edge figure, then stores it; no repaint is started here.
     */
    public final void showOnlyViolations(boolean showOnlyViolations)
    {
        m_edgeToEdgeFigure.values().forEach(e -> e.setPaintViolationsOnly(showOnlyViolations));
        setShowOnlyViolations(showOnlyViolations);
    }

    /**
     * Each edge is revalidated after the change so its shape is computed again.
     */
    public final void hideSelfArcs(boolean hideSelfArcs)
    {
        for(IDrawableNode.IDrawableEdge<? extends IDrawableNode> edgeFigure : getEdgeFigures())
        {
            edgeFigure.setHideSelfArcs(hideSelfArcs);
            edgeFigure.revalidate();
        }
        setHideSelfArcs(hideSelfArcs);
    }

    public final FocusMode getFocusMode()
    {
        assert m_currentRepresentation != null : "'m_currentTree' of method 'getFocusMode' must not be null";
        return m_currentRepresentation.getFocusMode();
    }

    /**
     * Registers an edge in both lookup maps only; the public addEdge is the one that puts the
     * figure on a layer.
     */
    protected final void addEdge(RepresentationEdge<? extends RepresentationNode> edge, IDrawableNode.IDrawableEdge<? extends IDrawableNode> edgeFigure)
    {
        assert edge != null : "Parameter 'edge' of method 'addEdge' must not be null";
        assert edgeFigure != null : "Parameter 'edgeFigure' of method 'addEdge' must not be null";

        m_edgeToEdgeFigure.put(edge, edgeFigure);
        m_dependencyToEdge.put(new Pair<>(edge.getFromEndPoint(), edge.getToEndPoint()), edge);
    }

    /**
     * Registers a node's figure only; the public addNode is the one that puts the figure on the
     * nodes layer.
     */
    protected final void addNode(RepresentationNode node, IDrawableNode nodeFigure)
    {
        assert node != null : "Parameter 'node' of method 'addNode' must not be null";
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'addNode' must not be null";
        m_nodeToFigure.put(node, nodeFigure);
    }

    protected final Collection<IDrawableNode.IDrawableEdge<? extends IDrawableNode>> getEdgeFigures()
    {
        return Collections.unmodifiableCollection(m_edgeToEdgeFigure.values());
    }

    /**
     * The same widget point is hit-tested on the nodes layer and on the edges layer, each in its
     * own coordinates. Returns null when mouse reactions are off, nothing is hit, or the hit
     * figure is not an IDrawableFigure.
     */
    public final Element getElementAt(int x, int y)
    {
        if (reactToMouseEvents())
        {
            /** Search on both the nodes and the edges layer **/
            Point point = new Point(x, y);
            getNodesLayer().translateToRelative(point);
            final IFigure nodesLayerFigure = getNodesLayer().findFigureAt(point);

            // A fresh Point is needed because translateToRelative changed the first one in place.
            point = new Point(x, y);
            getEdgesLayer().translateToRelative(point);
            final IFigure edgesLayerFigure = getEdgesLayer().findFigureAt(point);

            final IFigure selected;
            if (edgesHavePrecedence())
            {
                selected = edgesLayerFigure != null ? edgesLayerFigure : nodesLayerFigure;
            }
            else
            {
                selected = nodesLayerFigure != null ? nodesLayerFigure : edgesLayerFigure;
            }

            if (selected instanceof IDrawableFigure)
            {
                final IDrawableFigure selectedFigure = (IDrawableFigure) selected;
                return selectedFigure.getRepresentationElement();
            }
        }
        return null;
    }

    /**
     * A click on empty space clears the selection, repaints only if something was deselected, and
     * reports canvasClicked. A hit on an unselected figure adds it when aggregating and replaces
     * the selection otherwise; a hit on a selected figure removes it when aggregating and
     * otherwise makes it the only selection. Painting is suspended meanwhile, and the listener and
     * selection provider are notified.
     */
    public final void adjustSelection(int x, int y, boolean aggregateSelection)
    {
        if (reactToMouseEvents())
        {
            /** Search on both the nodes and the edges layer **/
            Point point = new Point(x, y);
            getNodesLayer().translateToRelative(point);
            final IFigure nodesLayerFigure = getNodesLayer().findFigureAt(point);

            point = new Point(x, y);
            getEdgesLayer().translateToRelative(point);
            final IFigure edgesLayerFigure = getEdgesLayer().findFigureAt(point);

            if (nodesLayerFigure == null && edgesLayerFigure == null)
            {
                if (deselectAll())
                {
                    m_contentFigure.repaint();
                }
                if (m_drawableFigureListener != null)
                {
                    m_drawableFigureListener.canvasClicked();
                }
            }
            else
            {
                setRedraw(false);
                final IFigure selected;
                if (edgesHavePrecedence())
                {
                    selected = edgesLayerFigure != null ? edgesLayerFigure : nodesLayerFigure;
                }
                else
                {
                    selected = nodesLayerFigure != null ? nodesLayerFigure : edgesLayerFigure;
                }

                if (selected instanceof IDrawableFigure)
                {
                    final IDrawableFigure selectedFigure = (IDrawableFigure) selected;
                    if (!selectedFigure.isSelected())
                    {
                        selected(Collections.singletonList(selectedFigure), aggregateSelection, true);
                    }
                    else
                    {
                        if (aggregateSelection)
                        {
                            deselected(selectedFigure, true);
                        }
                        else
                        {
                            selected(Collections.singletonList(selectedFigure), aggregateSelection, true);
                        }
                    }
                }

                // Hook called after any hit, including one on a figure that is not an
                // IDrawableFigure.
                finishWidgetClicked(x, y);

                setRedraw(true);
                m_contentFigure.repaint();
            }
        }
    }

    protected void finishWidgetClicked(int x, int y)
    {
    }

    /**
     * The preferred size is the farthest node extent plus NODE_OFFSET on each axis; e.g. nodes at
     * x 100 with width 50 and at x 300 with width 40 give a width of 360. With no nodes the size
     * becomes 0 by 0.
     */
    public final void reLayout(boolean recalculateSize)
    {
        m_contentFigure.getNodesLayerLayout().reLayout();

        if (recalculateSize)
        {
            int maxX = 0;
            int maxY = 0;
            for (IDrawableNode node : getNodes())
            {
                final Rectangle boundingBox = node.getBounds();
                maxX = Math.max(maxX, boundingBox.x + boundingBox.width + NODE_OFFSET);
                maxY = Math.max(maxY, boundingBox.y + boundingBox.height + NODE_OFFSET);
            }
            m_contentFigure.setPreferredSize(new Dimension(maxX, maxY));
        }
    }

    public final Layer getBottomLayer()
    {
        return m_contentFigure.getBottomLayer();
    }

    public final Layer getEdgesLayer()
    {
        return m_contentFigure.getEdgesLayer();
    }

    public final Layer getNodesLayer()
    {
        return m_contentFigure.getNodesLayer();
    }

    public final Layer getTopLayer()
    {
        return m_contentFigure.getTopLayer();
    }

    /**
     * The point is translated into the content figure's parent coordinates before the hit test.
     */
    public final IFigure getFigureAt(int x, int y)
    {
        final Point p = new Point(x, y);
        m_contentFigure.translateToParent(p);
        return m_contentFigure.findFigureAt(p);
    }

    public final void removeFigure(Figure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'removeFigure' must not be null";
        m_contentFigure.remove(figure);
    }

    public final void addFigure(Figure figure, Layer layer)
    {
        assert figure != null : "Parameter 'figure' of method 'addFigure' must not be null";
        assert layer != null : "Parameter 'layer' of method 'addFigure' must not be null";
        m_contentFigure.add(figure, layer);
    }

    /**
     * Inserts at index 0, so a new edge becomes the first child of the edges layer and is painted
     * beneath edges added earlier; it is not registered in the lookup maps.
     */
    public final <T extends IDrawableNode.IDrawableEdge<? extends IDrawableNode>> void addEdge(T edgeFigure)
    {
        assert edgeFigure != null : "Parameter 'edgeFigure' of method 'addEdge' must not be null";
        m_contentFigure.add(edgeFigure, getEdgesLayer(), 0);
    }

    /**
     * Adds the figure to the nodes layer and, when the representation has a node adapter for the
     * figure's node, lets the layout finish that node's creation. A representation must be shown.
     */
    public final <T extends IDrawableNode> void addNode(T nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'addNode' must not be null";
        m_contentFigure.add(nodeFigure, getNodesLayer());

        assert m_currentRepresentation != null : "'m_currentRepresentation' of method 'addNode' must not be null";
        final NodeAdapter nodeAdapter = m_currentRepresentation.getNodeAdapterFromRepresentationNode((RepresentationNode) nodeFigure.getRepresentationElement());
        if (nodeAdapter != null)
        {
            m_contentFigure.getNodesLayerLayout().finishNodeCreation(nodeAdapter, nodeFigure);
        }
    }

    /**
     * Used by the FIT_TO_VIEW option and when autozoom is enabled; ADJUST_EDGES is set before the
     * autofit hook runs.
     */
    private void fitToView()
    {
        setAdjustEdges(true);
        autofit();
    }

    /**
     * Null when no representation is shown.
     */
    public final PresentationMode getPresentationMode()
    {
        final NodeAndEdgeRepresentation underlyingRepresentation = getUnderlyingRepresentation();
        return underlyingRepresentation != null ? underlyingRepresentation.getPresentationMode() : null;
    }

    /**
     * Sorted once with DrawableNodeComparator and then cached; nodes registered after the first
     * call are missing until clear or showRepresentation resets the cache.
     */
    public final List<IDrawableNode> getSortedElementsForSearch()
    {
        if (m_nodesSortedByUI == null)
        {
            m_nodesSortedByUI = new ArrayList<>(getNodes());
            Collections.sort(m_nodesSortedByUI, new DrawableNodeComparator());
        }
        return m_nodesSortedByUI;
    }

    public abstract Set<CoreParserDependencyType> getParserDependencyTypesForEdges();

    /**
     * Subclass hook that adds one figure to the selection and returns its representation element
     * for notification.
     */
    protected abstract RepresentationElement innerSelected(IDrawableFigure figure);

    /**
     * Without aggregation the previous selection is dropped first, without notification. Each
     * figure is selected through innerSelected and, when notifying, reported to the listener.
     * Afterwards edge highlighting is refreshed, the selection provider receives the full current
     * selection, and the edge filter is reapplied for the new selection.
     */
    @Override
    public final void selected(Collection<IDrawableFigure> figures, boolean aggregateSelection, boolean notifySelectionChanged)
    {
        assert figures != null : "Parameter 'figures' of method 'selected' must not be null";

        if (!aggregateSelection)
        {
            innerDeselectAll();
        }
        for (IDrawableFigure next : figures)
        {
            final RepresentationElement element = innerSelected(next);
            if (notifySelectionChanged)
            {
                notifySelectionChanged(element, true);
            }
        }
        updateEdgeHighlightState();
        if (notifySelectionChanged)
        {
            m_selectionProviderAdapter.handleSelectionChanged(getCurrentlySelectedElements());
        }
        showOnlyDependenciesOfSelectedNodes(showOnlyDependenciesOfSelectedNodes());
    }

    /**
     * Removes one figure, refreshes highlighting, optionally reports the element to the listener
     * and reapplies the edge filter; unlike selected, it does not inform the selection provider.
     */
    @Override
    public void deselected(IDrawableFigure treeFigure, boolean notifySelectionChanged)
    {
        assert treeFigure != null : "Parameter 'treeFigure' of method 'innerDeselect' must not be null";

        final RepresentationElement element = innerDeselect(treeFigure);

        updateEdgeHighlightState();

        if (notifySelectionChanged)
        {
            notifySelectionChanged(element, false);
        }
        showOnlyDependenciesOfSelectedNodes(showOnlyDependenciesOfSelectedNodes());
    }
}
