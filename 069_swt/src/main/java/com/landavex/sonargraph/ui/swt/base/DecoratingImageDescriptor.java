/*
 * Composes one image from a main image descriptor, an optional background and up to four corner
 * markers, extending the JFace composite image descriptor. Setup happens through setBackground and
 * addMarker. When JFace renders the image, drawCompositeImage paints the layers onto a canvas
 * whose size getSize takes from the main image alone.
 */
package com.landavex.sonargraph.ui.swt.base;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

public final class DecoratingImageDescriptor extends org.eclipse.jface.resource.CompositeImageDescriptor
{
    public enum Corner
    {
        UPPER_LEFT,
        UPPER_RIGHT,
        LOWER_LEFT,
        LOWER_RIGHT
    }

    private final ImageDescriptor m_imageDescriptor;
    private ImageDescriptor m_imageDescriptorBackground;
    private ImageDescriptor m_markerUpperLeft;
    private ImageDescriptor m_markerUpperRight;
    private ImageDescriptor m_markerLowerRight;
    private ImageDescriptor m_markerLowerLeft;

    DecoratingImageDescriptor(final ImageDescriptor imageDescriptor)
    {
        assert imageDescriptor != null : "'imageDescriptor' must not be null";
        m_imageDescriptor = imageDescriptor;
    }

    void setBackground(final ImageDescriptor imageDescriptor)
    {
        assert imageDescriptor != null : "Parameter 'imageDescriptor' of method 'setBackground' must not be null";
        this.m_imageDescriptorBackground = imageDescriptor;
    }

    /**
     * Each corner holds one marker; adding again to the same corner overwrites the previous one.
     */
    void addMarker(final ImageDescriptor marker, final Corner corner)
    {
        assert marker != null : "'corner' must not be null";
        switch (corner)
        {
            case UPPER_LEFT:
                m_markerUpperLeft = marker;
                break;
            case UPPER_RIGHT:
                m_markerUpperRight = marker;
                break;
            case LOWER_LEFT:
                m_markerLowerLeft = marker;
                break;
            case LOWER_RIGHT:
                m_markerLowerRight = marker;
                break;
            default:
                assert false : "Unhandled 'corner': " + corner;
                break;
        }
    }

    @Override
    protected void drawCompositeImage(final int width, final int height)
    {
        assert height >= 0 : "'height' must not be negative";

        // Layers are drawn back to front: background first, then the main image at the origin,
        // then the markers, so any marker appears on top of the main image.
        if (m_imageDescriptorBackground != null)
        {
            super.drawImage(m_imageDescriptorBackground.getImageData(), 0, 0);
        }
        super.drawImage(m_imageDescriptor.getImageData(), 0, 0);
        if (m_markerUpperLeft != null)
        {
            super.drawImage(m_markerUpperLeft.getImageData(), 0, 0);
        }
        if (m_markerUpperRight != null)
        {
            // Right-side markers sit flush with the right edge; for example a 16-pixel-wide image
            // with a 7-pixel-wide marker places it at x = 9.
            final int markerWidth = m_markerUpperRight.getImageData().width;
            super.drawImage(m_markerUpperRight.getImageData(), width - markerWidth, 0);
        }
        if (m_markerLowerRight != null)
        {
            final int markerHeight = m_markerLowerRight.getImageData().height;
            final int markerWidth = m_markerLowerRight.getImageData().width;
            // Bottom markers are offset by their own height, e.g. height 16 and marker height 6
            // gives y = 10.
            super.drawImage(m_markerLowerRight.getImageData(), width - markerWidth, height - markerHeight);
        }
        if (m_markerLowerLeft != null)
        {
            final int markerHeight = m_markerLowerLeft.getImageData().height;
            super.drawImage(m_markerLowerLeft.getImageData(), 0, height - markerHeight);
        }
    }

    @Override
    protected Point getSize()
    {
        // Only the main image determines the canvas size, so background and markers are positioned
        // relative to its width and height.
        final ImageData image = m_imageDescriptor.getImageData();
        return new Point(image.width, image.height);
    }
}
