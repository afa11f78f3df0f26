/*
 * Keeps a 2D treemap as an SWT image plus a same-sized, row-major array that records, for each
 * pixel, which node view painted it. The constructor and reInitialize clear both buffers in
 * parallel on two worker threads and block until both finish. createImageData then scales each
 * node rectangle and writes its color and view into both buffers. After that, lookups by pixel and
 * color-only repaints can run against the stored views. The 2D scale lives in the provider, so
 * auto-resize results persist across calls.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CanvasImageData2D extends CanvasImageData
{
    private final static Logger LOGGER = LoggerFactory.getLogger(CanvasImageData2D.class);

    /**
     * Holds the 2D zoom factor outside this object, so a scale computed during auto-resize stays
     * available to later renders.
     */
    interface IInfoProvider2D
    {
        double getScale2D();

        void setScale2D(double scale2d);
    }

    private final IInfoProvider2D m_provider;
    /**
     * Parallel to the image: index (y * width) + x holds the info for pixel (x, y).
     */
    private final PixelInfo[] m_pixelInfo;
    private final ImageData m_imageData;

    CanvasImageData2D(IInfoProvider2D provider, final Point size)
    {
        assert provider != null : "Parameter 'provider' of method 'CanvasImageData2D' must not be null";
        assert size != null : "Parameter 'size' of method 'CanvasImageData' must not be null";

        m_provider = provider;
        m_pixelInfo = new PixelInfo[size.x * size.y];
        m_imageData = new ImageData(size.x, size.y, 24, PixelInfo.PALETTE_DATA);

        // The two tasks touch disjoint buffers, so they can run concurrently. shutdown plus the
        // long awaitTermination makes the constructor return only once both are done, unless it is
        // interrupted, which is logged.
        final ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < m_pixelInfo.length; i++)
                {
                    // Each slot gets a PixelInfo3D instance, so no later lookup meets a null array
                    // element.
                    m_pixelInfo[i] = new PixelInfo3D();
                }
            }
        });
        executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < size.x; i++)
                {
                    for (int j = 0; j < size.y; j++)
                    {
                        m_imageData.setPixel(i, j, PixelInfo.BACKGROUND_PIXEL_VALUE);
                    }
                }
            }
        });
        executorService.shutdown();

        try
        {
            executorService.awaitTermination(365, TimeUnit.DAYS);
        }
        catch (final InterruptedException e)
        {
            LOGGER.error("Exception in 'awaitTermination'", e);
        }
    }

    @Override
    Point getTreeMapNodeViewLocation(Point location)
    {
        assert location != null : "Parameter 'location' of method 'getTreeMapNodeViewLocation' must not be null";

        // For a 100-pixel-wide image, (3, 2) maps to index 203. Only the flat index is checked, so
        // an x past the row width still passes if the index stays inside the array.
        final int index = (location.y * m_imageData.width) + location.x;

        return index >= 0 && index < m_pixelInfo.length ? new Point(location.x, location.y) : null;
    }

    @Override
    TreeMapNodeView getTreeMapNodeView(int x, int y)
    {
        // There is no bounds check, so callers must pass coordinates inside the image.
        // updateColors treats a null result as an unpainted pixel.
        return m_pixelInfo[(y * m_imageData.width) + x].getView();
    }

    @Override
    ImageData getImageData()
    {
        return m_imageData;
    }

    @Override
    boolean needsReCreation(Point size, boolean requires3D)
    {
        assert size != null : "Parameter 'size' of method 'needsReCreation' must not be null";
        // A 3D request always forces re-creation, and so does any size change. The buffers are
        // reused only for the same size in 2D.
        if (m_imageData.width == size.x && m_imageData.height == size.y && !requires3D)
        {
            return false;
        }
        return true;
    }

    @Override
    void reInitialize()
    {
        // Clears the existing buffers in place instead of reallocating, using the same
        // parallel-then-wait pattern as the constructor.
        final ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < m_pixelInfo.length; i++)
                {
                    m_pixelInfo[i].reset();
                }
            }
        });

        executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < m_imageData.width; i++)
                {
                    for (int j = 0; j < m_imageData.height; j++)
                    {
                        m_imageData.setPixel(i, j, PixelInfo.BACKGROUND_PIXEL_VALUE);
                    }
                }
            }
        });

        executorService.shutdown();
        try
        {
            executorService.awaitTermination(365, TimeUnit.DAYS);
        }
        catch (final InterruptedException e)
        {
            LOGGER.error("Exception in 'awaitTermination'", e);
        }
        LOGGER.debug("Initialize for color update only - done");
    }

    @Override
    void createImageData(Rectangle monitorBounds, TreeMapNode<NamedElement, TreeMapNodeData> root, List<? extends TreeMapNodeView> nodeViews,
            Point translation, boolean isAutoResizeEnabled, boolean greyNonSelected)
    {
        assert monitorBounds != null : "Parameter 'monitorBounds' of method 'createImageData' must not be null";
        assert root != null : "Parameter 'root' of method 'createImageData' must not be null";
        assert nodeViews != null && !nodeViews.isEmpty() : "Parameter 'nodeViews' of method 'createImageData' must not be empty";
        assert translation != null : "Parameter 'translation' of method 'createImageData' must not be null";

        double scale2d = m_provider.getScale2D();

        // Fits the whole root into the image. For an 800x600 image and a 400x200 root, the factors
        // are 2.0 and 3.0, so the scale becomes 2.0 and is written back to the provider.
        if (isAutoResizeEnabled)
        {
            final double widthFactor = (double) m_imageData.width / root.getWidth();
            final double heightFactor = (double) m_imageData.height / root.getHeight();
            scale2d = Math.min(widthFactor, heightFactor);
            m_provider.setScale2D(scale2d);
        }

        // Views are painted in list order, so where rectangles overlap, later views overwrite both
        // the color and the recorded view of earlier ones.
        for (final TreeMapNodeView nextView : nodeViews)
        {
            assert nextView instanceof TreeMapRectangle : "Unexpected class in method 'createImage': " + nextView;

            final TreeMapNode<NamedElement, TreeMapNodeData> nextNode = nextView.getNode();

            // For example, a node at (10,20) sized 30x15 with scale 2.0 and translation (5,5)
            // covers x 25..84 and y 45..74.
            final int nextX = (int) Math.round((nextNode.getAbsoluteX() * scale2d) + translation.x);
            final int nextY = (int) Math.round((nextNode.getAbsoluteY() * scale2d) + translation.y);

            // Clamps to the image, so off-screen parts are skipped. A rectangle fully outside
            // leaves the min at or above the max and paints nothing.
            final int nextMinX = Math.max(nextX, 0);
            final int nextMinY = Math.max(nextY, 0);
            final int nextMaxX = Math.min(nextX + (int) Math.round(nextNode.getWidth() * scale2d), m_imageData.width);
            final int nextMaxY = Math.min(nextY + (int) Math.round(nextNode.getHeight() * scale2d), m_imageData.height);

            int nextPixelColorValue = -1;
            for (int y = nextMinY; y < nextMaxY; y++)
            {
                for (int x = nextMinX; x < nextMaxX; x++)
                {
                    // The color is looked up once per view, and only if the view has at least one
                    // visible pixel.
                    if (nextPixelColorValue == -1)
                    {
                        nextPixelColorValue = PixelInfo.PALETTE_DATA.getPixel(nextView.getRGB(greyNonSelected));
                    }

                    final PixelInfo nextInfo = m_pixelInfo[(y * m_imageData.width) + x];
                    m_imageData.setPixel(x, y, nextPixelColorValue);
                    nextInfo.setView(nextView);
                }
            }
        }

    }

    @Override
    void updateColors(boolean greyNonSelected)
    {
        // Recolors only pixels that have a recorded view, leaving background pixels as they are.
        // This is cheaper than calling createImageData again when only the grey state changes.
        for (int y = 0; y < m_imageData.height; y++)
        {
            for (int x = 0; x < m_imageData.width; x++)
            {
                final TreeMapNodeView nextView = getTreeMapNodeView(x, y);
                if (nextView != null)
                {
                    m_imageData.setPixel(x, y, PixelInfo.PALETTE_DATA.getPixel(nextView.getRGB(greyNonSelected)));
                }
            }
        }
    }
}
