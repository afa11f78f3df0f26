/*
 * Selected text plus where it starts, as a character offset and a line number, both -1 when
 * nothing is selected.
 */
package com.landavex.sonargraph.ui.swt.base.textsearch;

public final class OffsetBasedSelectedTextInfo extends SelectedTextInfo
{
    public static int UNDEFINED_OFFSET = -1;
    /**
     * Shared empty selection whose offset and line number are both UNDEFINED_OFFSET.
     */
    public static final OffsetBasedSelectedTextInfo NO_SELECTION = new OffsetBasedSelectedTextInfo("", UNDEFINED_OFFSET, false, UNDEFINED_OFFSET); //$NON-NLS-1$
    private final int m_startOffset;
    private final int m_lineNumber;

    public OffsetBasedSelectedTextInfo(String selectedText, int startOffset, boolean isWord, int lineNumber)
    {
        super(selectedText, isWord);
        m_startOffset = startOffset;
        m_lineNumber = lineNumber;
    }

    public int getStartOffset()
    {
        return m_startOffset;
    }

    public int getLineNumber()
    {
        return m_lineNumber;
    }
}
