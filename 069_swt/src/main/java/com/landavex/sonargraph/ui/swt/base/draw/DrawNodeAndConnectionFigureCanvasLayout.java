/*
 * Lays out the node and connection figures of a scalable content figure shown in a scrollable SWT
 * area. The work is split into a preferred-size pass and a layout pass, and subclasses implement
 * both. connect must run first, because both passes read the draw area and the content figure it
 * stores. setNeedsLayout raises two flags, calculatePreferredSize clears the first and layout
 * clears the second, and a DrawCache made in the size pass is handed to the following layout pass
 * and then dropped. The zoom methods keep the content figure's scale and the SizeAndScale scale
 * equal, and they relayout at once only when a subclass hook asks for it.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.IFigure;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.List;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Scrollable;

public abstract class DrawNodeAndConnectionFigureCanvasLayout<N, C> extends AbstractLayout
{
    /**
     * The float literal is widened to double, so the step is the float value nearest 0.1 rather
     * than the double 0.1.
     */
    protected final static double DEFAULT_SCALE_STEP = 0.1f;
    /**
     * With Double.MAX_VALUE as the cap, zooming in has in effect no upper bound.
     */
    protected final static double SCALE_MAX = Double.MAX_VALUE;
    /**
     * The scale meaning natural size: it is the default minimum scale and the value resetZoom
     * returns to.
     */
    protected final static double NO_SCALE = 1.0;

    /**
     * Shared with the subclass: calculateSizeAndScale reads the available size from it and writes
     * the computed size and scale back.
     */
    private final SizeAndScale m_sizeAndScale;
    private Scrollable m_drawArea;
    private DrawScalableContentFigure<N, C> m_contentFigure;
    /**
     * Cleared only after a subclass layout has finished, so a pass skipped on an empty node list
     * stays pending.
     */
    private boolean m_needsLayout;
    private boolean m_needsPreferredSizeCalculation;
    /**
     * Lives from a size pass with nodes until the next layout call, and is null at other times.
     */
    private DrawCache m_cache;

    /**
     * Carries the input (available client-area size) and the outputs (content size and scale) of
     * calculateSizeAndScale, plus the fixed zoom limits.
     */
    public static final class SizeAndScale
    {
        private final double m_minScale;
        private final double m_scaleStep;
        private Dimension m_availableSize;
        private Dimension m_size = new Dimension();
        /**
         * Starts at 1.0 whatever the minimum scale is.
         */
        private double m_scale = NO_SCALE;

        SizeAndScale(double minScale, double scaleStep)
        {
            m_minScale = minScale;
            m_scaleStep = scaleStep;
        }

        public void setSize(Dimension size)
        {
            assert size != null : "Parameter 'size' of method 'setSize' must not be null";
            assert size.width >= 0 && size.height >= 0 : "Invalid size: " + size;
            m_size = size;
        }

        public Dimension getSize()
        {
            // Returns a copy, so callers cannot change the stored size through the result.
            return new Dimension(m_size);
        }

        public void setScale(double scale)
        {
            // A NaN scale fails this check because every comparison with NaN is false.
            assert scale >= m_minScale && scale <= Double.MAX_VALUE : "Invalid scale: " + scale;
            m_scale = scale;
        }

        public double getMinScale()
        {
            return m_minScale;
        }

        public double getScaleStep()
        {
            return m_scaleStep;
        }

        public double getScale()
        {
            return m_scale;
        }

        void setAvailableSize(Dimension size)
        {
            assert size != null : "Parameter 'size' of method 'setAvailableSize' must not be null";
            m_availableSize = size;
        }

        /**
         * Null until the first size pass that finds node figures, and the assertion fires before
         * then.
         */
        public Dimension getAvailableSize()
        {
            assert m_availableSize != null : "'m_availableSize' of method 'getAvailableSize' must not be null";
            return m_availableSize;
        }

        @Override
        public String toString()
        {
            return "SizeAndScale [m_availableSize=" + m_availableSize + ", m_size=" + m_size + ", m_scale=" + m_scale + "]";
        }

    }

    protected DrawNodeAndConnectionFigureCanvasLayout(double minScale, double scaleStep)
    {
        m_sizeAndScale = new SizeAndScale(minScale, scaleStep);
    }

    /**
     * With a minimum of 1.0 the content can never be zoomed below natural size. For example, from
     * scale 1.0 with step 0.1, zoomOut computes max(0.9, 1.0) = 1.0 and zoomOutPossible returns
     * false.
     */
    protected DrawNodeAndConnectionFigureCanvasLayout()
    {
        this(NO_SCALE, DEFAULT_SCALE_STEP);
    }

    protected final SizeAndScale getSizeAndScale()
    {
        return m_sizeAndScale;
    }

    /**
     * Registers this object with the content figure through connectLayoutManager, so it must run
     * before any sizing, layout or zoom call.
     */
    final void connect(Scrollable drawArea, DrawScalableContentFigure<N, C> contentFigure)
    {
        assert drawArea != null : "Parameter 'drawArea' of method 'connect' must not be null";
        assert contentFigure != null : "Parameter 'contentFigure' of method 'connect' must not be null";

        m_drawArea = drawArea;
        m_contentFigure = contentFigure;
        m_contentFigure.connectLayoutManager(this);
    }

    /**
     * Idempotent: while a layout is pending, repeated calls neither set the flags again nor
     * invalidate again.
     */
    final void setNeedsLayout()
    {
        if (!m_needsLayout)
        {
            m_needsLayout = true;
            m_needsPreferredSizeCalculation = true;
            invalidate();
        }
    }

    /**
     * Implementations must store a size and a scale in sizeAndScale, and they may put data in
     * cache for the later layout call.
     */
    protected abstract void calculateSizeAndScale(List<DrawNodeFigure<N>> nodeFigures, List<DrawConnectionFigure<C>> connectionFigures,
            SizeAndScale sizeAndScale, DrawCache cache);

    protected abstract void layout(List<DrawNodeFigure<N>> nodeFigures, List<DrawConnectionFigure<C>> connectionFigures, DrawCache cache);

    /**
     * The width and height hints are ignored; the size depends only on the figures and the client
     * area.
     */
    @Override
    protected final Dimension calculatePreferredSize(IFigure container, int wHint, int hHint)
    {
        //The cached size is reused until a new layout has been requested

        if (m_needsPreferredSizeCalculation == false)
        {
            assert m_sizeAndScale != null : "'m_sizeAndScale' of method 'calculatePreferredSize' must not be null";
            return m_sizeAndScale.getSize();
        }

        final StrictPair<List<DrawNodeFigure<N>>, List<DrawConnectionFigure<C>>> figures = m_contentFigure.getNodeAndConnectionFigures();
        // With no node figures the size becomes 0×0 and the flag stays set, so the next call
        // computes again and no cache is made.
        if (figures.getFirst().isEmpty())
        {
            m_sizeAndScale.setSize(new Dimension());
            return m_sizeAndScale.getSize();
        }

        // The available size is the SWT client area in pixels, read at the time of the size pass.
        final Rectangle clientArea = m_drawArea.getClientArea();
        m_sizeAndScale.setAvailableSize(new Dimension(clientArea.width, clientArea.height));

        m_cache = new DrawCache();

        calculateSizeAndScale(figures.getFirst(), figures.getSecond(), m_sizeAndScale, m_cache);

        // From here on, calls return the stored size until setNeedsLayout asks for a new
        // calculation.
        m_needsPreferredSizeCalculation = false;

        m_contentFigure.setScale(m_sizeAndScale.getScale());
        final Dimension newSize = m_sizeAndScale.getSize();
        m_contentFigure.setPreferredSize(newSize);
        return newSize;
    }

    @Override
    public final void layout(IFigure container)
    {
        assert container != null : "Parameter 'container' of method 'layout' must not be null";
        // When no layout is pending, the cache from any size pass is discarded without being used.
        if (m_needsLayout == false)
        {
            m_cache = null;
            return;
        }

        final StrictPair<List<DrawNodeFigure<N>>, List<DrawConnectionFigure<C>>> figures = m_contentFigure.getNodeAndConnectionFigures();

        if (figures.getFirst().isEmpty())
        {
            m_cache = null;
            return;
        }

        // Holds because a non-empty node list makes the size pass clear the flag and build m_cache
        // before this point.
        assert !m_needsPreferredSizeCalculation : "Preferred size not calculated";

        layout(figures.getFirst(), figures.getSecond(), m_cache);
        // The flag is cleared only after the subclass returns, so if it throws, a layout is still
        // pending.
        m_needsLayout = false;
        m_cache = null;
    }

    /**
     * Subclasses return true when a new scale changes the arrangement itself; by default a zoom
     * only rescales.
     */
    protected boolean needsLayoutOnZoom()
    {
        return false;
    }

    protected boolean needsLayoutOnResize()
    {
        return false;
    }

    /**
     * Raises the flags, runs the size pass with unbounded hints (-1), then runs layout with the
     * cache that pass produced.
     */
    final void forceUpdate()
    {
        //Recalculates the preferred size and lays out the content immediately
        setNeedsLayout();
        getPreferredSize(m_contentFigure.getFigureToLayout(), -1, -1);
        layout(m_contentFigure.getFigureToLayout());
    }

    /**
     * Exact comparison: any scale that is not exactly 1.0, even one only slightly off after
     * repeated steps, allows a reset.
     */
    final boolean isResetZoomPossible()
    {
        if (m_contentFigure.getScale() != NO_SCALE)
        {
            return true;
        }
        return false;
    }

    final void resetZoom()
    {
        m_contentFigure.setScale(NO_SCALE);
        m_sizeAndScale.setScale(NO_SCALE);
        if (needsLayoutOnZoom())
        {
            forceUpdate();
        }
    }

    /**
     * Example: scale 1.0 and step 0.1 give 1.1, which is greater than 1.0, so the result is true.
     */
    final boolean zoomInPossible()
    {
        double newScale = Math.min(m_contentFigure.getScale() + m_sizeAndScale.getScaleStep(), SCALE_MAX);
        if (newScale > m_contentFigure.getScale())
        {
            return true;
        }
        return false;
    }

    final void zoomIn()
    {
        double newScale = Math.min(m_contentFigure.getScale() + m_sizeAndScale.getScaleStep(), SCALE_MAX);
        m_contentFigure.setScale(newScale);
        m_sizeAndScale.setScale(newScale);

        if (needsLayoutOnZoom())
        {
            forceUpdate();
        }
    }

    /**
     * Example: minimum 0.5 and step 0.1; at scale 0.55, max(0.45, 0.5) = 0.5 < 0.55 gives true,
     * and at 0.5 the candidate equals the current scale, so the result is false.
     */
    final boolean zoomOutPossible()
    {
        double newScale = Math.max(m_contentFigure.getScale() - m_sizeAndScale.getScaleStep(), m_sizeAndScale.getMinScale());

        if (newScale < m_contentFigure.getScale())
        {
            return true;
        }
        return false;
    }

    final void zoomOut()
    {
        // Clamps to the minimum scale, so a final step may be smaller than the scale step.
        double newScale = Math.max(m_contentFigure.getScale() - m_sizeAndScale.getScaleStep(), m_sizeAndScale.getMinScale());
        m_contentFigure.setScale(newScale);
        m_sizeAndScale.setScale(newScale);
        if (needsLayoutOnZoom())
        {
            forceUpdate();
        }
    }

    /**
     * Returns whether a relayout was done for the new draw-area size.
     */
    final boolean drawAreaResized()
    {
        if (needsLayoutOnResize())
        {
            forceUpdate();
            return true;
        }
        return false;
    }

    /**
     * No clamping here; values below the minimum fail only the assertion in SizeAndScale.setScale.
     */
    final void setScale(double scale)
    {
        m_contentFigure.setScale(scale);
        m_sizeAndScale.setScale(scale);
        if (needsLayoutOnZoom())
        {
            forceUpdate();
        }
    }

    final double getScale()
    {
        return m_sizeAndScale.getScale();
    }

    protected final double getMinScale()
    {
        return m_sizeAndScale.getMinScale();
    }

    /**
     * Width of the last computed size: 0 before any size pass and when there are no node figures.
     */
    public int getFullWidth()
    {
        return getSizeAndScale().getSize().width;
    }
}
