/*
 * Draws right-aligned line numbers onto a StyledText for the lines in view. Each paint pass turns
 * the widget's top and partial-bottom indices into 1-based numbers, finds each line's pixel
 * position from its start offset and draws the number there, aligned to a width hint the owner can
 * change between paints.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import org.eclipse.jface.text.JFaceTextUtil;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class LineNumberPaintListener implements PaintListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(LineNumberPaintListener.class);
    private static final int RIGHT_MARGIN = 4;

    private final StyledText m_styledText;
    /**
     * Right edge in pixels for the numbers; mutable so the owner can follow gutter width changes
     * through setWidthHint.
     */
    private int m_widthHint;

    LineNumberPaintListener(StyledText styledText, int widthHint)
    {
        assert styledText != null : "Parameter 'styledText' of method 'MarkerPaintListener' must not be null";
        assert styledText.getParent() != null : "Parameter 'styledText' of method 'MarkerPaintListener' must have a parent";
        m_styledText = styledText;
        m_widthHint = widthHint;
    }

    public void setWidthHint(int widthHint)
    {
        m_widthHint = widthHint;
    }

    @Override
    public void paintControl(PaintEvent event)
    {
        assert event != null : "Parameter 'event' of method 'paintControl' must not be null";
        assert m_styledText.getText() != null : "StyledText.getText() must not return null";

        int firstVisibleLine = m_styledText.getTopIndex() + 1;
        int lastVisibleLine = JFaceTextUtil.getPartialBottomIndex(m_styledText) + 1;
        event.gc.setFont(m_styledText.getFont());

        // Widget indices are 0-based and numbers 1-based; drawing starts one number above the
        // first visible one, clamped to 1, so top index 10 gives numbers from 10 onward.
        for (int nextLine = Math.max(1, firstVisibleLine - 1); nextLine <= lastVisibleLine; nextLine++)
        {
            try
            {
                // An index outside the widget throws here; it is logged and the remaining lines
                // are still drawn.
                int nextLineOffset = m_styledText.getOffsetAtLine(nextLine - 1);
                Point nextLineLocation = m_styledText.getLocationAtOffset(nextLineOffset);
                String extentString = StringUtility.concat("0", Integer.toString(nextLine).length()); //$NON-NLS-1$

                Point stringExtent = event.gc.stringExtent(extentString);
                // With a hint of 40 and a measured extent of 21, the number is drawn at x = 40 -
                // 21 - 4 = 15.
                event.gc.drawString(Integer.toString(nextLine), m_widthHint - stringExtent.x - RIGHT_MARGIN, nextLineLocation.y);
            }
            catch (IllegalArgumentException e)
            {
                LOGGER.error("Error painting line number. Failed to get offset at widget line: {}; " //$NON-NLS-1$
                        + "firstVisibleLine = {}, lastVisibleLine = {}", //$NON-NLS-1$
                        nextLine,
                        firstVisibleLine,
                        lastVisibleLine);
            }
        }

        //Lay out the parent composite after painting
        m_styledText.getParent().layout();
    }
};
