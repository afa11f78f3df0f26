/*
 * Paints a single optional image at the figure's top-left corner. The figure's size is fixed to a
 * constant, whatever the image. update stores a new image only when it differs, and reports
 * whether it changed.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

import org.eclipse.swt.graphics.Image;

public final class DrawImageFigure extends DrawFigure
{
    private Image m_image;

    public DrawImageFigure(Image image)
    {
        final Dimension dimension = DrawUtilities.IMAGE_DIMENSION;
        maxSize = prefSize = minSize = dimension;

        update(image);
    }

    public boolean update(Image image)
    {
        // Two nulls count as unchanged. The next condition handles a null on one side before
        // calling equals.
        if (image == null && m_image == null)
        {
            return false;
        }

        if (image == null && m_image != null || image != null && m_image == null || !m_image.equals(image))
        {
            m_image = image;

            if (m_image != null)
            {
                // A non-null image is passed to DrawUtilities for a dimension check after it is
                // stored.
                DrawUtilities.checkImageDimension(m_image, null);
            }

            return true;
        }

        return false;
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        // With no image, nothing is painted.
        if (m_image != null)
        {
            final Rectangle bounds = getBounds();

            graphics.drawImage(m_image, bounds.x, bounds.y);
        }
    }
}
