/*
 * Holds the mutable state that a text search dialog shares with its handler: the search and
 * replace texts, the current selection and the case, whole-word and regex options. Handlers read
 * the options when they find or replace, and write back a fresh selection after each action.
 * Setters for the texts and the selection assert non-null values. Find and replace-all both depend
 * only on the search text being non-empty.
 */
package com.landavex.sonargraph.ui.swt.base.textsearch;

public abstract class TextSearchData
{
    private String m_searchText;
    /**
     * Starts empty, so a replace before any input uses an empty string rather than null.
     */
    private String m_replaceText = "";
    private SelectedTextInfo m_selectedTextInfo;

    /**
     * All three options start as false until the dialog sets them.
     */
    private boolean m_caseSensitive;
    private boolean m_wholeWord;
    private boolean m_regexp;

    /**
     * Package-private, so only subclasses in this package can call it; both arguments are asserted
     * non-null.
     */
    TextSearchData(String searchText, SelectedTextInfo selectedTextInfo)
    {
        assert searchText != null : "Parameter 'searchText' of method 'TextSearchData' must not be null";
        assert selectedTextInfo != null : "Parameter 'selectedTextInfo' of method 'TextSearchData' must not be null";

        m_searchText = searchText;
        m_selectedTextInfo = selectedTextInfo;
    }

    public final boolean isFindPossible()
    {
        return !m_searchText.isEmpty();
    }

    public final boolean isReplaceAllPossible()
    {
        // Unlike a single replace, replace-all places no condition on the selection, so it is
        // allowed whenever find is.
        return isFindPossible();
    }

    public final void setSearchText(String searchText)
    {
        assert searchText != null : "Parameter 'searchText' of method 'setSearchText' must not be null";
        m_searchText = searchText;
    }

    public final String getSearchText()
    {
        return m_searchText;
    }

    public void setReplaceText(String textReplace)
    {
        assert textReplace != null : "Parameter 'textReplace' of method 'setTextReplace' must not be null";
        m_replaceText = textReplace;
    }

    public String getReplaceText()
    {
        return m_replaceText;
    }

    public final void setSelectedTextInfo(SelectedTextInfo selectedTextInfo)
    {
        assert selectedTextInfo != null : "Parameter 'selectedTextInfo' of method 'setSelectedText' must not be null";
        m_selectedTextInfo = selectedTextInfo;
    }

    public final void setCaseSensitive(boolean caseSensitive)
    {
        m_caseSensitive = caseSensitive;
    }

    public final boolean isCaseSensitive()
    {
        return m_caseSensitive;
    }

    public final void setWholeWord(boolean wholeWord)
    {
        m_wholeWord = wholeWord;
    }

    public final boolean isWholeWord()
    {
        return m_wholeWord;
    }

    public void setRegularExpression(boolean regexp)
    {
        m_regexp = regexp;

    }

    public boolean isRegularExpression()
    {
        return m_regexp;
    }

    public final SelectedTextInfo getSelectedTextInfo()
    {
        return m_selectedTextInfo;
    }
}
