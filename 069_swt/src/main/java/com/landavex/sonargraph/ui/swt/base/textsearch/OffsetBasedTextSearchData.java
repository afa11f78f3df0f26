/*
 * Search state for offset-based handlers: the search text, a selection that knows its position,
 * and a non-negative current text offset that is read and replaced through the accessors.
 */
package com.landavex.sonargraph.ui.swt.base.textsearch;

/**
 * Text Search data that uses a text offset as information to control the search.
 *
 */
public final class OffsetBasedTextSearchData extends TextSearchData
{
    private int m_currentOffset;

    public OffsetBasedTextSearchData(String searchText, int caretOffset, OffsetBasedSelectedTextInfo selectedTextInfo)
    {
        super(searchText, selectedTextInfo);

        assert caretOffset >= 0 : "Offset negative";
        m_currentOffset = caretOffset;
    }

    public void setCurrentOffset(int currentOffset)
    {
        assert currentOffset >= 0 : "Offset negative";
        m_currentOffset = currentOffset;
    }

    public int getCurrentOffset()
    {
        return m_currentOffset;
    }

    /**
     * Requires a non-empty selection and casts the selection info to OffsetBasedSelectedTextInfo,
     * the type the constructor accepts. The result is the selection's start offset, not the
     * current offset.
     */
    public int getCurrentOffsetOfSelectedText()
    {
        assert !getSelectedTextInfo().isEmpty() : "No selected text";
        return ((OffsetBasedSelectedTextInfo) getSelectedTextInfo()).getStartOffset();
    }
}
