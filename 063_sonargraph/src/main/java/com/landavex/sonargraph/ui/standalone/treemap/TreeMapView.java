/*
 * Shows one tree map file as a 2D or 3D picture on an SWT canvas, and handles click selection,
 * shift-drag panning, 3D rotation, zoom, tooltips and image export. showInView records the file,
 * and finishShowInView starts a LoadTreeMapCommand if the file is not yet loaded. The loaded and
 * modified events then fetch the TreeMapRepresentation, and createModel turns its node tree into
 * node views. Painting is lazy: the paint listener builds the cached m_image through createImage
 * only when it is null. So every interaction changes some state, disposes the image and calls
 * redraw, and the next paint renders again. m_colorUpdateOnlyIfPossible tells createImage whether
 * recolouring the existing canvas image data is enough or a full render is needed.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.command.system.treemap.LoadTreeMapCommand;
import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.TreeMapLoadedEvent;
import com.landavex.sonargraph.core.model.event.TreeMapModifiedEvent;
import com.landavex.sonargraph.core.model.event.TreeMapUnloadedEvent;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;
import com.landavex.sonargraph.core.model.treemap.ISizeInfoProvider;
import com.landavex.sonargraph.core.model.treemap.ITreeMapProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;
import com.landavex.sonargraph.core.model.treemap.TreeMapRepresentation;
import com.landavex.sonargraph.core.model.treemap.TreeMapType;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.swt.FocusableToolTip;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.Gesture;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithAutoResize;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithZoom;
import com.landavex.sonargraph.ui.swt.base.workbench.ImageExtension;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileOutputStream;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Besides being a workbench view, the class serves as the info provider for the 2D and 3D canvas
 * image data objects, which read scale, field of view, rotation and model matrices through the
 * getters at the end of the class.
 */
public final class TreeMapView extends WorkbenchSlaveView implements IViewWithZoom, IViewWithAutoResize, FocusableToolTip.IToolTipProvider, CanvasImageData2D.IInfoProvider2D, CanvasImageData3D.IInfoProvider3D
{
    private static final Logger LOGGER = LoggerFactory.getLogger(TreeMapView.class);

    //=== 2D zoom
    private static final double SCALE_STEP_2D = 0.05;

    //=== 3D zoom
    private static final double FOV_STEP_3D = 0.01;

    //=== 3D rotation
    private static final int ROTATION_STEP_3D = 10;
    /**
     * Default tilt in degrees for m_rotateUpDown3d, restored when auto resize is switched on.
     * Because it is a multiple of ROTATION_STEP_3D, stepping from it lands exactly on the limits 0
     * and 90 checked by isRotateUpPossible and isRotateDownPossible.
     */
    private static final int ROTATION_X_DEFAULT_3D = 20;
    /**
     * Default turn in degrees for m_rotateLeftRight3d, which rotate keeps in the range 0 to 359.
     */
    private static final int ROTATION_Y_DEFAULT_3D = 0;

    //=== Size dependent
    private static final boolean AUTO_RESIZE_DEFAULT = true;

    /**
     * Views currently marked selected; every change here is paired with setIsSelected on the view
     * so the flag and the set stay in step.
     */
    private final Set<TreeMapNodeView> m_selectedNodeViews = new THashSet<>();
    /**
     * Lookup from node to its view, built lazily by selectNodes and set to null by createModel,
     * because the old views are replaced and the map would point at views no longer drawn.
     */
    private Map<TreeMapNode<NamedElement, TreeMapNodeData>, TreeMapNodeView> m_nodeToNodeView;

    /**
     * Views produced by the last createModel; empty until then, and createImage asserts it is not
     * empty.
     */
    private List<? extends TreeMapNodeView> m_nodeViews = Collections.emptyList();
    /**
     * File shown by this view, set in showInView; event handlers compare against it by identity,
     * so events for any other file object are ignored.
     */
    private TreeMapFile m_file;
    /**
     * Representation child of m_file, fetched again on each loaded or modified event; null until
     * the first load.
     */
    private TreeMapRepresentation m_treeMap;

    private FocusableToolTip m_focusableToolTip;
    private Canvas m_canvas;

    /**
     * Mouse position where the last pan step was applied; non-null only while panning, so deltas
     * are measured from the previous step rather than from the drag start.
     */
    private Point m_inContentMove;
    /**
     * Same as m_inContentMove but for rotation drags; non-null only while rotating.
     */
    private Point m_inContentRotate;

    /**
     * Accumulated pan offset in pixels passed to every full render; reset to (0,0) when auto
     * resize is enabled.
     */
    private Point m_currentTranslation = new Point(0, 0);
    /**
     * True from startGesture until finishedGesture; mouse moves only pan or rotate while it is
     * set, and tooltips are suppressed.
     */
    private boolean m_inGesture;
    /**
     * True when the current selection came from selectNodes, false when it came from a click;
     * passed to rendering and checked by selectNodes before clearing on an empty list.
     */
    private boolean m_selectionFromTreeMapInfoView;

    /**
     * One-shot request: createImage resets it, and when set it only recolours the existing canvas
     * image data instead of rendering again.
     */
    private boolean m_colorUpdateOnlyIfPossible;

    //=== UI Image 
    private CanvasImageData m_canvasImageData;
    /**
     * Cached SWT image of the whole canvas; null means stale, so the next paint rebuilds it.
     */
    private Image m_image;

    //=== 2D/3D
    private boolean m_autoResize = AUTO_RESIZE_DEFAULT;

