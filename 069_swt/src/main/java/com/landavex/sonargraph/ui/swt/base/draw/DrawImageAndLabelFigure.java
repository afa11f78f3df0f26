/*
 * Draws a 16-pixel image followed by a one-line text label. The figure's minimum, preferred and
 * maximum sizes are fixed to the measured content. update replaces the image and text and
 * re-measures only when the text changes. paintFigure then uses the stored text height to centre
 * the string vertically.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public final class DrawImageAndLabelFigure extends DrawFigure
{
    private Image m_image;
    private String m_text;
    private Dimension m_textSize;

    public DrawImageAndLabelFigure(Image image, String text)
    {
        // The font must be set before update, because update measures the text with getFont().
        setFont(UiResourceManager.getInstance().getFont(DrawUtilities.FONT_ID));

        update(image, text);
    }

    /**
     * Returns true if either the image or the text changed. The sizes are recomputed only on a
     * text change.
     */
    public boolean update(Image image, String text)
    {
        assert image != null : "Parameter 'image' of method 'setImage' must not be null";
        assert text != null : "Parameter 'text' of method 'update' must not be null";

        boolean updated = false;

        // On the first call m_image is null, so equals is false and the image is always stored.
        if (!image.equals(m_image))
        {
            m_image = image;
            updated = true;
        }

        if (!text.equals(m_text))
        {
            m_text = text;

            final Dimension dim;
            if (m_text.isEmpty())
            {
                // Empty text still reserves a 16x16 area for the image.
                m_textSize = new Dimension(0, 16);
                dim = new Dimension(16, 16);
            }
            else
            {
                m_textSize = FigureUtilities.getStringExtents(m_text, getFont());
                m_textSize.width += 3;
                // For text extents of 40x13, the width becomes 43 and the figure 60x17, made of 16
                // image pixels, a 1-pixel gap and the text, with a height of max(16,13)+1.
                dim = new Dimension(16 + 1 + m_textSize.width, Math.max(16, m_textSize.height) + 1);
            }

            maxSize = prefSize = minSize = dim;

            updated = true;
        }

        return updated;
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        graphics.setForegroundColor(getForegroundColor());
        final Font initialFont = graphics.getFont();
        graphics.drawImage(m_image, bounds.x, bounds.y);
        graphics.setFont(getFont());
        // The text starts after the image and the gap. For a bounds height of 17 and a text height
        // of 13, it is drawn 2 pixels down.
        graphics.drawString(m_text, bounds.x + 16 + 1, bounds.y + (bounds.height - m_textSize.height) / 2);
        graphics.setFont(initialFont);
    }

    @Override
    public String toString()
    {
        return m_text != null && !m_text.isEmpty() ? m_text : "<Empty>";
    }
}
