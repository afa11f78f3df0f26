/*
 * Holds a selected text, asserted non-null, and a flag telling whether that text is a word; search
 * handlers use isEmpty and isWord to decide whether the selection can be replaced.
 */
package com.landavex.sonargraph.ui.swt.base.textsearch;

public class SelectedTextInfo
{
    private final String m_selectedText;
    private final boolean m_isWord;

    public SelectedTextInfo(String selectedText, boolean isWord)
    {
        assert selectedText != null : "Parameter 'selectedText' of method 'SelectedTextInfo' must not be null";

        m_selectedText = selectedText;
        m_isWord = isWord;
    }

    public final boolean isEmpty()
    {
        return m_selectedText.isEmpty();
    }

    public final String getSelectedText()
    {
        return m_selectedText;
    }

    public final boolean isWord()
    {
        return m_isWord;
    }
}
