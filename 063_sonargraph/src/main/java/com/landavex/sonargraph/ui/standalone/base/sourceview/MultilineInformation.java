/*
 * Captures the line numbers and character offsets of a block of whole lines in an SWT StyledText,
 * for code that selects or edits those lines. createMultiLineInformation turns a start-and-length
 * range into a first and last line and hands them to createMultilineInformation. That method reads
 * the offsets from the widget once and passes them to the private constructor. The stored values
 * therefore describe the widget's text as it was at creation. getSelectionLength and
 * isEmptyEndLine are derived from the stored fields.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.ui.swt.base.SwtUtility;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

public final class MultilineInformation
{
    /**
     * Create all the information needed about the source view content that
     * represents the selection of a given range.
     * @param styledText must not be null.
     * @param firstLine zero or greater.
     * @param lastLine greater than first line, or equal, in case of single-line content. .
     * @return all values are positive.
     */
    public static MultilineInformation createMultilineInformation(final StyledText styledText, final int firstLine, final int lastLine)
    {
        assert styledText != null : "Parameter 'styledText' of method 'createMultilineInformation' must not be null";
        assert firstLine >= 0 : "First line should be positive";
        // An empty widget has no line to query, so a fixed all-zero result is returned first. It
        // counts as a single empty end line, so isEmptyEndLine is true and getSelectionLength is
        // 0.
        final int charCount = styledText.getCharCount();
        if (charCount == 0)
        {
            return new MultilineInformation(0, 0, 0, 0, true, 0, 0, true, false, false);
        }

        // getLine returns the line text without its delimiter, so a blank line reads as empty.
        // Only a one-line range can qualify.
        final boolean isSingleEmptyLine = (styledText.getLine(firstLine).isEmpty() && firstLine == lastLine);
        final boolean containsEndLine = lastLine == styledText.getLineCount() - 1;
        final boolean containsPenultimateLine = lastLine == styledText.getLineCount() - 2;
        final int firstOffsetOfFirstLine = styledText.getOffsetAtLine(firstLine);
        final int lastOffsetOfLastLine;
        if (containsEndLine && isSingleEmptyLine)
        {
            lastOffsetOfLastLine = charCount;
        }
        else if (containsEndLine)
        {
            lastOffsetOfLastLine = charCount - 1;
        }
        else
        {
            lastOffsetOfLastLine = SwtUtility.getLastOffset(styledText, lastLine);
        }

        final int firstOffsetOfPreviousLine = firstLine >= 1 ? styledText.getOffsetAtLine(firstLine - 1) : firstOffsetOfFirstLine;
        // Steps back over the previous line's delimiter. In "ab\r\ncd" with firstLine 1 the first
        // offset is 4 and the delimiter length is 2, so the result is 2, where "\r\n" begins.
        final int linefeedOffsetOfPreviousLine = (firstLine == 0) ? firstOffsetOfFirstLine : firstOffsetOfFirstLine
                - getLineEndingLengthBefore(styledText, firstOffsetOfFirstLine);

        // Compares the widget's current selection count with the length of that line's text.
        final boolean isSelectionInSingleLine = firstLine == lastLine
                && styledText.getSelectionCount() <= styledText.getLine(firstLine).length();

        assert firstOffsetOfFirstLine <= lastOffsetOfLastLine : "'lastOffsetOfLastLine' should be equal or greater than 'firstOffsetOfFirstLine'";
        return new MultilineInformation(firstLine, lastLine, firstOffsetOfFirstLine, lastOffsetOfLastLine, isSingleEmptyLine,
                firstOffsetOfPreviousLine, linefeedOffsetOfPreviousLine, containsEndLine, containsPenultimateLine, isSelectionInSingleLine);
    }

    /**
     * Reads the two characters before offset (getText's end index is inclusive) and returns 2 for
     * "\r\n", otherwise 1. Offsets 0 and 1 return 1 without reading.
     */
    private static int getLineEndingLengthBefore(final StyledText styledText, final int offset)
    {
        if (offset <= 1)
        {
            return 1;
        }
        final String text = styledText.getText(offset - 2, offset - 1);
        assert text.length() == 2 : "Length must be 2";
        if (text.equals("\r\n"))
        {
            return 2;
        }
        assert text.endsWith("\n") || text.endsWith("\r") : "Newline char expected";
        return 1;
    }

    public static MultilineInformation createMultiLineInformation(final StyledText styledText, final Point range)
    {
        assert styledText != null : "Parameter 'styledText' of method 'createMultiLineInformation' must not be null";
        assert range != null : "Parameter 'range' of method 'createMultiLineInformation' must not be null";

        int firstLine = styledText.getLineAtOffset(range.x);
        int lastLine = styledText.getLineAtOffset(range.x + range.y);
        if (lastLine > firstLine && range.x + range.y == styledText.getOffsetAtLine(lastLine))
        {
            lastLine--;
        }
        return createMultilineInformation(styledText, firstLine, lastLine);
    }

    private MultilineInformation(final int firstLine, final int lastLine, final int firstOffsetOfFirstLine,
            final int lastOffsetOfLastLine, final boolean isSingleEmptyLine, final int firstOffsetOfPreviousLine,
            final int linefeedOffsetOfPreviousLine, final boolean containsEndLine, final boolean containsPenultimateLine,
            final boolean isSelectionInSingleLine)
    {
        m_firstLine = firstLine;
        m_lastLine = lastLine;
        m_firstOffsetOfFirstLine = firstOffsetOfFirstLine;
        m_lastOffsetOfLastLine = lastOffsetOfLastLine;
        m_isSingleEmptyLine = isSingleEmptyLine;
        m_firstOffsetOfPreviousLine = firstOffsetOfPreviousLine;
        m_linefeedOffsetOfPreviousLine = linefeedOffsetOfPreviousLine;
        m_containsEndLine = containsEndLine;
        m_containsPenultimateLine = containsPenultimateLine;
        m_isSelectionInSingleLine = isSelectionInSingleLine;
    }

    public final int getFirstLine()
    {
        return m_firstLine;
    }

    public final int getLastLine()
    {
        return m_lastLine;
    }

    public final int getFirstOffsetOfFirstLine()
    {
        return m_firstOffsetOfFirstLine;
    }

    public final int getLastOffsetOfLastLine()
    {
        return m_lastOffsetOfLastLine;
    }

    public boolean isSelectionInSingleLine()
    {
        return m_isSelectionInSingleLine;
    }

    public boolean isSingleEmptyLine()
    {
        return m_isSingleEmptyLine;
    }

    /**
     * True for an empty last line, which includes an empty widget.
     */
    public boolean isEmptyEndLine()
    {
        if (isSingleEmptyLine() && containsEndLine())
        {
            return true;
        }
        return false;
    }

    public int getFirstOffsetOfPreviousLine()
    {
        return m_firstOffsetOfPreviousLine;
    }

    public int getLinefeedOffsetOfPreviousLine()
    {
        return m_linefeedOffsetOfPreviousLine;
    }

    public boolean containsEndLine()
    {
        return m_containsEndLine;
    }

    public boolean containsPenultimateLine()
    {
        return m_containsPenultimateLine;
    }

    public int getSelectionLength()
    {
        int result = m_lastOffsetOfLastLine - m_firstOffsetOfFirstLine;
        if (m_containsEndLine && !m_isSingleEmptyLine)
        {
            result += 1;
        }
        assert result >= 0 : "length of selection must be 0 or greater";
        return result;
    }

    private final int m_firstLine;
    private final int m_lastLine;
    private final int m_firstOffsetOfFirstLine;
    private final int m_lastOffsetOfLastLine;
    private final boolean m_isSingleEmptyLine;
    private final int m_firstOffsetOfPreviousLine;
    private final int m_linefeedOffsetOfPreviousLine;
    private final boolean m_containsEndLine;
    private final boolean m_containsPenultimateLine;
    private final boolean m_isSelectionInSingleLine;
}