    //=== 2D
    private double m_scale2d = 1.0;

    //=== 3D
    private int m_modelWorldOffsetZ3D;
    /**
     * Translation that moves the model's centre to the origin so rotations turn it about its
     * middle; built in createModel.
     */
    private Matrix m_centerModelMatrix3d;
    /**
     * Translation that pushes the centred model back along z in front of the camera; built in
     * createModel.
     */
    private Matrix m_moveModelMatrix3d;
    /**
     * 3D field of view in radians; zoom in lowers it and zoom out raises it, within the bounds
     * checked by zoomInPossible and zoomOutPossible.
     */
    private double m_fovRadians3d = 1.0;
    /**
     * Height reported by the cuboid creator for the last 3D model; used for centring.
     */
    private int m_modelHeight3D;
    /**
     * Depth of the 3D model, taken from the root node's 2D height.
     */
    private int m_modelWorldDepth3d;

    /**
     * Tilt in degrees, kept between 0 and 90 by the rotate-possible checks.
     */
    private int m_rotateUpDown3d = ROTATION_X_DEFAULT_3D;
    /**
     * Turn in degrees, wrapped by rotate into 0 to 359.
     */
    private int m_rotateLeftRight3d = ROTATION_Y_DEFAULT_3D;

    //=========================================================================
    // SlaveView section
    //=========================================================================

