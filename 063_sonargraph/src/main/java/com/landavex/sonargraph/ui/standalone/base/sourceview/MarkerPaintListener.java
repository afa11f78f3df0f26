/*
 * Paints marker images at the left edge of a StyledText for each marker whose line falls in the
 * scrolled-in range. The map of line numbers to markers is kept by reference, so the caller's
 * later changes show up on the next paint. Each visible marker's line is turned into a widget
 * offset and then into a pixel position. The marker's image, looked up by resource name, is then
 * scaled to the line height at that position.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class MarkerPaintListener implements PaintListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MarkerPaintListener.class);

    private final StyledText m_styledText;
    private final Map<Integer, List<Marker>> m_lineToMarkers;

    MarkerPaintListener(StyledText styledText, Map<Integer, List<Marker>> lineToMarker)
    {
        assert styledText != null : "Parameter 'styledText' of method 'MarkerPaintListener' must not be null";
        assert lineToMarker != null : "Parameter 'lineToMarker' of method 'MarkerPaintListener' must not be null";
        m_styledText = styledText;
        m_lineToMarkers = lineToMarker;
    }

    @Override
    public void paintControl(PaintEvent event)
    {
        assert event != null : "Parameter 'event' of method 'paintControl' must not be null";

        int lineHeight = m_styledText.getLineHeight();

        int firstVisibleLine = m_styledText.getTopIndex();
        // The last line is estimated from how many whole lines fit in the client area, capped at
        // the line count: top index 5, height 200 and line height 16 give min(17, lineCount).
        int lastVisibleLine = Math.min(firstVisibleLine + (m_styledText.getClientArea().height / lineHeight), m_styledText.getLineCount());
        for (Map.Entry<Integer, List<Marker>> nextEntry : m_lineToMarkers.entrySet())
        {
            int nextLine = nextEntry.getKey();
            for (Marker nextMarker : nextEntry.getValue())
            {
                if (nextLine >= firstVisibleLine && nextLine <= lastVisibleLine)
                {
                    int nextLineOffset = 1;
                    try
                    {
                        nextLineOffset = m_styledText.getOffsetAtLine(nextLine == 0 ? nextLine : nextLine - 1);
                    }
                    catch (IllegalArgumentException e)
                    {
                        LOGGER.error("Error painting marker. Failed to get offset at widget line: " + (nextLine - 1)
                                + "; firstVisibleLine = " + firstVisibleLine + ", lastVisibleLine = " + lastVisibleLine);

                        // Falls back to the document start for negative keys and to the start of
                        // the last line for keys past the end.
                        if (nextLine < 0)
                        {
                            nextLineOffset = 0;
                        }
                        else if (nextLine > m_styledText.getLineCount())
                        {
                            nextLineOffset = m_styledText.getOffsetAtLine(m_styledText.getLineCount() - 1);
                        }
                        else
                        {
                            assert false : "Invalid line number";
                        }
                    }

                    Point nextLineLocation = m_styledText.getLocationAtOffset(nextLineOffset);

                    Image nextMarkerImage = UiResourceManager.getInstance().getImage(nextMarker.getImageResourceName());
                    // The whole image is stretched to line-height width and two pixels less than
                    // line height, with a 1-pixel top offset.
                    event.gc.drawImage(nextMarkerImage, 0, 0, nextMarkerImage.getBounds().width, nextMarkerImage.getBounds().height, 0,
                            nextLineLocation.y + 1, lineHeight, lineHeight - 2);
                }
            }
        }
    }
}
