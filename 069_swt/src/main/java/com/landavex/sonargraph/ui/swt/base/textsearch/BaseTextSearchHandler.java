/*
 * Provides the shared core of a find-and-replace handler built on java.util.regex. Search text is
 * either escaped into a literal pattern or used as a regular expression, and search and
 * replacement expressions can be checked without throwing. Callers use getTextSearchData, which
 * asks the subclass for the current selection and turns it into search data, and
 * updateTextSearchData, which forwards each UpdateOperation to exactly one abstract hook. The last
 * position returned by find and a flag requesting new find information are kept as instance state,
 * changed only through their accessors.
 */
package com.landavex.sonargraph.ui.swt.base.textsearch;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class BaseTextSearchHandler implements ITextSearchHandler
{
    /**
     * Each character listed here gets a backslash in front of it, so literal search text loses any
     * regex meaning once put into a pattern.
     */
    private static final String TO_BE_ESCAPED = "\\.{}[]$()+*-?^$|"; //$NON-NLS-1$
    /**
     * The boundary sits inside a capturing group, so a whole-word pattern gains two extra groups,
     * both matching empty text.
     */
    private final static String WORD_BOUNDARY = "(\\b)"; //$NON-NLS-1$
    private final String m_connectedTo;
    /**
     * Holds whatever findText last got from find, or the value given to setCurrentSearchPosition;
     * it starts at 0.
     */
    private int m_currentPositionForSearch;
    /**
     * Set by requestNewFindInfo, cleared by notRequestNewFindInfo and read by needsNewFindInfo; it
     * starts false.
     */
    private boolean m_newFindInfo = false;

    public BaseTextSearchHandler(String connectedTo)
    {
        assert connectedTo != null && connectedTo.length() > 0 : "Parameter 'connectedTo' of method 'BaseTextSearchHandler' must not be empty"; //$NON-NLS-1$
        m_connectedTo = connectedTo;
    }

    /**
     * Walks the input one character at a time and copies each character, adding a backslash before
     * any character found in TO_BE_ESCAPED; for example "a+b" becomes "a\+b", and empty input
     * gives an empty string.
     */
    private static String escape(String input)
    {
        assert input != null : "Parameter 'input' of method 'escape' must not be null"; //$NON-NLS-1$

        final StringBuilder escapedInput = new StringBuilder();
        for (int i = 0; i < input.length(); i++)
        {
            final char c = input.charAt(i);
            if (TO_BE_ESCAPED.indexOf(c) != -1)
            {
                escapedInput.append("\\"); //$NON-NLS-1$
                escapedInput.append(c);
            }
            else
            {
                escapedInput.append(c);
            }
        }

        return escapedInput.toString();
    }

    /**
     * Returns a matcher over content that has not searched yet; callers run find or matches on it
     * themselves.
     */
    protected final Matcher createMatcher(String content, String searchText, boolean caseSensitive, boolean wholeWord, boolean regex)
    {
        assert content != null : "Parameter 'content' of method 'createMatcher' must not be null"; //$NON-NLS-1$
        assert searchText != null : "Parameter 'searchText' of method 'createMatcher' must not be null"; //$NON-NLS-1$

        Pattern pattern;
        if (!regex)
        {
            final String escapedSearchText = escape(searchText);
            // For example, a whole-word search for "a.b" gives the pattern "(\b)a\.b(\b)", so
            // "xa.b" does not match but " a.b " does.
            final String usedPattern = wholeWord ? WORD_BOUNDARY + escapedSearchText + WORD_BOUNDARY : escapedSearchText;
            // CASE_INSENSITIVE without UNICODE_CASE folds only US-ASCII letters.
            pattern = caseSensitive ? Pattern.compile(usedPattern) : Pattern.compile(usedPattern, Pattern.CASE_INSENSITIVE);
        }
        else
        {
            // The search text goes to the compiler unchanged, so malformed input throws
            // PatternSyntaxException here; isValidRegularSearchExpression reports the same problem
            // as an error instead.
            pattern = caseSensitive ? Pattern.compile(searchText) : Pattern.compile(searchText, Pattern.CASE_INSENSITIVE);
        }

        return pattern.matcher(content);
    }

    @Override
    public ValidationResult isValidRegularSearchExpression(String regex)
    {
        assert regex != null : "Parameter 'regex' of method 'isValidRegularExpression' must not be null"; //$NON-NLS-1$

        // The result starts out valid and only becomes invalid if the compiler's error message is
        // added to it.
        final ValidationResult result = new ValidationResult(true);

        try
        {
            Pattern.compile(regex);
        }
        catch (final PatternSyntaxException ex)
        {
            result.addError(ex.getMessage());
        }

        return result;
    }

    /**
     * Checks a replacement string by running a real replaceFirst against textToMatch, so errors
     * such as a reference to a missing group show up as validation errors. The pattern is always
     * compiled case-sensitively here.
     */
    @Override
    public ValidationResult isValidRegularReplaceExpression(String searchText, String replacement, String textToMatch)
    {
        assert searchText != null : "Parameter 'searchText' of method 'isValidRegularReplaceExpression' must not be null"; //$NON-NLS-1$
        assert replacement != null : "Parameter 'replacement' of method 'isValidRegularReplaceExpression' must not be null"; //$NON-NLS-1$
        assert textToMatch != null : "Parameter 'textToMatch' of method 'isValidRegularReplaceExpression' must not be null"; //$NON-NLS-1$

        final ValidationResult result = new ValidationResult(true);
        try
        {
            final Pattern pattern = Pattern.compile(searchText);
            final Matcher matcher = pattern.matcher(textToMatch);

            try
            {
                // Matcher.replaceFirst returns the text unchanged when nothing matches, so the
                // replacement is only parsed and checked when textToMatch contains a match.
                matcher.replaceFirst(replacement);
            }
            catch (final Exception ex)
            {
                result.addError(ex.getMessage());
            }
        }
        catch (final Exception ex)
        {
            //Invalid search expressions are reported by isValidRegularSearchExpression()
        }
        return result;
    }

    /**
     * Asks the subclass for the current selection first and then lets it build the search data
     * from that selection.
     */
    @Override
    public final TextSearchData getTextSearchData()
    {
        final SelectedTextInfo selectedTextInfo = getSelectedTextInfo();
        return createTextSearchData(selectedTextInfo);
    }

    /**
     * Maps each UpdateOperation to one subclass hook and passes textSearchData on unchanged; any
     * value not handled fails the assertion when assertions are enabled, and is otherwise ignored.
     */
    @Override
    public final void updateTextSearchData(TextSearchData textSearchData, UpdateOperation updateOperation)
    {
        assert textSearchData != null : "Parameter 'textSearchData' of method 'updateTextSearchData' must not be null"; //$NON-NLS-1$
        assert updateOperation != null : "Parameter 'updateOperation' of method 'updateTextSearchData' must not be null"; //$NON-NLS-1$

        switch (updateOperation)
        {
            case RESET:
                onReset(textSearchData);
                break;

            case CONNECT:
                onConnect(textSearchData);
                break;

            case REVEAL_NEXT_OCCURRENCE:
                onRevealNextOccurrence(textSearchData);
                break;

            case BUTTON_FIND_CLICKED:
                onButtonFindClicked(textSearchData);
                break;

            case BUTTON_REPLACE_FIND_CLICKED:
                onButtonReplaceFindClicked(textSearchData);
                break;

            case BUTTON_REPLACE_CLICKED:
                onButtonReplaceClicked(textSearchData);
                break;

            case BUTTON_REPLACE_ALL_CLICKED:
                onButtonReplaceAllClicked(textSearchData);
                break;

            case CHECK_CASE_SENSITIVE_CLICKED:
                onCheckCaseSensitiveClicked(textSearchData);
                break;

            case CHECK_WHOLE_WORD_CLICKED:
                onCheckWholeWordClicked(textSearchData);
                break;

            case CHECK_REGULAR_EXPRESSION_CLICKED:
                onCheckRegularExpressionClicked(textSearchData);
                break;

            default:
                assert false : "Unexpected updateOperation '" + updateOperation + "'"; //$NON-NLS-1$ //$NON-NLS-2$
                break;
        }
    }

    protected abstract void onCheckWholeWordClicked(TextSearchData textSearchData);

    protected abstract void onCheckCaseSensitiveClicked(TextSearchData textSearchData);

    protected abstract void onCheckRegularExpressionClicked(TextSearchData textSearchData);

    protected abstract void onButtonReplaceAllClicked(TextSearchData textSearchData);

    protected abstract void onButtonReplaceClicked(TextSearchData textSearchData);

    protected abstract void onButtonReplaceFindClicked(TextSearchData textSearchData);

    protected abstract void onButtonFindClicked(TextSearchData textSearchData);

    protected abstract void onRevealNextOccurrence(TextSearchData textSearchData);

    protected abstract void onConnect(TextSearchData textSearchData);

    protected abstract void onReset(TextSearchData textSearchData);

    /**
     * Whatever index this returns, findText stores it as the current search position.
     */
    protected abstract int find(int currentIndex, String searchText, boolean caseSensitive, boolean wholeWord, boolean regex);

    /**
     * Passes the arguments on to find in its parameter order, records the result so
     * getCurrentSearchPosition returns it later, and returns that same result.
     */
    protected final int findText(String searchText, int currentSearchPosition, boolean caseSensitive, boolean wholeWord, boolean regex)
    {
        m_currentPositionForSearch = find(currentSearchPosition, searchText, caseSensitive, wholeWord, regex);
        return m_currentPositionForSearch;
    }

    protected int getCurrentSearchPosition()
    {
        return m_currentPositionForSearch;
    }

    protected void setCurrentSearchPosition(int currentSearchPosition)
    {
        m_currentPositionForSearch = currentSearchPosition;
    }

    /**
     * Final, so subclasses cannot change how the flag is set.
     */
    public final void requestNewFindInfo()
    {
        m_newFindInfo = true;
    }

    @Override
    public final void notRequestNewFindInfo()
    {
        m_newFindInfo = false;
    }

    @Override
    public final boolean needsNewFindInfo()
    {
        return m_newFindInfo;
    }

    @Override
    public final String getConnectedTo()
    {
        return m_connectedTo;
    }

    /**
     * Joins the escaped lines with \R, which matches any line break, so a multi-line selection can
     * be searched across line endings. Empty lines keep their line break. For example, ["a.b", "c"] gives
     * "a\.b\Rc".
     */
    public static String escapeLinesForRegexp(List<String> lines)
    {
        assert lines != null : "Parameter 'lines' of method 'escapeLinesForRegexp' must not be null"; //$NON-NLS-1$
        final StringBuilder result = new StringBuilder();

        // Each non-empty line is escaped with escape, and empty lines add nothing of their own.
        for (int i = 0; i < lines.size(); i++)
        {
            final String next = lines.get(i);
            if (next.length() != 0)
            {
                result.append(escape(next));
            }
            // A separator goes only between lines, so ["a", ""] gives "a\R" and an empty list
            // gives an empty string.
            if (i < lines.size() - 1)
            {
                result.append("\\R"); //$NON-NLS-1$
            }
        }

        return result.toString();
    }

    /**
     * Called by getTextSearchData before createTextSearchData, which receives the info returned
     * here.
     */
    protected abstract SelectedTextInfo getSelectedTextInfo();

    protected abstract int calculatePositionForFind();

    protected abstract TextSearchData createTextSearchData(SelectedTextInfo selectedTextInfo);
}