    @Override
    public IViewId getViewId()
    {
        return ViewId.TREE_MAP_VIEW;
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // The selection published to the workbench is the representation itself, not the nodes
        // clicked; an invalid or missing tree map yields an empty list.
        if (m_treeMap == null || !m_treeMap.isValid())
        {
            return Collections.emptyList();
        }
        return Collections.singletonList(m_treeMap);
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    //=========================================================================
    // <<private methods section>>
    //=========================================================================

    private void disposeImage()
    {
        // Releases the native SWT image and nulls the cache field, which is what makes the next
        // paint render again; safe to call when no image exists.
        if (m_image != null)
        {
            m_image.dispose();
            m_image = null;
        }
    }

    /**
     * Drops the image, resets the part name and hides the view; m_file is left set, so
     * destroyViewContent can still unload it.
     */
    private void close()
    {
        disposeImage();
        resetPartName();
        hideView();
    }

    public List<Control> getControlsForInteraction()
    {
        // Only the canvas takes part in mouse interaction for this view.
        return Arrays.asList(new Control[] { m_canvas });
    }

    private void createModel()
    {
        // Must be called after m_treeMap is set; it replaces m_nodeViews and resets the selection,
        // so callers dispose the image first and redraw after.
        assert m_treeMap != null : "'m_treeMap' of method 'createModel' must not be null";

        final long start = System.currentTimeMillis();
        LOGGER.trace("Create model");

        TreeMapNodeView select = null;
        final TreeMapNode<NamedElement, TreeMapNodeData> rootNode = m_treeMap.getTreeMapNode();
        switch (m_treeMap.getType())
        {
            case TWO_DIMENSIONAL:
            {
                final RectangleCreator rectangleCreator = new RectangleCreator();
                // Each direct child of the root goes to the rectangle creator before the root
                // itself; the root view it reports becomes the initial selection.
                rootNode.getChildren().forEach(c -> c.accept(rectangleCreator));
                rootNode.accept(rectangleCreator);
                m_nodeViews = rectangleCreator.getRectangles();
                select = rectangleCreator.getRoot();
                break;
            }
            case THREE_DIMENSIONAL:
            {
                // In 3D only the root is handed to the creator, which yields the cuboids, the
                // model height and the root view.
                final CuboidCreator cuboidCreator = new CuboidCreator();
                rootNode.accept(cuboidCreator);
                final int width = rootNode.getWidth();
                // The 2D layout's height becomes the 3D depth along z; the 2D width stays the x
                // extent.
                final int depth = rootNode.getHeight();
                // Camera distance scales with depth; for depth 200 the offset is 1000.
                m_modelWorldOffsetZ3D = 5 * depth;
                m_modelHeight3D = cuboidCreator.getHeight();

                final double halfDepth = depth / 2.0;
                // For width 400, model height 60 and depth 200 this translates by (-200, -30,
                // -100), so the model spans -100..100 on z around the origin.
                m_centerModelMatrix3d = Matrix.createTranslationMatrix(width / -2.0, m_modelHeight3D / -2.0, -halfDepth);
                // Continuing the example, the move is 100 + 1000 = 1100 on z, placing the centred
                // model between z 1000 and 1200.
                m_moveModelMatrix3d = Matrix.createTranslationMatrix(0, 0, halfDepth + m_modelWorldOffsetZ3D);

                m_modelWorldDepth3d = depth;
                m_nodeViews = cuboidCreator.getCuboids();
                select = cuboidCreator.getRoot();
                break;
            }
            default:
                // With assertions off an unknown type leaves m_nodeViews unchanged and select
                // null, so the old selection is cleared and nothing is selected.
                assert false : "Unhandled tree map type: " + m_treeMap.getType();
        }

        // Old selection flags are cleared before the set is emptied, since the set may still hold
        // views from the previous model.
        m_selectedNodeViews.forEach(v -> v.setIsSelected(false));
        m_selectedNodeViews.clear();
        m_nodeToNodeView = null;

        // After a rebuild the root view starts selected.
        if (select != null)
        {
            select.setIsSelected(true);
            m_selectedNodeViews.add(select);
        }
        LOGGER.trace("Create model - done [" + (System.currentTimeMillis() - start) + " ms]");
    }

    private void finishContentMove()
    {
        // Only acts while a pan is in progress: the image is rendered again at the final
        // translation, the cursor is restored and workbench actions are refreshed.
        if (m_inContentMove != null)
        {
            LOGGER.trace("Finish content move (current translation): " + m_currentTranslation);
            m_inContentMove = null;
            disposeImage();
            m_canvas.redraw();
            final Shell shell = getShell();
            if (shell != null)
            {
                shell.setCursor(null);
            }
            WorkbenchRegistry.getInstance().refreshUIElements();
        }
    }

    private void finishContentRotate()
    {
        // Rotation counterpart of finishContentMove; does nothing unless a rotation drag is
        // active.
        if (m_inContentRotate != null)
        {
            LOGGER.trace("Finish content rotate (current translation): " + m_currentTranslation);
            m_inContentRotate = null;
            disposeImage();
            m_canvas.redraw();
            final Shell shell = getShell();
            if (shell != null)
            {
                shell.setCursor(null);
            }
            WorkbenchRegistry.getInstance().refreshUIElements();
        }
    }

    @Override
    public void finishedGesture()
    {
        // The gesture flag is cleared first, then both drag modes end, whichever was active.
        m_inGesture = false;
        finishContentMove();
        finishContentRotate();
    }

    private void createImage()
    {
        assert m_treeMap != null : "'m_treeMap' of method 'createImage' must not be null";
        assert m_image == null : "'m_image' of method 'createImage' must be null";
        // Callers must ensure a valid tree map, a disposed image and a built model; paintControl
        // checks validity and every invalidation path calls disposeImage first.
        assert m_nodeViews != null && !m_nodeViews.isEmpty() : "'m_nodeViews' of method 'createImage' must not be empty";

        final Point size = m_canvas.getSize();
        final boolean is3D = is3D();
        // A new canvas image data object is made when none exists or the current one reports it
        // needs recreation for this canvas size and mode; a fresh object has nothing to recolour,
        // so the colour-only request is dropped.
        if (m_canvasImageData == null || m_canvasImageData.needsReCreation(size, is3D))
        {
            m_canvasImageData = is3D ? new CanvasImageData3D(this, size) : new CanvasImageData2D(this, size);
            m_colorUpdateOnlyIfPossible = false;
        }
        else if (!m_colorUpdateOnlyIfPossible)
        {
            LOGGER.debug("Re-initialize canvas image data");
            m_canvasImageData.reInitialize();
        }

        // Example: after a click with unchanged size and mode, the flag is true and only colours
        // are updated; after a resize that needs recreation, the flag is cleared above and the
        // full render below runs.
        if (m_colorUpdateOnlyIfPossible)
        {
            m_canvasImageData.updateColors(m_selectionFromTreeMapInfoView);
            m_colorUpdateOnlyIfPossible = false;
        }
        else
        {
            // Full render from the monitor bounds, root node, all views, pan offset, auto-resize
            // flag and selection source.
            m_canvasImageData.createImageData(getShell().getMonitor().getBounds(), m_treeMap.getTreeMapNode(), m_nodeViews, m_currentTranslation,
                    m_autoResize, m_selectionFromTreeMapInfoView);
        }
        // The finished image data is wrapped in a native image that stays cached until the next
        // disposeImage.
        m_image = new Image(m_canvas.getDisplay(), m_canvasImageData.getImageData());
    }

    //=========================================================================
    // <<Workbench interaction section>>
    //=========================================================================

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        // NO_BACKGROUND because the cached image covers the canvas on each paint; NO_REDRAW_RESIZE
        // because the resize listener below already discards the image and redraws.
        m_canvas = new Canvas(viewContentArea, SWT.NO_BACKGROUND | SWT.NO_REDRAW_RESIZE);
        m_canvas.addMouseMoveListener(new MouseMoveListener()
        {
            @Override
            public void mouseMove(MouseEvent event)
            {
                assert event != null : "Parameter 'event' of method 'mouseMove' must not be null";

                // Shift without the primary modifier or Ctrl during a gesture pans the picture.
                if (m_inGesture && Gesture.shiftKeyPressed(event.stateMask) && !Gesture.primaryModifierKeyPressed(event.stateMask)
                        && !Gesture.ctrlKeyPressed(event.stateMask))
                {
                    // The first such move only records the anchor, turns off auto resize and shows
                    // the open-hand cursor; no translation yet.
                    if (m_inContentMove == null)
                    {
                        m_autoResize = false;
                        m_inContentMove = new Point(event.x, event.y);
                        final Shell shell = getShell();
                        if (shell != null)
                        {
                            shell.setCursor(UiResourceManager.getInstance().getCursor(UiResourceManager.CursorId.OPEN_HAND));
                        }
                    }
                    else
                    {
                        final Point delta = new Point(event.x - m_inContentMove.x, event.y - m_inContentMove.y);
                        // Moves under 2 pixels on both axes are ignored without moving the anchor,
                        // so small moves add up. Anchor (100,100) then (101,100) does nothing;
                        // then (102,101) adds (2,1) to the translation and sets the anchor to
                        // (102,101).
                        if (Math.abs(delta.x) >= 2 || Math.abs(delta.y) >= 2)
                        {
                            m_currentTranslation = new Point(m_currentTranslation.x + delta.x, m_currentTranslation.y + delta.y);
                            m_inContentMove = new Point(event.x, event.y);
                            disposeImage();
                            m_canvas.redraw();
                        }
                    }
                }
                else if (m_inGesture && Gesture.shiftKeyPressed(event.stateMask) && Gesture.primaryModifierKeyPressed(event.stateMask)
                        && !Gesture.ctrlKeyPressed(event.stateMask))
                {
                    if (m_inContentRotate == null)
                    {
                        m_autoResize = false;
                        m_inContentRotate = new Point(event.x, event.y);
                        final Shell shell = getShell();
                        if (shell != null)
                        {
                            shell.setCursor(UiResourceManager.getInstance().getCursor(UiResourceManager.CursorId.ROTATE));
                        }
                    }
                    else
                    {
                        final Point delta = new Point(event.x - m_inContentRotate.x, event.y - m_inContentRotate.y);
                        final int absDeltaX = Math.abs(delta.x);
                        final int absDeltaY = Math.abs(delta.y);
                        if (absDeltaX >= 2 || absDeltaY >= 2)
                        {
                            m_inContentRotate = new Point(event.x, event.y);
                            // The dominant axis picks the direction, and each accepted step turns
                            // exactly ROTATION_STEP_3D whatever the drag length. Delta (5,-3)
                            // rotates right; a tie such as (3,3) counts as vertical, and a
                            // downward drag (y > 0) tilts up.
                            if (absDeltaX > absDeltaY)
                            {
                                if (delta.x > 0)
                                {
                                    if (isRotateRightPossible())
                                    {
                                        rotateRight();
                                    }
                                }
                                else
                                {
                                    if (isRotateLeftPossible())
                                    {
                                        rotateLeft();
                                    }
                                }
                            }
                            else
                            {
                                if (delta.y > 0)
                                {
                                    if (isRotateUpPossible())
                                    {
                                        rotateUp();
                                    }
                                }
                                else
                                {
                                    if (isRotateDownPossible())
                                    {
                                        rotateDown();
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Any other move, such as one after Shift is released, ends a pan or rotation
                    // in progress.
                    finishContentMove();
                    finishContentRotate();
                }
            }
        });
        m_canvas.addControlListener(new ControlAdapter()
        {
            @Override
            public void controlResized(ControlEvent event)
            {
                // A size change invalidates the cached image, whose size is tied to the canvas.
                disposeImage();
                m_canvas.redraw();
            }
        });

        m_canvas.addPaintListener(new PaintListener()
        {
            @Override
            public void paintControl(PaintEvent event)
            {
                assert event != null : "Parameter 'event' of method 'paintControl' must not be null";
                assert m_canvas != null : "'m_canvas' of method 'paintControl' must not be null";

                final long start = System.currentTimeMillis();
                LOGGER.debug("Paint");
                // Painting never renders when a cached image exists; with no valid tree map
                // nothing is drawn at all.
                if (m_image != null)
                {
                    LOGGER.debug("Draw image");
                    event.gc.drawImage(m_image, 0, 0);
                }
                else if (m_treeMap != null && m_treeMap.isValid())
                {
                    LOGGER.debug("Create image");
                    createImage();
                    assert m_image != null : "'m_image' of method 'paintControl' must not be null";
                    LOGGER.debug("Draw image");
                    event.gc.drawImage(m_image, 0, 0);
                }
                LOGGER.debug("Paint - done [" + (System.currentTimeMillis() - start) + " ms]");
            }
        });
        // The view itself supplies the tooltip text through getToolTipText.
        m_focusableToolTip = new FocusableToolTip(m_canvas, this, 1500);

        //=== Register event handler
        EventManager.getInstance().attach(new EventHandler<TreeMapLoadedEvent>(TreeMapLoadedEvent.class, this)
        {
            @Override
            public void handleEvent(TreeMapLoadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (canHandleEvent(event))
                {
                    // Events carrying a different file object are ignored; the check is by
                    // identity.
                    if (event.getFile() == m_file)
                    {
                        // The representation is fetched again and the model rebuilt before redraw,
                        // so the next paint uses the new views.
                        m_treeMap = m_file.getUniqueExistingChild(TreeMapRepresentation.class);
                        disposeImage();
                        createModel();
                        m_canvas.redraw();
                        WorkbenchRegistry.getInstance().refreshUIElements();
                    }
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<TreeMapModifiedEvent>(TreeMapModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(TreeMapModifiedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (canHandleEvent(event))
                {
                    if (event.getFile() == m_file)
                    {
                        m_treeMap = m_file.getUniqueExistingChild(TreeMapRepresentation.class);
                        // When only leaf information changed, the existing model is kept and the
                        // next paint just recolours; otherwise the title is updated and the whole
                        // model rebuilt.
                        if (event.leafInfoOnly())
                        {
                            m_colorUpdateOnlyIfPossible = true;
                            disposeImage(); //Will be created lazily
                        }
                        else
                        {
                            setTitleTooltip(m_file.getIdentifyingPath());
                            WorkbenchRegistry.getInstance().updatePartNameForModifiableFileState(getPart(), m_file.getShortName());
                            disposeImage();
                            createModel();
                        }
                        m_canvas.redraw();
                        WorkbenchRegistry.getInstance().refreshUIElements();
                    }
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<TreeMapUnloadedEvent>(TreeMapUnloadedEvent.class, this)
        {
            @Override
            public void handleEvent(TreeMapUnloadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (canHandleEvent(event))
                {
                    // Unloading the shown file hides this view.
                    if (event.getFile() == m_file)
                    {
                        close();
                        WorkbenchRegistry.getInstance().refreshUIElements();
                    }
                }
            }
        });
    }

    @Override
    protected void destroyViewContent()
    {
        // Cleanup order: tooltip, then the three event handlers registered with this view as
        // owner, then unloading the file if this provider still holds it, then the image.
        if (m_focusableToolTip != null)
        {
            m_focusableToolTip.closeTooltip();
            m_focusableToolTip = null;
        }
        EventManager.getInstance().detach(TreeMapLoadedEvent.class, this);
        EventManager.getInstance().detach(TreeMapUnloadedEvent.class, this);
        EventManager.getInstance().detach(TreeMapModifiedEvent.class, this);

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        if (softwareSystem != null && m_file != null)
        {
            final ITreeMapProvider provider = softwareSystem.getExtension(ITreeMapProvider.class);
            // The file is unloaded only if the provider reports it loaded.
            if (provider.hasBeenLoaded(m_file))
            {
                provider.unload(m_file);
            }
        }
        m_file = null;

        disposeImage();

        super.destroyViewContent();
    }

    public void startGesture(Point location, int button, int stateMask)
    {
        // Runs on mouse down; it always marks the gesture start and closes the tooltip, even when
        // the click is then ignored.
        assert location != null : "Parameter 'location' of method 'mouseDown' must not be null";

        m_inGesture = true;

        m_focusableToolTip.closeTooltip();

        // Only the left button selects, and only once canvas image data exists and the canvas is
        // alive.
        if (button != 1 || m_canvasImageData == null || m_canvas.isDisposed())
        {
            return;
        }

        // Shift clicks are left to the pan and rotate handling in mouseMove.
        if (Gesture.shiftKeyPressed(stateMask))
        {
            return;
        }

        if (m_inContentMove != null)
        {
            return;
        }

        if (m_inContentRotate != null)
        {
            return;
        }

        // Maps the canvas point into the canvas image data's own coordinates; null means the point
        // lies outside the picture.
        final Point pixelInfoLocation = m_canvasImageData.getTreeMapNodeViewLocation(location);
        if (pixelInfoLocation == null)
        {
            return;
        }

        // With MOD1 held the hit node is added to the selection; without it the old selection is
        // cleared first.
        final boolean aggregate = (stateMask & SWT.MOD1) != 0;
        boolean repaint = false;

        // Without MOD1 any existing selection triggers a repaint even if the click hits no node,
        // so clicking empty space clears the selection.
        if (!aggregate && !m_selectedNodeViews.isEmpty())
        {
            repaint = true;
            m_selectedNodeViews.forEach(c -> c.setIsSelected(false));
            m_selectedNodeViews.clear();
        }

        final TreeMapNodeView nodeView = m_canvasImageData.getTreeMapNodeView(pixelInfoLocation.x, pixelInfoLocation.y);
        if (nodeView != null)
        {
            m_selectedNodeViews.add(nodeView);
            nodeView.setIsSelected(true);
            repaint = true;
        }
        // Click selections are marked as not coming from selectNodes and need only a recolour; the
        // associated elements of all selected views are then published.
        if (repaint)
        {
            m_selectionFromTreeMapInfoView = false;
            m_colorUpdateOnlyIfPossible = true;
            disposeImage();
            m_canvas.redraw();

            final List<Element> selectedNamedElements = new ArrayList<>(m_selectedNodeViews.size());
            for (TreeMapNodeView next : m_selectedNodeViews)
            {
                selectedNamedElements.add(next.getNode().getAssociatedElement());
            }

            getSelectionProviderAdapter().handleSelectionChanged(selectedNamedElements);
        }
    }

    //=========================================================================
    // <<IViewWithAutoResize section>>
    //=========================================================================
    @Override
    public boolean isAutoResizeEnabled()
    {
        return m_autoResize;
    }

    @Override
    public void enableAutoResize(boolean enable)
    {
        // No change means no refresh; enabling resets turn, tilt and pan and renders again, while
        // scale and field of view are left as they are.
        if (m_autoResize == enable)
        {
            return;
        }
        m_autoResize = enable;
        if (m_autoResize)
        {
            m_rotateUpDown3d = ROTATION_X_DEFAULT_3D;
            m_rotateLeftRight3d = ROTATION_Y_DEFAULT_3D;
            m_currentTranslation = new Point(0, 0);
            disposeImage();
            m_canvas.redraw();
        }
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    //=========================================================================
    // <<IViewWithZoom section>>
    //=========================================================================    
    @Override
    public boolean zoomInPossible()
    {
        // Zoom is never possible without a valid tree map.
        if (m_treeMap == null || !m_treeMap.isValid())
        {
            return false;
        }
        if (TreeMapType.THREE_DIMENSIONAL.equals(m_treeMap.getType()))
        {
            // The field of view must stay above 0.005 after a step; from the initial 1.0 that
            // allows about 99 zoom-in steps.
            if (m_fovRadians3d - FOV_STEP_3D > 0.005) /* Set maximum zoom 3d */
            {
                return true;
            }
            return false;
        }
        // 2D zoom-in is allowed while the scale is at most 1.95, so it stops at about 2.0.
        if (m_scale2d <= (2.0 - SCALE_STEP_2D))
        {
            return true;
        }
        return false;
    }

    private boolean is3D()
    {
        // Reports false when no valid tree map is loaded, which also disables every rotation
        // check.
        if (m_treeMap == null || !m_treeMap.isValid())
        {
            return false;
        }
        if (TreeMapType.THREE_DIMENSIONAL.equals(m_treeMap.getType()))
        {
            return true;
        }
        return false;
    }

    @Override
    public void zoomIn(Point location)
    {
        // Any zoom ends auto resize; the step size depends on the current mode.
        m_autoResize = false;
        if (is3D())
        {
            m_fovRadians3d -= FOV_STEP_3D;
        }
        else
        {
            m_scale2d += SCALE_STEP_2D;
        }
        disposeImage();
        m_canvas.redraw();
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    @Override
    public boolean zoomOutPossible()
    {
        if (m_treeMap == null || !m_treeMap.isValid())
        {
            return false;
        }
        if (TreeMapType.THREE_DIMENSIONAL.equals(m_treeMap.getType()))
        {
            // Zoom-out stops once another step would reach 1.6 radians; from 1.0 that is about 59
            // steps.
            if (m_fovRadians3d + FOV_STEP_3D < 1.6) /*Set maximum zoom-out 3D*/
            {
                return true;
            }
            return false;
        }

        // 2D zoom-out is allowed while the scale is at least 0.25, so the smallest reachable scale
        // is about 0.2.
        if (m_scale2d >= 0.25)
        {
            return true;
        }
        return false;
    }

    @Override
    public void zoomOut(Point location)
    {
        m_autoResize = false;
        if (is3D())
        {
            m_fovRadians3d += FOV_STEP_3D;
        }
        else
        {
            m_scale2d -= SCALE_STEP_2D;
        }
        disposeImage();
        m_canvas.redraw();
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    private void rotate(int offset)
    {
        // Wraps the turn into 0 to 359: 350 + 10 gives 0, and 0 - 10 gives 350. This holds for any
        // offset smaller than 360 in magnitude, such as the ±10 used here.
        assert offset != 0 : "offset must not be '0'";

        m_autoResize = false;
        m_rotateLeftRight3d += offset;
        if (m_rotateLeftRight3d >= 360)
        {
            m_rotateLeftRight3d -= 360;
        }
        else if (m_rotateLeftRight3d < 0)
        {
            m_rotateLeftRight3d += 360;
        }
        disposeImage();
        m_canvas.redraw();
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    //=========================================================================
    // <<Rotation section>>
    //=========================================================================
    boolean isRotateLeftPossible()
    {
        // Left and right rotation have no limit in 3D, because rotate wraps the angle.
        return is3D();
    }

    boolean isRotateRightPossible()
    {
        return is3D();
    }

    void rotateLeft()
    {
        rotate(-ROTATION_STEP_3D);
    }

    void rotateRight()
    {
        rotate(ROTATION_STEP_3D);
    }

    boolean isRotateUpPossible()
    {
        // Tilt may rise to 90 at most; from the default 20 that is seven steps up.
        if (is3D() && m_rotateUpDown3d + ROTATION_STEP_3D <= 90)
        {
            return true;
        }
        return false;
    }

    boolean isRotateDownPossible()
    {
        // Tilt may fall to 0 at least; from the default 20 that is two steps down.
        if (is3D() && m_rotateUpDown3d - ROTATION_STEP_3D >= 0)
        {
            return true;
        }
        return false;
    }

    void rotateDown()
    {
        // Rotation itself does not check the bounds; callers check isRotateDownPossible or
        // isRotateUpPossible first, as mouseMove does.
        m_autoResize = false;
        m_rotateUpDown3d -= ROTATION_STEP_3D;
        disposeImage();
        m_canvas.redraw();
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    void rotateUp()
    {
        m_autoResize = false;
        m_rotateUpDown3d += ROTATION_STEP_3D;
        disposeImage();
        m_canvas.redraw();
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    //=========================================================================
    // <<IShowInSupport section>>
    //=========================================================================

    @Override
    public void showInView(IContext context, List<Element> elements, List<IStandardEnumeration> options, boolean secondaryIdReused)
    {
        // Expects exactly one TreeMapFile; this step only records it and sets the title, and
        // loading happens in finishShowInView.
        assert elements != null : "Parameter 'elements' of method 'showInView' must not be null";
        assert elements.size() == 1 : "Exactly 1 element expected";
        assert elements.get(0) instanceof TreeMapFile : "Unexpected class in method 'showInView': " + elements.get(0);

        m_file = (TreeMapFile) elements.get(0);
        assert m_file != null : "'m_file' of method 'showInView' must not be null";

        setTitleTooltip(m_file.getIdentifyingPath());
        WorkbenchRegistry.getInstance().updatePartNameForModifiableFileState(getPart(), m_file.getShortName());
    }

    @Override
    public void finishShowInView(IViewId sourceViewId, List<Element> elements, List<IStandardEnumeration> options)
    {
        // showInView must have set m_file first; if the provider already holds the file, nothing
        // is started here.
        assert m_file != null : "'m_file' of method 'finishShowInView' must not be null";

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' of method 'finishShowInView' must not be null";

        final ITreeMapProvider provider = softwareSystem.getExtension(ITreeMapProvider.class);
        if (!provider.hasBeenLoaded(m_file))
        {
            // When the check fails, no load is attempted and the view is closed.
            if (CommandHandler.performCheck(CommandHandler.Check.LEVEL, true))
            {
                LoadTreeMapCommand command = new LoadTreeMapCommand(getSoftwareSystemProvider(), new LoadTreeMapCommand.ILoadTreeMapInteraction()
                {
                    @Override
                    public boolean collect(LoadTreeMapCommand.LoadTreeMapData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";

                        // Module selection runs as a UI runnable: a single module is taken without
                        // asking, and otherwise a dialog is shown, where a return code of 0
                        // confirms its choice and any other code yields null.
                        final RunnableWithResult<List<com.landavex.sonargraph.core.model.workspace.Module>> runnable = new RunnableWithResult<List<com.landavex.sonargraph.core.model.workspace.Module>>()
                        {
                            @Override
                            public void run()
                            {
                                final List<com.landavex.sonargraph.core.model.workspace.Module> modules = softwareSystem.getUniqueExistingChild(
                                        Workspace.class).getChildren(
                                        com.landavex.sonargraph.core.model.workspace.Module.class);
                                if (modules.size() == 1)
                                {
                                    setResult(modules);
                                }
                                else
                                {
                                    final ModuleSelectionDialog dialog = new ModuleSelectionDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                                            modules);
                                    if (dialog.open() == 0)
                                    {
                                        setResult(dialog.getModules());
                                    }
                                    else
                                    {
                                        setResult(null);
                                    }
                                }
                            }
                        };
                        UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
                        // The result is read after the runnable has been displayed; null or an
                        // empty list means no module was chosen.
                        final List<com.landavex.sonargraph.core.model.workspace.Module> selectedModules = runnable.getResult();
                        if (selectedModules != null && !selectedModules.isEmpty())
                        {
                            data.setFile(m_file, selectedModules);
                            return true;
                        }
                        // Without modules the view is closed on the UI thread and collect returns
                        // false.
                        UserInterfaceAdapter.getInstance().displayUiElement(() -> close());
                        return false;
                    }

                    @Override
                    public void processLoadTreeMapResult(OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processLoadTreeMapResult' must not be null";

                        // The result is always shown to the user; only a failure closes the view.
                        UserInterfaceAdapter.getInstance().process(result);
                        if (result.isFailure())
                        {
                            UserInterfaceAdapter.getInstance().displayUiElement(() -> close());
                        }
                    }
                });
                UserInterfaceAdapter.getInstance().run(command);
            }
            else
            {
                close();
            }
        }
    }

    //=========================================================================
    // <<IToolTipProvider section>>
    //=========================================================================

    @Override
    public String getToolTipText(Point location)
    {
        assert location != null : "Parameter 'location' of method 'getToolTipText' must not be null";

        // No tooltip while panning or during a mouse gesture.
        if (m_inContentMove != null || m_inGesture)
        {
            return null;
        }

        if (m_canvasImageData == null)
        {
            return null;
        }

        // Each step below returns null when the point, view, node or node data is missing, so no
        // tooltip appears.
        final Point pixelInfoLocation = m_canvasImageData.getTreeMapNodeViewLocation(location);
        if (pixelInfoLocation == null)
        {
            return null;
        }

        final TreeMapNodeView nodeView = m_canvasImageData.getTreeMapNodeView(pixelInfoLocation.x, pixelInfoLocation.y);
        if (nodeView == null)
        {
            return null;
        }

        final TreeMapNode<NamedElement, TreeMapNodeData> node = nodeView.getNode();
        if (node == null)
        {
            return null;
        }

        final TreeMapNodeData data = node.getAssociatedData();
        if (data == null)
        {
            return null;
        }
        final StringBuilder builder = new StringBuilder();
        final NamedElement associatedElement = node.getAssociatedElement();
        if (associatedElement != null)
        {
            // The first line is the element's kind and short name, or the bare node name when no
            // element is attached.
            builder.append(associatedElement.getPresentationKind()).append(": ").append(associatedElement.getShortName()).append("\n");
        }
        else
        {
            builder.append(node.getName()).append("\n");
        }

        final ISizeInfoProvider sizeInfoProvider = data.getSizeInfoProvider();
        // Size is always shown; colour and height lines appear only when the node data has those
        // providers.
        builder.append("\n<Size> ").append(sizeInfoProvider.getInformation()).append(": ").append(TreeMapNode.FORMAT.format(node.getSize()));

        final ILeafInfoProvider colorInfoProvider = data.getLeafColorInfoProvider();
        if (colorInfoProvider != null)
        {
            builder.append("\n<Color> ").append(colorInfoProvider.getInformation());
        }

        final ILeafInfoProvider heightInfoProvider = data.getLeafHeightInfoProvider();
        if (heightInfoProvider != null)
        {
            builder.append("\n<Height> ").append(heightInfoProvider.getInformation());
        }
        builder.append("\n");

        boolean topLevelFragmentSeen = false;
        for (TreeMapNode<NamedElement, TreeMapNodeData> nextParent : node.getParents())
        {
            final NamedElement nextAssociatedElement = nextParent.getAssociatedElement();
            if (nextAssociatedElement != null)
            {
                // Parents are listed in getParents order, and of the NamespaceFragment parents
                // only the first met is shown. Example: parents fragment, fragment, module give
                // the first fragment and the module.
                if (!(nextAssociatedElement instanceof NamespaceFragment) || !topLevelFragmentSeen)
                {
                    builder.append("\n<").append(nextAssociatedElement.getPresentationKind()).append("> ").append(nextParent.getName());
                }
                if (nextAssociatedElement instanceof NamespaceFragment)
                {
                    topLevelFragmentSeen = true;
                }
            }
        }
        return builder.toString();
    }

    //=========================================================================
    // <<IExportImageSupport section>>
    //=========================================================================

    @Override
    public boolean supportsImageExport()
    {
        // Export needs a file, a tree map and a live canvas.
        return (m_file != null && m_treeMap != null && m_canvas != null && !m_canvas.isDisposed());
    }

    @Override
    public String getInitialExportImageName()
    {
        // The export name is the file name without its extension, or an empty string when no file
        // is shown.
        return m_file != null ? FileUtility.getFileNameWithoutExtension(m_file.getFile()) : "";
    }

    @Override
    public OperationResult exportToImage(TFile targetFile)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'exportImage' must not be null";
        // Errors are recorded in the returned result rather than thrown.
        final OperationResult result = new OperationResult("Export image to '" + targetFile.getAbsolutePath() + "'");

        final String targetFileExtension = FileUtility.getExtension(targetFile);
        // The SWT image type comes from the target file's extension.
        final int imageType = ImageExtension.getSwtImageType(targetFileExtension);

        Image image = null;
        GC gc = null;
        try (TFileOutputStream outputStream = new TFileOutputStream(targetFile))
        {
            final Point canvasSize = m_canvas.getSize();
            image = new Image(WorkbenchRegistry.getInstance().getDisplay(), canvasSize.x, canvasSize.y);
            gc = new GC(image);
            gc.setAntialias(SWT.ON);

            // Prints the canvas at its current size into an offscreen image, so the export matches
            // what is on screen.
            m_canvas.print(gc);

            final ImageLoader imageLoader = new ImageLoader();
            imageLoader.data = new ImageData[] { image.getImageData() };
            imageLoader.save(outputStream, imageType);
        }
        catch (Throwable t)
        {
            // Any Throwable, including ones from creating the stream, ends up as a single error in
            // the result.
            result.addError(IOMessageCause.FAILED_TO_CREATE_FILE, t, "Failed to export image.");
        }
        finally
        {
            if (gc != null)
            {
                // The GC is disposed before the image it draws on, and each only if it was
                // created.
                gc.dispose();
            }
            if (image != null)
            {
                image.dispose();
            }
        }
        return result;
    }

    //=========================================================================
    // <<CanvasImageData.IInfoProvider section>>
    //=========================================================================
    TreeMapRepresentation getTreeMapRepresentation()
    {
        // Null when nothing valid is loaded.
        if (m_treeMap == null || !m_treeMap.isValid())
        {
            return null;
        }
        return m_treeMap;
    }

    void selectNodes(List<TreeMapNode<NamedElement, TreeMapNodeData>> nodes)
    {
        // Selects the views of the given nodes; nodes without a view in the current model are
        // skipped.
        assert nodes != null : "Parameter 'nodes' of method 'applySelection' must not be null";

        if (!nodes.isEmpty())
        {
            m_selectedNodeViews.forEach(v -> v.setIsSelected(false));
            m_selectedNodeViews.clear();

            if (m_nodeToNodeView == null)
            {
                m_nodeToNodeView = new THashMap<>();
                // The lookup is built from the current views on first use after each createModel.
                m_nodeViews.forEach(v -> m_nodeToNodeView.put(v.getNode(), v));
            }
            for (final TreeMapNode<NamedElement, TreeMapNodeData> nextNode : nodes)
            {
                final TreeMapNodeView nextView = m_nodeToNodeView.get(nextNode);
                if (nextView != null)
                {
                    nextView.setIsSelected(true);
                    m_selectedNodeViews.add(nextView);
                }
            }
            // The selection is marked as coming from here, and only a recolour is requested.
            m_selectionFromTreeMapInfoView = true;
            m_colorUpdateOnlyIfPossible = true;

            disposeImage();
            m_canvas.redraw();
            WorkbenchRegistry.getInstance().refreshUIElements();
        }
        else if (!m_selectedNodeViews.isEmpty() && m_selectionFromTreeMapInfoView)
        {
            m_selectedNodeViews.forEach(v -> v.setIsSelected(false));
            m_selectedNodeViews.clear();

            disposeImage();
            m_canvas.redraw();
            WorkbenchRegistry.getInstance().refreshUIElements();
        }
    }

    //=========================================================================
    // <<CanvasImageData2D.IInfoProvider2D section>>
    //=========================================================================

    @Override
    public double getScale2D()
    {
        return m_scale2d;
    }

    @Override
    public void setScale2D(double scale)
    {
        // Written through IInfoProvider2D; later zoom steps and limits start from whatever value
        // was written.
        m_scale2d = scale;
    }

    //=========================================================================
    // <<CanvasImageData3D.IInfoProvider3D section>>
    //=========================================================================
    @Override
    public int getModelWorldOffsetZ3D()
    {
        // These 3D values are set by createModel; they are zero, and the matrices null, until a 3D
        // model is built.
        return m_modelWorldOffsetZ3D;
    }

    @Override
    public int getModelWorldDepth3d()
    {
        return m_modelWorldDepth3d;
    }

    @Override
    public int getModelHeight3D()
    {
        return m_modelHeight3D;
    }

    @Override
    public Matrix getMoveModelMatrix3d()
    {
        return m_moveModelMatrix3d;
    }

    @Override
    public int getRotateUpDown3d()
    {
        return m_rotateUpDown3d;
    }

    @Override
    public int getRotateLeftRight3d()
    {
        return m_rotateLeftRight3d;
    }

    @Override
    public Matrix getCenterModelMatrix3d()
    {
        return m_centerModelMatrix3d;
    }

    @Override
    public double getFovRadians3d()
    {
        return m_fovRadians3d;
    }

    @Override
    public void setFovRadians3d(double fov)
    {
        // Written through IInfoProvider3D; later zoom steps and limits start from whatever value
        // was written.
        m_fovRadians3d = fov;
    }
}
