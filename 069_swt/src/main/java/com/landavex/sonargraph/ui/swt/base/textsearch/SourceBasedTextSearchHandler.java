/*
 * Runs find, replace and replace-all over the text of an SWT StyledText, in response to search
 * dialog events routed through BaseTextSearchHandler. Each event handler casts the incoming
 * TextSearchData to OffsetBasedTextSearchData and searches or edits from its current offset. It
 * then writes the resulting offset, and usually fresh selection info, back into that data.
 * Subclasses supply the selection details and the starting position; getCurrentSearchPosition also
 * records that position in the base class. Matchers come from createMatcher, and each replacement
 * text first has every literal backslash-R pair turned into StringUtility.LINE_SEPARATOR.
 */
package com.landavex.sonargraph.ui.swt.base.textsearch;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import org.eclipse.swt.custom.StyledText;

public abstract class SourceBasedTextSearchHandler extends BaseTextSearchHandler
{
    /**
     * The widget whose whole text is searched and edited; each successful match is also selected
     * in it.
     */
    private final StyledText m_styledText;
    /**
     * Fixed at construction; when false, isReplacePossible answers false whatever the search data
     * holds.
     */
    private final boolean m_supportsReplace;

    /**
     * styledText must be non-null; connectedTo is handed unchanged to the base class.
     */
    public SourceBasedTextSearchHandler(StyledText styledText, boolean supportsReplace, String connectedTo)
    {
        super(connectedTo);
        assert styledText != null : "Parameter 'styledText' of method 'SourceBasedTextSearchHandler' must not be null";

        m_styledText = styledText;
        m_supportsReplace = supportsReplace;
    }

    /**
     * Connecting is allowed only while the widget has not been disposed.
     */
    @Override
    public boolean canConnect()
    {
        return !m_styledText.isDisposed();
    }

    /**
     * Only offset-based data is accepted, because the find and replace handlers below cast to
     * OffsetBasedTextSearchData.
     */
    @Override
    public boolean isTextSearchDataCompatible(TextSearchData textSearchData)
    {
        assert textSearchData != null : "Parameter 'textSearchData' of method 'isTextSearchDataCompatible' must not be null";

        return textSearchData instanceof OffsetBasedTextSearchData;
    }

    /**
     * The option toggles need no action, because every find or replace reads the case, word and
     * regex flags fresh from the data.
     */
    @Override
    protected void onCheckWholeWordClicked(TextSearchData textSearchData)
    {
        //do nothing
    }

    @Override
    protected void onCheckCaseSensitiveClicked(TextSearchData textSearchData)
    {
        //do nothing
    }

    @Override
    protected void onCheckRegularExpressionClicked(TextSearchData textSearchData)
    {
        //do nothing
    }

    /**
     * Replaces every match in the widget. The returned offset is clamped to the new text, and
     * getSelectedTextInfo is read only after the edit so it describes the changed widget.
     */
    @Override
    protected void onButtonReplaceAllClicked(TextSearchData textSearchData)
    {
        assert textSearchData != null && textSearchData instanceof OffsetBasedTextSearchData : "Unexpected class in method 'onButtonReplaceAllClicked': "
                + textSearchData;

        final OffsetBasedTextSearchData offsetBasedTextSearchData = (OffsetBasedTextSearchData) textSearchData;
        final int offset = replaceAll(offsetBasedTextSearchData.getSearchText(), offsetBasedTextSearchData.getCurrentOffset(),
                offsetBasedTextSearchData.isCaseSensitive(), offsetBasedTextSearchData.isWholeWord(),
                offsetBasedTextSearchData.isRegularExpression(), offsetBasedTextSearchData.getReplaceText());
        offsetBasedTextSearchData.setCurrentOffset(offset);
        offsetBasedTextSearchData.setSelectedTextInfo(getSelectedTextInfo());
    }

