/*
 * Renders treemap cuboids as shaded 3D triangles into a supersampled buffer three times wider and
 * higher than the output image, then shrinks that buffer into an SWT ImageData by blending each
 * 3x3 block. Each buffer entry keeps a color, a depth, the view that covered it and the triangle
 * it came from. This lets hit-testing map an output point back to a view, and lets updateColors
 * re-shade without projecting again. createImageData builds the camera transform from the
 * provider, optionally searches for a field of view that fits the model and writes it back,
 * rasterizes the cuboids in parallel with a depth test, and finally calls downscale. Every bulk
 * step splits its range into chunks, runs them on a fresh cached thread pool and blocks until that
 * pool terminates.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CanvasImageData3D extends CanvasImageData
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CanvasImageData3D.class);

    /**
     * The constructor and reInitialize use half of this value for the pixel buffer and half for
     * the image columns, so 8 plus 8 workers run at once.
     */
    private static final int INITIALIZE_CHUNKS = 16;
    /**
     * Also sizes m_sample, which holds one scratch row per chunk, so downscale must never create
     * more chunks than this.
     */
    private static final int DOWNSCALE_CHUNKS = 10;
    private static final int UPDATE_COLORS_CHUNKS = 10;
    /**
     * createImageData hands each worker this many node views; 2500 views become three workers of
     * 1000, 1000 and 500.
     */
    private static final int CUBOIDS_CHUNK_SIZE = 1000;
    /**
     * Supersampling factor per axis: one output pixel covers FACTOR x FACTOR buffer entries, so
     * SAMPLE_LENGTH is 9.
     */
    private static final int FACTOR = 3;
    private static final int SAMPLE_LENGTH = FACTOR * FACTOR;

    //---------------------------------------------------------------------------

    interface IInfoProvider3D
    {
        /**
         * Supplies the camera and model placement that createImageData reads on each call; the
         * near clip plane is this offset, and the far plane lies at this offset plus the world
         * depth.
         */
        int getModelWorldOffsetZ3D();

        int getModelWorldDepth3d();

        int getModelHeight3D();

        Matrix getMoveModelMatrix3d();

        int getRotateUpDown3d();

        int getRotateLeftRight3d();

        Matrix getCenterModelMatrix3d();

        double getFovRadians3d();

        /**
         * createImageData passes in the angle found when auto-resize is on, and reads
         * getFovRadians3d when it is off.
         */
        void setFovRadians3d(double fov);
    }
    //---------------------------------------------------------------------------

    private final Point m_bufferSize;
    /**
     * Supersampled buffer in row-major order: entry (x, y) sits at y * m_bufferSize.x + x, so an
     * output of 100 x 50 needs 300 x 150 = 45000 entries.
     */
    private final PixelInfo3D[] m_pixelInfo;
    private final ImageData m_imageData;
    /**
     * One scratch row of nine samples per downscale chunk, indexed by the chunk number, so
     * parallel chunks never write the same array.
     */
    private final RGB[][] m_sample = new RGB[DOWNSCALE_CHUNKS][SAMPLE_LENGTH];
    private final IInfoProvider3D m_provider;

    /**
     * Allocates every buffer entry and paints the whole image with the background; reInitialize
     * later resets these same objects, so it relies on this having filled each slot.
     */
    CanvasImageData3D(IInfoProvider3D provider, Point size)
    {
        assert provider != null : "Parameter 'provider' of method 'CanvasImageData3D' must not be null";
        assert size != null : "Parameter 'size' of method 'CanvasImageData' must not be null";

        final long start = System.currentTimeMillis();
        LOGGER.debug("Initialize 3D data");

        m_provider = provider;
        m_pixelInfo = new PixelInfo3D[size.x * FACTOR * size.y * FACTOR];
        m_bufferSize = new Point(size.x * FACTOR, size.y * FACTOR);
        // 24-bit image at the unscaled size, using the shared palette that downscale also uses to
        // turn RGB values into pixel values.
        m_imageData = new ImageData(size.x, size.y, 24, PixelInfo.PALETTE_DATA);

        final List<ChunkWorkerThread> workers = new ArrayList<>(INITIALIZE_CHUNKS);
        // Eight ranges, with the size rounded up: 45000 entries give chunks of 5625, and the
        // Math.min below caps the last range at the array length.
        int chunkSize = (int) Math.ceil(m_pixelInfo.length / (INITIALIZE_CHUNKS / 2.0));
        int from = 0;
        int to = Math.min(m_pixelInfo.length, chunkSize);

        //initialize pixelInfo data
        for (int c = 0; c < INITIALIZE_CHUNKS / 2; c++)
        {
            // The callback receives the chunk number and an index from this worker's from/to
            // range, and here creates the entry at that index.
            workers.add(new ChunkWorkerThread(c, from, to, (chunkIndex, i) -> {
                m_pixelInfo[i] = new PixelInfo3D();
            }));
            from += chunkSize;
            to = Math.min(to + chunkSize, m_pixelInfo.length);
        }

        // The image is split by columns instead: a width of 100 gives chunks of 13, and the eighth
        // range runs from 91 to 100 after capping.
        chunkSize = (int) Math.ceil(m_imageData.width / (INITIALIZE_CHUNKS / 2.0));
        from = 0;
        to = Math.min(m_imageData.width, chunkSize);

        //initialize imageData
        for (int c = 0; c < INITIALIZE_CHUNKS / 2; c++)
        {
            // Each column is filled top to bottom with the background value, so the pixels that
            // downscale skips keep the background.
            workers.add(new ChunkWorkerThread(c, from, to, (chunkIndex, x) -> {
                for (int y = 0; y < m_imageData.height; y++)
                {
                    m_imageData.setPixel(x, y, PixelInfo.BACKGROUND_PIXEL_VALUE);
                }
            }));
            from += chunkSize;
            to = Math.min(to + chunkSize, m_imageData.width);
        }

        // The two groups of workers touch different arrays, so all 16 can run together; shutdown
        // refuses new tasks and awaitTermination blocks until every worker ends.
        final ExecutorService erv = Executors.newCachedThreadPool();
        workers.forEach(worker -> erv.execute(worker));
        erv.shutdown();

        try
        {
            erv.awaitTermination(1, TimeUnit.DAYS);
        }
        catch (final InterruptedException e)
        {
            // On interrupt the error is only logged, and construction returns without waiting any
            // further for the workers.
            LOGGER.error("Exception in 'awaitTermination'", e);
        }

        LOGGER.debug("Initialize 3D data - done [" + (System.currentTimeMillis() - start) + " ms]");
    }

    /**
     * Brings the buffer and image back to the state the constructor left them in, without
     * reallocating anything. createImageData only writes entries where its depth test passes, and
     * downscale skips background blocks, so content from an earlier scene would otherwise remain.
     */
    @Override
    void reInitialize()
    {
        final long start = System.currentTimeMillis();

        LOGGER.debug("Re-initialize 3D data");

        final List<ChunkWorkerThread> workers = new ArrayList<>(INITIALIZE_CHUNKS);
        int chunkSize = (int) Math.ceil(m_pixelInfo.length / (INITIALIZE_CHUNKS / 2.0));
        int from = 0;
        int to = Math.min(m_pixelInfo.length, chunkSize);

        //re-initialize pixelInfo objects
        for (int c = 0; c < INITIALIZE_CHUNKS / 2; c++)
        {
            workers.add(new ChunkWorkerThread(c, from, to, (chunkIndex, i) -> {
                // Resetting instead of recreating requires each slot to hold the object the
                // constructor created.
                m_pixelInfo[i].reset();
            }));
            from += chunkSize;
            to = Math.min(to + chunkSize, m_pixelInfo.length);
        }

        chunkSize = (int) Math.ceil(m_imageData.width / (INITIALIZE_CHUNKS / 2.0));
        from = 0;
        to = Math.min(m_imageData.width, chunkSize);

        //re-initialize imageData
        for (int c = 0; c < INITIALIZE_CHUNKS / 2; c++)
        {
            workers.add(new ChunkWorkerThread(c, from, to, (chunkIndex, x) -> {
                for (int y = 0; y < m_imageData.height; y++)
                {
                    m_imageData.setPixel(x, y, PixelInfo.BACKGROUND_PIXEL_VALUE);
                }
            }));
            from += chunkSize;
            to = Math.min(to + chunkSize, m_imageData.width);
        }

        final ExecutorService erv = Executors.newCachedThreadPool();
        workers.forEach(worker -> erv.execute(worker));
        erv.shutdown();

        try
        {
            erv.awaitTermination(1, TimeUnit.DAYS);
        }
        catch (final InterruptedException e)
        {
            LOGGER.error("Exception in 'awaitTermination'", e);
        }

        LOGGER.debug("Re-initialize 3D data - done [" + (System.currentTimeMillis() - start) + " ms]");
    }

    /**
     * Converts an output-image point to buffer coordinates by multiplying by FACTOR: with a
     * 300-wide buffer, (10, 4) becomes (30, 12), at index 12 * 300 + 30 = 3630. Returns null when
     * that index falls outside the buffer array.
     */
    @Override
    Point getTreeMapNodeViewLocation(Point location)
    {
        assert location != null : "Parameter 'location' of method 'getPixelInfoIndex' must not be null";

        final int x = location.x * FACTOR;
        final int y = location.y * FACTOR;

        final int index = y * m_bufferSize.x + x;
        return (index >= 0 && index < m_pixelInfo.length ? new Point(x, y) : null);
    }

    /**
     * Expects buffer coordinates, such as those returned by getTreeMapNodeViewLocation, and does
     * no range check; the result is the view that last won the depth test at that entry, which may
     * be null, as updateColors also allows.
     */
    @Override
    public TreeMapNodeView getTreeMapNodeView(int x, int y)
    {
        return m_pixelInfo[y * m_bufferSize.x + x].getView();
    }

    @Override
    ImageData getImageData()
    {
        return m_imageData;
    }

    /**
     * Keeps this instance only when the image already has the requested size and the caller still
     * wants 3D; any size change or a switch away from 3D asks for a new instance.
     */
    @Override
    boolean needsReCreation(Point size, boolean requires3D)
    {
        assert size != null : "Parameter 'size' of method 'needsReCreation' must not be null";

        if (m_imageData.width == size.x && m_imageData.height == size.y && requires3D)
        {
            return false;
        }

        return true;
    }

    /**
     * Searches the field of view from 90.0 down to 2.0 degrees in 0.1 steps, projecting the model
     * origin and the ends of its width and height edges each time. Narrowing the angle enlarges
     * the projection, so on each axis the gap to the target shrinks until the model reaches that
     * size and grows after it. The best angle is kept per axis, and the larger of the two is
     * returned.
     */
    private double calculateFoV(Matrix transform, int modelWidth, int modelHeight, int targetWidth, int targetHeight,
            double aspectRatio, double zNear, double zFar, double scaleX, double scaleY, double halfWidth, double halfHeight)
    {
        // The model origin and the far ends of its x and y edges; only these three points are
        // projected.
        final Vertex v = new Vertex(0, 0, 0);
        final Vertex x = new Vertex(modelWidth, 0, 0);
        final Vertex y = new Vertex(0, modelHeight, 0);

        double currentDiffX = Double.POSITIVE_INFINITY;
        double currentAngleX = 0;
        double currentDiffY = Double.POSITIVE_INFINITY;
        double currentAngleY = 0;

        boolean finishedX = false;
        boolean finishedY = false;

        // try all relevant angles
        for (int i = 900; i > 19; --i)
        {
            final double nextAngle = i * 0.1;
            final Matrix p = Matrix.createPerspectiveMatrix(aspectRatio, Math.toRadians(nextAngle), zNear, zFar);

            final Vertex vt = transform.createTransformed(v);
            final Vertex xt = transform.createTransformed(x);
            final Vertex yt = transform.createTransformed(y);

            applyProjection(vt, p, scaleX, scaleY, halfWidth, halfHeight);
            applyProjection(xt, p, scaleX, scaleY, halfWidth, halfHeight);
            applyProjection(yt, p, scaleX, scaleY, halfWidth, halfHeight);

            final double lengthX = Math.sqrt(Math.pow(Math.abs(xt.x - vt.x), 2.0)); // FIXME: should take y-distance into account, too
            final double nextDiffX = Math.abs(targetWidth - lengthX);
            // An axis is marked finished on the first step that does not improve it, but later
            // steps may still replace its best angle if they get closer, until both axes are
            // marked.
            if (nextDiffX < currentDiffX)
            {
                currentDiffX = nextDiffX;
                currentAngleX = nextAngle;
            }
            else
            {
                finishedX = true;
            }

            final double lengthY = Math.sqrt(Math.pow(Math.abs(yt.y - vt.y), 2.0)); // FIXME: should take x-distance into account, too
            final double nextDiffY = Math.abs(targetHeight - lengthY);
            if (nextDiffY < currentDiffY)
            {
                currentDiffY = nextDiffY;
                currentAngleY = nextAngle;
            }
            else
            {
                finishedY = true;
            }

            // Stopping once both axes have stopped improving avoids trying the narrow angles after
            // the fit has been passed.
            if (finishedX && finishedY)
            {
                break;
            }
        }

        // A wider angle shows more of the scene, so taking the maximum lets the axis that needs
        // more room decide.
        final double angle = Math.max(currentAngleX, currentAngleY);

        return Math.toRadians(angle);
    }

    /**
     * Turns each 3x3 block of buffer entries into one image pixel, splitting the output rows
     * across up to ten workers. A block whose entries all hold the same RGB object is copied
     * directly, and a block mixing objects is blended. A block made entirely of the shared
     * background object is not written, so its pixel keeps its previous value, which is the
     * background after the constructor or reInitialize.
     */
    private void downscale()
    {
        final long start = System.currentTimeMillis();
        LOGGER.debug("Downscale");

        final List<ChunkWorkerThread> workers = new ArrayList<>(DOWNSCALE_CHUNKS);
        // A height of 25 gives chunks of 3: rows 0-3, 3-6 ... 21-24, and a ninth chunk 24-25.
        int chunkSize = (int) Math.ceil(m_imageData.height / (double) DOWNSCALE_CHUNKS);
        int from = 0;
        int to = Math.min(m_imageData.height, chunkSize);

        for (int c = 0; c < DOWNSCALE_CHUNKS; c++)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("[" + c + "] 'from' ... 'to': " + from + " ... " + to + " (chunkSize=" + chunkSize + ", imageData.height="
                        + m_imageData.height + ")");
            }

            // chunkIndex selects this worker's scratch row in m_sample; y is an output row, which
            // covers buffer rows y * 3 to y * 3 + 2.
            workers.add(new ChunkWorkerThread(c, from, to, (chunkIndex, y) -> {
                for (int x = 0; x < m_imageData.width;)
                {
                    RGB rgb = null;
                    boolean needsAverage = false;

                    int rgbIndex = 0;
                    for (int sampleOffsetY = 0; sampleOffsetY < FACTOR; sampleOffsetY++)
                    {
                        final int rgbBufferY = y * FACTOR + sampleOffsetY;
                        for (int sampleOffsetX = 0; sampleOffsetX < FACTOR; sampleOffsetX++)
                        {
                            // Reads buffer column x * FACTOR + sampleOffsetX in buffer row
                            // rgbBufferY, so output pixel (2, 1) reads columns 6-8 of rows 3-5.
                            final RGB nextRGB = m_pixelInfo[rgbBufferY * m_bufferSize.x + (x * FACTOR + sampleOffsetX)].getRGB();
                            m_sample[chunkIndex][rgbIndex] = nextRGB;
                            rgbIndex++;

                            if (rgb != null)
                            {
                                // Compares RGB objects by reference, so equal colors held in
                                // distinct objects also take the averaging path; that gives the
                                // same color back, since averaging nine equal values returns that
                                // value.
                                needsAverage = needsAverage || rgb != nextRGB;
                            }
                            else
                            {
                                rgb = nextRGB;
                            }
                        }
                    }

                    if (needsAverage)
                    {
                        //calculate average
                        int red = 0, green = 0, blue = 0;
                        // Root mean square per channel: three samples with red 255 and six with
                        // red 0 give sqrt(3 * 65025 / 9) = sqrt(21675), about 147.2, rounded to
                        // 147. The int sums stay small, since nine squares of 255 total 585225.
                        for (int i = 0; i < SAMPLE_LENGTH; i++)
                        {
                            final RGB next = m_sample[chunkIndex][i];
                            red += (next.red * next.red);
                            green += (next.green * next.green);
                            blue += (next.blue * next.blue);
                        }
                        final int redAverage = (int) Math.round(Math.sqrt(red / (double) SAMPLE_LENGTH));
                        final int greenAverage = (int) Math.round(Math.sqrt(green / (double) SAMPLE_LENGTH));
                        final int blueAverage = (int) Math.round(Math.sqrt(blue / (double) SAMPLE_LENGTH));
                        final RGB average = new RGB(redAverage, greenAverage, blueAverage);
                        m_imageData.setPixel(x, y, PixelInfo.PALETTE_DATA.getPixel(average));
                    }
                    else if (rgb != PixelInfo.BACKGROUND_RGB)
                    {
                        m_imageData.setPixel(x, y, PixelInfo.PALETTE_DATA.getPixel(rgb));
                    }

                    x++;
                }
            }));

            // Stops creating workers once all rows are covered, so small heights yield fewer than
            // ten chunks and no range starts past the image; in the height-25 example, the ninth
            // chunk ends the loop.
            if (to >= m_imageData.height)
            {
                break;
            }

            from = from + chunkSize;
            to = Math.min(to + chunkSize, m_imageData.height);
        }

        final ExecutorService erv = Executors.newCachedThreadPool();
        workers.forEach(worker -> erv.execute(worker));
        erv.shutdown();

        try
        {
            erv.awaitTermination(1, TimeUnit.DAYS);
        }
        catch (final InterruptedException e)
        {
            LOGGER.error("Exception in 'awaitTermination'", e);
        }

        LOGGER.debug("Downscale - done [" + (System.currentTimeMillis() - start) + " ms]");
    }

    /**
     * Projects a vertex in place: multiplies it by the matrix, divides by w when w is not zero,
     * scales it, then moves the origin to (halfWidth, halfHeight) with y growing downward. With x
     * = 0.5 after the divide, scaleX = 960 and halfWidth = 450, the result is 450 + 480 = 930.
     * Callers pass copies from createTransformed, because the vertex is overwritten.
     */
    private static void applyProjection(Vertex vertex, Matrix matrix, double scaleX, double scaleY, double halfWidth, double halfHeight)
    {
        assert vertex != null : "Parameter 'vertex' of method 'applyProjection' must not be null";
        assert matrix != null : "Parameter 'matrix' of method 'applyProjection' must not be null";

        matrix.transform(vertex);

        // A w of zero leaves the coordinates undivided instead of dividing by zero.
        if (vertex.w != 0)
        {
            vertex.x /= vertex.w;
            vertex.y /= vertex.w;
            vertex.z /= vertex.w;
        }

        // Scale into view, we move the triangle vertex coordinates
        // to the center of the screen.
        vertex.x *= scaleX;
        vertex.y *= scaleY;

        vertex.x = halfWidth + vertex.x;
        vertex.y = halfHeight - vertex.y; //additionally flip y coordinate to have origin at upper left corner of viewport
    }

    /**
     * Draws every node view, each of which must be a TreeMapCuboid, into the buffer, then calls
     * downscale. One camera transform and one perspective matrix serve all triangles, and node
     * views go to parallel workers in slices of CUBOIDS_CHUNK_SIZE. Each buffer entry keeps the
     * shaded color, depth, view and triangle of the nearest triangle. The buffer is expected to be
     * freshly initialized, since entries only change where a nearer triangle lands.
     */
    @Override
    void createImageData(Rectangle monitorBounds, TreeMapNode<NamedElement, TreeMapNodeData> root,
            List<? extends TreeMapNodeView> nodeViews, Point translation, boolean isAutoResizeEnabled, boolean greyNonSelected)
    {
        assert monitorBounds != null : "Parameter 'monitorBounds' of method 'createImageData' must not be null";
        assert root != null : "Parameter 'root' of method 'createImageData' must not be null";
        assert nodeViews != null && !nodeViews.isEmpty() : "Parameter 'nodeViews' of method 'createImageData' must not be empty";
        assert translation != null : "Parameter 'translation' of method 'createImageData' must not be null";

        final long start = System.currentTimeMillis();
        LOGGER.debug("Create image data");

        // Projected coordinates are scaled by half the monitor size, while the centering below
        // uses half the buffer size.
        final double scaleX = monitorBounds.width * 0.5;
        final double scaleY = monitorBounds.height * 0.5;

        // variables needed to project 3D coordinates - re-use for all to-be-drawn objects
        final double aspectRatio = monitorBounds.height / (double) monitorBounds.width;
        // The near plane sits at the provider's z offset, and the far plane lies the model depth
        // further away.
        final double zNear = m_provider.getModelWorldOffsetZ3D();
        final double zFar = zNear + m_provider.getModelWorldDepth3d();

        // Model-to-camera transform, combined in this order: move, up/down rotation about x,
        // left/right rotation about y, then centering; the provider gives the angles in degrees.
        Matrix matrix = m_provider.getMoveModelMatrix3d();
        matrix = matrix.createdMultiplied(Matrix.createAxisXRotationMatrix(Math.toRadians(m_provider.getRotateUpDown3d())));
        matrix = matrix.createdMultiplied(Matrix.createAxisYRotationMatrix(Math.toRadians(m_provider.getRotateLeftRight3d())));
        matrix = matrix.createdMultiplied(m_provider.getCenterModelMatrix3d());

        final Matrix transform = matrix;
        double fovRadians3d = m_provider.getFovRadians3d();

        if (isAutoResizeEnabled)
        {
            // The targets are the buffer size minus 6 entries, which is 3 entries, or one output
            // pixel, at each side, leaving a margin around the fitted model.
            fovRadians3d = calculateFoV(transform, root.getWidth(), m_provider.getModelHeight3D(), m_bufferSize.x - 6, m_bufferSize.y - 6,
                    aspectRatio, zNear, zFar, scaleX, scaleY, m_bufferSize.x / 2.0, m_bufferSize.y / 2.0);
            // Stored back, so getFovRadians3d can return the fitted angle when auto-resize is off.
            m_provider.setFovRadians3d(fovRadians3d);
        }

        final Matrix project = Matrix.createPerspectiveMatrix(aspectRatio, fovRadians3d, zNear, zFar);

        final double halfWidth = m_bufferSize.x * 0.5;
        final double halfHeight = m_bufferSize.y * 0.5;

        int from = 0;
        int to = CUBOIDS_CHUNK_SIZE;
        final List<Draw3DWorkerThread> workers = new ArrayList<>();

        do
        {
            // The last sublist is capped at the list size; subList returns views onto nodeViews,
            // so that list must not change until the workers finish.
            final List<? extends TreeMapNodeView> nextNodeViews = nodeViews.subList(from, Math.min(to, nodeViews.size()));
            workers.add(new Draw3DWorkerThread(nextNodeViews, views -> {
                for (final TreeMapNodeView nextView : views)
                {
                    assert nextView instanceof TreeMapCuboid : "Unexpected class in method 'createImage': " + nextView;
                    // One color per cuboid, chosen according to greyNonSelected; it is shaded per
                    // triangle below.
                    final RGB nextRGB = nextView.getRGB(greyNonSelected);

                    for (final Triangle nextTriangle : ((TreeMapCuboid) nextView).getTriangles())
                    {
                        // world space to camera space
                        final Vertex v1 = transform.createTransformed(nextTriangle.v1);
                        final Vertex v2 = transform.createTransformed(nextTriangle.v2);
                        final Vertex v3 = transform.createTransformed(nextTriangle.v3);

                        // Two edges of the camera-space triangle; their cross product gives the
                        // face normal.
                        final Vertex edge1 = new Vertex(v2.x - v1.x, v2.y - v1.y, v2.z - v1.z);
                        final Vertex edge2 = new Vertex(v3.x - v2.x, v3.y - v2.y, v3.z - v2.z);

                        // normal
                        final Vertex norm = new Vertex(edge1.y * edge2.z - edge1.z * edge2.y, edge1.z * edge2.x - edge1.x * edge2.z,
                                edge1.x * edge2.y - edge1.y * edge2.x);
                        // Normalized so that its z component is the cosine between the face and
                        // the view direction. Its absolute value, stored on the triangle, shades
                        // both sides alike, and updateColors later reads it again through the
                        // triangle kept per entry.
                        final double normalLength = Math.sqrt(norm.x * norm.x + norm.y * norm.y + norm.z * norm.z);
                        norm.x /= normalLength;
                        norm.y /= normalLength;
                        norm.z /= normalLength;

                        // angle between normal and camera direction is just normalZ
                        nextTriangle.angle = Math.abs(norm.z);

                        // projection
                        applyProjection(v1, project, scaleX, scaleY, halfWidth, halfHeight);
                        applyProjection(v2, project, scaleX, scaleY, halfWidth, halfHeight);
                        applyProjection(v3, project, scaleX, scaleY, halfWidth, halfHeight);

                        // offset
                        v1.x += translation.x;
                        // The translation is added in buffer coordinates after projection, so
                        // panning changes neither depth nor shading.
                        v1.y += translation.y;
                        v2.x += translation.x;
                        v2.y += translation.y;
                        v3.x += translation.x;
                        v3.y += translation.y;

                        // bounding box of the triangle, clipped to the buffer
                        final int minX = (int) Math.max(0, Math.ceil(Math.min(v1.x, Math.min(v2.x, v3.x))));
                        // Rounding the minimum up and the maximum down keeps only whole pixel
                        // positions that can lie inside the triangle, and clipping keeps the
                        // indices within the buffer.
                        final int maxX = (int) Math.min(m_bufferSize.x - 1, Math.floor(Math.max(v1.x, Math.max(v2.x, v3.x))));
                        final int minY = (int) Math.max(0, Math.ceil(Math.min(v1.y, Math.min(v2.y, v3.y))));
                        final int maxY = (int) Math.min(m_bufferSize.y - 1, Math.floor(Math.max(v1.y, Math.max(v2.y, v3.y))));

                        RGB nextPixelRGB = null;
                        // Twice the signed area of the projected triangle; dividing by it makes
                        // the three barycentric weights add up to 1 for either winding order.
                        final double triangleArea = (v1.y - v3.y) * (v2.x - v3.x) + (v2.y - v3.y) * (v3.x - v1.x);

                        for (int y = minY; y <= maxY; y++)
                        {
                            for (int x = minX; x <= maxX; x++)
                            {
                                // A pixel is inside only if all three weights lie in 0..1, and
                                // each test exits early to skip computing the later weights.
                                final double b1 = ((y - v3.y) * (v2.x - v3.x) + (v2.y - v3.y) * (v3.x - x)) / triangleArea;
                                if ((b1 < 0) || (b1 > 1))
                                {
                                    continue;
                                }
                                final double b2 = ((y - v1.y) * (v3.x - v1.x) + (v3.y - v1.y) * (v1.x - x)) / triangleArea;
                                if ((b2 < 0) || (b2 > 1))
                                {
                                    continue;
                                }
                                final double b3 = ((y - v2.y) * (v1.x - v2.x) + (v1.y - v2.y) * (v2.x - x)) / triangleArea;
                                if ((b3 < 0) || (b3 > 1))
                                {
                                    continue;
                                }
                                // Depth is interpolated from the projected z values with the same
                                // weights.
                                final double depth = b1 * v1.z + b2 * v2.z + b3 * v3.z;

                                final PixelInfo3D nextInfo = m_pixelInfo[y * m_bufferSize.x + x];
                                // Workers for different node slices can hit the same entry, so the
                                // depth check and the writes run under that entry's lock. A
                                // smaller depth wins, and on equal depth the earlier writer stays.
                                synchronized (nextInfo)
                                {
                                    if (nextInfo.getDepth() > depth)
                                    {
                                        // The shaded color depends only on the cuboid color and
                                        // the triangle angle, so it is built once per triangle, on
                                        // its first visible pixel.
                                        if (nextPixelRGB == null)
                                        {
                                            nextPixelRGB = Triangle.createShadedRGB(nextRGB, nextTriangle.angle);
                                        }
                                        m_pixelInfo[y * m_bufferSize.x + x].setRGB(nextPixelRGB);
                                        nextInfo.setData(nextView, depth, nextTriangle);
                                    }
                                }
                            }
                        }
                    }
                }
            }));

            from += CUBOIDS_CHUNK_SIZE;
            to += CUBOIDS_CHUNK_SIZE;
        }
        while (from < nodeViews.size());

        //TODO classes have data races - either synchronize all or provide new ones in TreeMap.createImageData

        final ExecutorService erv = Executors.newCachedThreadPool();
        workers.forEach(worker -> erv.execute(worker));
        erv.shutdown();

        try
        {
            erv.awaitTermination(1, TimeUnit.DAYS);
        }
        catch (final InterruptedException e)
        {
            LOGGER.error("Exception in 'awaitTermination'", e);
        }

        LOGGER.debug("Create image data - done [" + (System.currentTimeMillis() - start) + " ms]");

        // Runs after the wait above, because it reads every buffer entry.
        downscale();
    }

    /**
     * Re-shades every covered buffer entry from its view's current color and the angle stored on
     * its triangle, without projecting again, then calls downscale to refresh the image. Entries
     * without a view keep their color.
     */
    @Override
    void updateColors(boolean greyNonSelected)
    {
        final long start = System.currentTimeMillis();

        LOGGER.debug("Update colors");
        final List<ChunkWorkerThread> workers = new ArrayList<>(UPDATE_COLORS_CHUNKS);
        // Buffer rows, not output rows, are split here: a 150-row buffer gives chunks of 15.
        int chunkSize = (int) Math.ceil(m_bufferSize.y / (double) UPDATE_COLORS_CHUNKS);
        int from = 0;
        int to = Math.min(m_bufferSize.y, chunkSize);

        for (int c = 0; c < UPDATE_COLORS_CHUNKS; c++)
        {
            workers.add(new ChunkWorkerThread(c, from, to, (chunkIndex, y) -> {
                for (int x = 0; x < m_bufferSize.x; x++)
                {
                    final PixelInfo3D nextInfo = m_pixelInfo[y * m_bufferSize.x + x];
                    final TreeMapNodeView nextView = nextInfo.getView();

                    if (nextView != null)
                    {
                        final Triangle nextTriangle = nextInfo.getTriangle();
                        assert nextTriangle != null : "'nextTriangle' of method 'createImage' must not be null";
                        // NEGATIVE_INFINITY marks an angle that createImageData never set; that
                        // method stores each triangle's angle before recording the triangle on an
                        // entry.
                        assert nextTriangle.angle != Double.NEGATIVE_INFINITY : "'nextEntry.triangle.angle' of method 'createImage' not set";

                        m_pixelInfo[y * m_bufferSize.x + x]
                                .setRGB(Triangle.createShadedRGB(nextView.getRGB(greyNonSelected), nextTriangle.angle));
                    }
                    //TODO what about nextView == null ???
                }
            }));

            from += chunkSize;
            to = Math.min(to + chunkSize, m_bufferSize.y);
        }

        final ExecutorService erv = Executors.newCachedThreadPool();
        workers.forEach(worker -> erv.execute(worker));
        erv.shutdown();

        try
        {
            erv.awaitTermination(1, TimeUnit.DAYS);
        }
        catch (final InterruptedException e)
        {
            LOGGER.error("Exception in 'awaitTermination'", e);
        }

        LOGGER.debug("Update colors - done [" + (System.currentTimeMillis() - start) + " ms]");

        downscale();
    }
}
