/*
 * Search state for index-based handlers: the search text and selection from TextSearchData plus
 * one non-negative index, which IndexBasedTextSearchHandler reads and moves on between searches.
 */
package com.landavex.sonargraph.ui.swt.base.textsearch;

/**
 * Text Search data that needs only an index as information to control the search.
 *
 */
public final class IndexTextSearchData extends TextSearchData
{
    /**
     * Written by setCurrentIndex and read by getCurrentFindInfo; asserted non-negative on every
     * write.
     */
    private int m_currentFindInfo;

    public IndexTextSearchData(String searchText, int caretOffset, SelectedTextInfo selectedTextInfo)
    {
        super(searchText, selectedTextInfo);

        assert caretOffset >= 0 : "Invalid index for figure " + caretOffset;
        m_currentFindInfo = caretOffset;
    }

    public void setCurrentIndex(int currentIndex)
    {
        assert currentIndex >= 0 : "Invalid index for figure " + currentIndex;
        m_currentFindInfo = currentIndex;
    }

    public int getCurrentFindInfo()
    {
        return m_currentFindInfo;
    }
}