    /**
     * Replaces only the match that begins at the selected text's offset and does not search on.
     * The stored offset is therefore the caret position after the edit.
     */
    @Override
    protected void onButtonReplaceClicked(TextSearchData textSearchData)
    {
        assert textSearchData != null && textSearchData instanceof OffsetBasedTextSearchData : "Unexpected class in method 'onButtonReplaceClicked': "
                + textSearchData;

        final OffsetBasedTextSearchData offsetBasedTextSearchData = (OffsetBasedTextSearchData) textSearchData;
        final int offset = replace(offsetBasedTextSearchData.getSearchText(), offsetBasedTextSearchData.getCurrentOffsetOfSelectedText(),
                offsetBasedTextSearchData.getCurrentOffset(), offsetBasedTextSearchData.isCaseSensitive(),
                offsetBasedTextSearchData.isWholeWord(), offsetBasedTextSearchData.isRegularExpression(),
                offsetBasedTextSearchData.getReplaceText(), false);
        offsetBasedTextSearchData.setCurrentOffset(offset);
        offsetBasedTextSearchData.setSelectedTextInfo(getSelectedTextInfo());
    }

    /**
     * Same as a single replace but passes find as true. The stored offset becomes the end of the
     * next match, searching from the caret and wrapping once, or the caret offset if nothing
     * matches.
     */
    @Override
    protected void onButtonReplaceFindClicked(TextSearchData textSearchData)
    {
        assert textSearchData != null && textSearchData instanceof OffsetBasedTextSearchData : "Unexpected class in method 'onButtonReplaceFindClicked': "
                + textSearchData;

        final OffsetBasedTextSearchData offsetBasedTextSearchData = (OffsetBasedTextSearchData) textSearchData;
        final int offset = replace(offsetBasedTextSearchData.getSearchText(), offsetBasedTextSearchData.getCurrentOffsetOfSelectedText(),
                offsetBasedTextSearchData.getCurrentOffset(), offsetBasedTextSearchData.isCaseSensitive(),
                offsetBasedTextSearchData.isWholeWord(), offsetBasedTextSearchData.isRegularExpression(),
                offsetBasedTextSearchData.getReplaceText(), true);
        offsetBasedTextSearchData.setCurrentOffset(offset);
        offsetBasedTextSearchData.setSelectedTextInfo(getSelectedTextInfo());
    }

    /**
     * findText ends up in the find below, which selects the match and returns its end offset, so
     * the next Find continues after the current hit.
     */
    @Override
    protected void onButtonFindClicked(TextSearchData textSearchData)
    {
        assert textSearchData != null && textSearchData instanceof OffsetBasedTextSearchData : "Unexpected class in method 'onButtonFindClicked': "
                + textSearchData;

        final OffsetBasedTextSearchData offsetBasedTextSearchData = (OffsetBasedTextSearchData) textSearchData;
        final int offset = findText(offsetBasedTextSearchData.getSearchText(), offsetBasedTextSearchData.getCurrentOffset(),
                offsetBasedTextSearchData.isCaseSensitive(), offsetBasedTextSearchData.isWholeWord(),
                offsetBasedTextSearchData.isRegularExpression());
        offsetBasedTextSearchData.setCurrentOffset(offset);
        offsetBasedTextSearchData.setSelectedTextInfo(getSelectedTextInfo());
    }

    /**
     * The position is refreshed from the widget before searching, so the search starts at the
     * caret's current place rather than a stale stored offset. Unlike Find, the selection info is
     * not refreshed here.
     */
    @Override
    protected void onRevealNextOccurrence(TextSearchData textSearchData)
    {
        assert textSearchData != null && textSearchData instanceof OffsetBasedTextSearchData : "Unexpected class in method 'onRevealNextOccurrence': "
                + textSearchData;

        final OffsetBasedTextSearchData offsetBasedTextSearchData = (OffsetBasedTextSearchData) textSearchData;
        offsetBasedTextSearchData.setCurrentOffset(getCurrentSearchPosition());

        final int offset = findText(offsetBasedTextSearchData.getSearchText(), offsetBasedTextSearchData.getCurrentOffset(),
                offsetBasedTextSearchData.isCaseSensitive(), offsetBasedTextSearchData.isWholeWord(),
                offsetBasedTextSearchData.isRegularExpression());

        offsetBasedTextSearchData.setCurrentOffset(offset);
    }

