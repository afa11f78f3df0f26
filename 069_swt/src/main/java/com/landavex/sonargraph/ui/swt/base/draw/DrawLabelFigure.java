/*
 * Draws a single line of text in a normal or bold font. The height is always 16 pixels and the
 * width is the measured text width. update re-measures only on a text change and computes a
 * vertical offset that paintFigure uses to centre text shorter than 16 pixels.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Font;

public final class DrawLabelFigure extends DrawFigure
{
    private String m_text;
    private int m_offsetY;

    public DrawLabelFigure(String text, boolean bold)
    {
        // The font is chosen before update, because update measures the text with it.
        if (bold)
        {
            setFont(UiResourceManager.getInstance().getFont(DrawUtilities.BOLD_FONT_ID));
        }
        else
        {
            setFont(UiResourceManager.getInstance().getFont(DrawUtilities.FONT_ID));
        }

        update(text);
    }

    public boolean update(String text)
    {
        assert text != null : "Parameter 'text' of method 'update' must not be null";

        boolean updated = false;
        if (!text.equals(m_text))
        {
            m_text = text;

            final Dimension dim;
            if (!m_text.isEmpty())
            {
                dim = FigureUtilities.getStringExtents(m_text, getFont());
                final int diff = 16 - dim.height;
                // A text height of 13 gives a diff of 3 and an offset of 1. A height of 10 gives
                // an offset of 3. A height of 15 gives 0, which is raised to 1. A height of 16 or
                // more gives 0.
                m_offsetY = diff > 0 ? Math.max(1, diff / 2) : 0;
                // The height is forced to 16 even when the text is taller.
                dim.height = 16;
            }
            else
            {
                m_offsetY = 0;
                // Empty text has no width but keeps the 16-pixel row height.
                dim = new Dimension(0, 16);
            }

            // All three sizes refer to the same Dimension instance.
            maxSize = dim;
            prefSize = dim;
            minSize = dim;

            updated = true;
        }

        return updated;
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        final Font initialFont = graphics.getFont();
        final Rectangle bounds = getBounds();
        graphics.setFont(getFont());
        graphics.drawString(m_text, bounds.x, bounds.y + m_offsetY);
        graphics.setFont(initialFont);
    }

    @Override
    public String toString()
    {
        return m_text;
    }
}
