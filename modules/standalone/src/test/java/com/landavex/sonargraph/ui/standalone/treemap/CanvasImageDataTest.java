/*
 * Checks hit-testing of the treemap image data in both the 2D and the 3D view. A one-leaf treemap
 * is generated from a single record. The 2D image data is then filled with one rectangle view, and
 * the 3D image data with one cuboid view, each through a small inline info provider that keeps its
 * scale or field of view in a field. Each test asks which node view lies at a chosen pixel and
 * expects the single view back.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import static org.junit.Assert.assertSame;

import com.landavex.sonargraph.core.foundation.common.treemap.DataEntry;
import com.landavex.sonargraph.core.foundation.common.treemap.SequenceAttribute;
import com.landavex.sonargraph.core.foundation.common.treemap.SizeAttribute;
import com.landavex.sonargraph.core.foundation.common.treemap.SizeDataEntry;
import com.landavex.sonargraph.core.foundation.common.treemap.TreeMap;
import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapData;
import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapGenerator;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Needs a display (e.g. DISPLAY=:44 with Xvfb), because the node colours come from the
 * UiResourceManager; without DISPLAY the tests are skipped.
 */
public final class CanvasImageDataTest
{
    @BeforeClass
    public static void createResourceManager()
    {
        Assume.assumeTrue("No display", System.getenv("DISPLAY") != null);
        if (!UiResourceManager.hasInstance())
        {
            UiResourceManager.createInstance(Display.getDefault());
        }
    }

    /**
     * Generates a treemap with one sequence level and one record of size 10, so the root carries
     * the whole layout; the node creation listener overrides nothing.
     */
    private static TreeMap<NamedElement, TreeMapNodeData> createTreeMap()
    {
        final List<SequenceAttribute> sequence = Collections.singletonList(new SequenceAttribute("Module"));
        final SizeAttribute size = new SizeAttribute("Size");
        final TreeMapData data = new TreeMapData(sequence, size);
        data.addDataRecord(new DataEntry<NamedElement>("a"), new SizeDataEntry(10));
        return new TreeMapGenerator<NamedElement, TreeMapNodeData>().generate("test", null, data, sequence, size, DefaultWorkerContext.INSTANCE,
                new TreeMapGenerator.INodeCreationListener<NamedElement, TreeMapNodeData>()
                {
                });
    }

    @Test
    public void rectangleCoversLastColumnAndRow()
    {
        final TreeMap<NamedElement, TreeMapNodeData> root = createTreeMap();
        final TreeMapRectangle rectangle = new TreeMapRectangle(root);
        // The provider starts with scale 1.0 and keeps whatever createImageData sets; the image
        // size equals the root's width and height.
        final CanvasImageData2D imageData = new CanvasImageData2D(new CanvasImageData2D.IInfoProvider2D()
        {
            private double m_scale = 1.0;

            @Override
            public double getScale2D()
            {
                return m_scale;
            }

            @Override
            public void setScale2D(final double scale2d)
            {
                m_scale = scale2d;
            }
        }, new Point(root.getWidth(), root.getHeight()));

        // Fills the image data for the single rectangle over a 1600 × 1000 area with no offset.
        imageData.createImageData(new Rectangle(0, 0, 1600, 1000), root, Collections.singletonList(rectangle), new Point(0, 0), true, false);

        // The bottom-right pixel is in the last column and row: for a root 100 wide and 60 high it
        // is (99, 59), and it must still belong to the rectangle.
        assertSame(rectangle, imageData.getTreeMapNodeView(root.getWidth() - 1, root.getHeight() - 1));
    }

    @Test
    public void singleCuboidIsDrawn()
    {
        final TreeMap<NamedElement, TreeMapNodeData> root = createTreeMap();
        final int width = root.getWidth();
        final int depth = root.getHeight();
        final int height = 4;
        // The cuboid starts at the root's position and takes the root's full width and depth, so
        // it covers the whole model footprint.
        final TreeMapCuboid cuboid = new TreeMapCuboid(root, root.getAbsoluteX(), root.getAbsoluteY(), 2, width, depth, 2);
        final Point size = new Point(200, 150);
        final CanvasImageData3D imageData = new CanvasImageData3D(new CanvasImageData3D.IInfoProvider3D()
        {
            // The values are set up as in TreeMapView.createModel for a model of this size.
            private double m_fov = 1.0;

            @Override
            public int getModelWorldOffsetZ3D()
            {
                return 5 * depth;
            }

            @Override
            public int getModelWorldDepth3d()
            {
                return depth;
            }

            @Override
            public int getModelHeight3D()
            {
                return height;
            }

            @Override
            public Matrix getMoveModelMatrix3d()
            {
                // Shifts the centred model along z by depth / 2 + 5 × depth. With depth 100 the
                // model first spans -50..50 and then 500..600, so its smallest z equals the world
                // offset 5 × depth returned above.
                return Matrix.createTranslationMatrix(0, 0, depth / 2.0 + 5 * depth);
            }

            @Override
            public int getRotateUpDown3d()
            {
                return 20;
            }

            @Override
            public int getRotateLeftRight3d()
            {
                return 0;
            }

            @Override
            public Matrix getCenterModelMatrix3d()
            {
                // Moves the model's centre to the origin before rotation and the move above, by
                // subtracting half the width, height and depth.
                return Matrix.createTranslationMatrix(width / -2.0, height / -2.0, depth / -2.0);
            }

            @Override
            public double getFovRadians3d()
            {
                return m_fov;
            }

            @Override
            public void setFovRadians3d(final double fov)
            {
                m_fov = fov;
            }
        }, size);

        imageData.createImageData(new Rectangle(0, 0, 1600, 1000), root, Collections.singletonList(cuboid), new Point(0, 0), true, false);

        // Converts the centre of the 200 × 150 image, (100, 75), into the coordinates that
        // getTreeMapNodeView takes; the cuboid covers the whole model, so the view found there
        // must be the cuboid.
        final Point center = imageData.getTreeMapNodeViewLocation(new Point(size.x / 2, size.y / 2));
        assertSame(cuboid, imageData.getTreeMapNodeView(center.x, center.y));
    }
}