    /**
     * Brings the data in line with the widget's current selection and search position when the
     * handler attaches to it.
     */
    @Override
    protected void onConnect(TextSearchData textSearchData)
    {
        assert textSearchData != null : "Parameter 'textSearchData' of method 'onConnect' must not be null";

        final OffsetBasedTextSearchData offsetBasedTextSearchData = (OffsetBasedTextSearchData) textSearchData;
        offsetBasedTextSearchData.setSelectedTextInfo(getSelectedTextInfo());
        offsetBasedTextSearchData.setCurrentOffset(getCurrentSearchPosition());
    }

    /**
     * The search text is reset to whatever is selected now; the subclass must return an
     * OffsetBasedSelectedTextInfo here or the cast fails.
     */
    @Override
    protected void onReset(TextSearchData textSearchData)
    {
        assert textSearchData != null && textSearchData instanceof OffsetBasedTextSearchData : "Unexpected class in method 'onReset': "
                + textSearchData;

        final OffsetBasedTextSearchData offsetBasedTextSearchData = (OffsetBasedTextSearchData) textSearchData;
        final OffsetBasedSelectedTextInfo selectedTextInfo = (OffsetBasedSelectedTextInfo) getSelectedTextInfo();
        offsetBasedTextSearchData.setSearchText(selectedTextInfo.getSelectedText());
        offsetBasedTextSearchData.setSelectedTextInfo(selectedTextInfo);
        offsetBasedTextSearchData.setCurrentOffset(getCurrentSearchPosition());
    }

    @Override
    protected abstract SelectedTextInfo getSelectedTextInfo();

    @Override
    protected abstract int calculatePositionForFind();

    /**
     * Besides returning the subclass's position, this stores it through setCurrentSearchPosition,
     * so every caller also updates that base-class state.
     */
    @Override
    protected int getCurrentSearchPosition()
    {
        final int findInfo = calculatePositionForFind();
        setCurrentSearchPosition(findInfo);

        return findInfo;
    }

    /**
     * New data starts with the current selection as its search text; selectedTextInfo must be
     * offset-based for the cast to succeed.
     */
    @Override
    protected TextSearchData createTextSearchData(SelectedTextInfo selectedTextInfo)
    {
        return new OffsetBasedTextSearchData(selectedTextInfo.getSelectedText(), getCurrentSearchPosition(),
                (OffsetBasedSelectedTextInfo) selectedTextInfo);
    }

    /**
     * Replace the search text by the new text and optionally search the old text again.
     *
     * @param searchText The text to search
     * @param startOffsetOfSearchText The position where searchText must be replaced
     * @param newText The new text to replace the searchText
     * @param currentOffset The offset to start from
     * @param find if true the next occurrence will be selected
     * @return The caret offset after replacing, or the result of searching again if find is true
     */
    private int replace(String searchText, int startOffsetOfSearchText, int currentOffset, boolean caseSensitive, boolean wholeWord,
            boolean regex, String newText, boolean find)
    {
        // Only reorders the arguments into the private overload further down.
        return replace(startOffsetOfSearchText, currentOffset, searchText, caseSensitive, wholeWord, regex, newText, find);
    }

    private final int replaceAll(String searchText, int currentOffset, boolean caseSensitive, boolean wholeWord, boolean regex,
            String newText)
    {
        // Only reorders the arguments into the private replaceAll overload further down.
        return replaceAll(currentOffset, searchText, caseSensitive, wholeWord, regex, newText);
    }

    @Override
    public boolean supportsReplace()
    {
        return m_supportsReplace;
    }

    /**
     * Replace is offered only when the current selection is what the search would match and
     * replacing it would change it.
     */
    @Override
    public boolean isReplacePossible(TextSearchData textSearchData)
    {
        assert textSearchData != null : "Parameter 'textSearchData' of method 'isReplacePossible' must not be null";

        if (!m_supportsReplace)
        {
            return false;
        }

        // An empty selection is rejected, and so is a selection that isWord does not accept when
        // whole-word mode is on.
        if (!textSearchData.isFindPossible() || textSearchData.getSelectedTextInfo().isEmpty()
                || (textSearchData.isWholeWord() && !textSearchData.getSelectedTextInfo().isWord()))
        {
            return false;
        }

        final String selectedText = textSearchData.getSelectedTextInfo().getSelectedText();
        final String searchText = textSearchData.getSearchText();

        // In plain mode the selection must equal the search text exactly, or equal it after
        // lowercasing both when case is ignored.
        if (!textSearchData.isRegularExpression())
        {
            if (textSearchData.isCaseSensitive())
            {
                return selectedText.equals(searchText);
            }
            else
            {
                return selectedText.toLowerCase().equals(searchText.toLowerCase());
            }
        }

        try
        {
            // In regex mode the pattern is applied to the selection alone and a replacement is
            // tried. For example, selection "abc", pattern "b" and replacement "x" give "axc",
            // which differs, so the answer is true. If nothing matches, replaceFirst returns the
            // selection unchanged and the answer is false.
            final Matcher matcher = createMatcher(selectedText, searchText, textSearchData.isCaseSensitive(), false, true);
            try
            {
                final String replacement = matcher.replaceFirst(escapeReplacementText(textSearchData.getReplaceText()));
                return !selectedText.equals(replacement);
            }
            catch (Exception e)
            {
            }

            return false;

        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Searches the whole widget text from currentOffset and wraps to the start once. For example,
     * with "ab ab", search "ab" and offset 4, nothing is found from 4, so the retry from 0 selects
     * 0..2 and returns 2. If no match exists at all, currentOffset comes back unchanged.
     */
    @Override
    protected int find(int currentOffset, String searchText, boolean caseSensitive, boolean wholeWord, boolean regexp)
    {
        assert searchText != null && searchText.length() > 0 : "Parameter 'searchText' of method 'findOrReplaceText2' must not be empty";

        final String content = m_styledText.getText();

        final Matcher matcher = createMatcher(content, searchText, caseSensitive, wholeWord, regexp);
        int newOffset = find(m_styledText, currentOffset, content, searchText, matcher, true);
        // Skipping the retry when the search already began at 0 avoids repeating the same pass.
        final boolean fromOffsetZero = currentOffset == 0;

        if (newOffset == -1 && !fromOffsetZero)
        {
            newOffset = find(m_styledText, 0, content, searchText, matcher, true);
        }

        return newOffset == -1 ? currentOffset : newOffset;
    }

    /**
     * Returns the end offset of the first match at or after currentOffset, or -1 if there is none.
     * Matcher.find(int) resets the matcher first, so one matcher can be reused for both passes.
     */
    private int find(StyledText source, int currentOffset, String content, String searchText, Matcher matcher, boolean setSelection)
    {
        assert source != null : "Parameter 'source' of method 'find' must not be null";
        assert currentOffset >= 0 : "Offset negative";
        assert content != null : "Parameter 'content' of method 'find' must not be null";
        assert searchText != null : "Parameter 'searchText' of method 'find' must not be null";
        assert matcher != null : "Parameter 'matcher' of method 'find' must not be null";

        if (matcher.find(currentOffset))
        {
            currentOffset = matcher.end();
            if (setSelection)
            {
                source.setSelection(matcher.start(), matcher.end());
            }
            return currentOffset;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Finds the match again, starting at the selected text's offset, to locate what to replace;
     * the assertions require such a match to exist.
     */
    private int replace(int startOffsetOfSearchText, int currentOffset, String searchText, boolean caseSensitive, boolean wholeWord,
            boolean regex, String newText, boolean find)
    {
        assert currentOffset >= 0 : "Offset negative";
        assert searchText != null && searchText.length() > 0 : "Parameter 'searchText' of method 'replace' must not be empty";
        assert newText != null : "Parameter 'newText' of method 'replace' must not be null";
        assert !searchText.equals(newText) : "Search text equals new text";

        final String content = m_styledText.getText();
        final int searchTextLength = searchText.length();

        final Matcher matcher = createMatcher(content, searchText, caseSensitive, wholeWord, regex);
        final int endOffsetOfMatch = find(m_styledText, startOffsetOfSearchText, content, searchText, matcher, true);
        assert endOffsetOfMatch != -1 : "No match";

        m_styledText.setRedraw(false);
        if (!regex)
        {
            // Plain mode assumes the match is as long as searchText, so its start is the end minus
            // that length. For example, "foo" ending at 10 starts at 7. The replacement is
            // inserted literally apart from the line-separator expansion.
            final int startOffset = endOffsetOfMatch - searchTextLength;
            m_styledText.replaceTextRange(startOffset, searchTextLength, escapeReplacementText(newText));
        }
        else
        {
            // In regex mode only the matched substring is matched again and rewritten, so group
            // references such as $1 expand against that piece. For example, "(a)b" with "$1c"
            // turns "ab" into "ac", and only that range of the widget changes.
            final MatchResult matchResult = matcher.toMatchResult();
            final String match = content.substring(matchResult.start(), matchResult.end());
            final Matcher regexMatcher = createMatcher(match, searchText, caseSensitive, wholeWord, regex);
            final String replacement = regexMatcher.replaceFirst(escapeReplacementText(newText));

            m_styledText.replaceTextRange(matchResult.start(), match.length(), replacement);
        }
        m_styledText.setRedraw(true);

        //the styled text has now the new calculated caret position
        final int newOffset = m_styledText.getCaretOffset();
        if (!find)
        {
            return newOffset;
        }

        // With find set, the next search starts from the caret after the edit and uses the
        // wrapping find above, so it can land on an earlier occurrence.
        return find(newOffset, searchText, caseSensitive, wholeWord, regex);
    }

    /**
     * currentOffset plays no part in the search; the whole text is matched. It only decides the
     * returned offset.
     */
    private int replaceAll(int currentOffset, String searchText, boolean caseSensitive, boolean wholeWord, boolean regex,
            String newText)
    {
        assert currentOffset >= 0 : "Offset negative";
        assert searchText != null && searchText.length() > 0 : "Parameter 'searchText' of method 'replace' must not be empty";
        assert newText != null : "Parameter 'newText' of method 'replaceAll' must not be null";
        assert !searchText.equals(newText) : "Search text equals new text";

        final String currentContent = m_styledText.getText();
        final Matcher matcher = createMatcher(currentContent, searchText, caseSensitive, wholeWord, regex);

        m_styledText.setRedraw(false);
        // In regex mode the replacement stays unquoted, so $1 and similar group references keep
        // their meaning.
        final String replacementText = regex ? escapeReplacementText(newText) : Matcher.quoteReplacement(escapeReplacementText(newText));
        // Matcher.replaceAll treats $ and backslashes in the replacement as group references and
        // escapes, so for a plain-text search the replacement is quoted first. The whole text is
        // replaced in a single setText.
        final String replaceContent = matcher.replaceAll(replacementText);
        m_styledText.setText(replaceContent);
        m_styledText.setRedraw(true);

        // Clamps the offset to the last index of the new text. For example, offset 50 with a
        // 30-character result returns 29; an empty result gives -1.
        return currentOffset > replaceContent.length() - 1 ? replaceContent.length() - 1 : currentOffset;
    }

    /**
     * Lets the user type a line break as backslash-R. Because this runs before Matcher parses the
     * replacement, the inserted separator is treated as ordinary text.
     */
    private String escapeReplacementText(String text)
    {
        return text.replace("\\R", StringUtility.LINE_SEPARATOR);
    }

    /**
     * Exposes the widget to subclasses, which compute the selection info and the search position
     * from it.
     */
    protected final StyledText getStyledText()
    {
        return m_styledText;
    }
}
