package com.landavex.sonargraph.ui.swt.base.textsearch;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

/**
 * Interface for classes providing support for search in text and text replace in objects
 */

public interface ITextSearchHandler
{
    /**
     * BaseTextSearchHandler.updateTextSearchData passes most constants to one on... hook each.
     */
    public enum UpdateOperation
    {
        /**
         * To be called when the search data should be reset.
         */
        RESET,
        /**
         * To be called when the handler gets connected.
         */
        CONNECT,

        /**
         * To be called when control is transferred to the next occurrence action. 
         */
        REVEAL_NEXT_OCCURRENCE,
        /**
         * To be called when the "Find" button has been clicked. 
         */
        BUTTON_FIND_CLICKED,

        /**
         * To be called when the "Replace Find" button has been clicked. 
         */
        BUTTON_REPLACE_FIND_CLICKED,

        /**
         * To be called when the "Replace" button has been clicked. 
         */
        BUTTON_REPLACE_CLICKED,

        /**
         * To be called when the "Replace All" button has been clicked. 
         */
        BUTTON_REPLACE_ALL_CLICKED,

        /**
         * To be called when the "Case sensitive" checkbox has been clicked. 
         */
        CHECK_CASE_SENSITIVE_CLICKED,

        /**
         * To be called when the replace text has been modified. 
         */
        REPLACE_TEXT_MODIFIED,

        /**
         * To be called when the "Whole Word" checkbox has been clicked. 
         */
        CHECK_WHOLE_WORD_CLICKED,

        /**
         * To be called when the "Regular Expression" checkbox has been clicked. 
         */
        CHECK_REGULAR_EXPRESSION_CLICKED;
    }

    /**
     * True if the handler offers replace operations. IndexBasedTextSearchHandler always returns
     * false.
     */
    boolean supportsReplace();

    /**
     * @return The TextSearchData of the ITextSearchHandler
     */
    TextSearchData getTextSearchData();

    /**
     * Update the TextSearchData
     * @param textSearchData the TextSearchData to update
     * @param updateOperation determines the current operation
     */
    void updateTextSearchData(TextSearchData textSearchData, UpdateOperation updateOperation);

    /**
     * @param textSearchData for compatibility check
     * @return true, if the given TextSearchData is compatible with the desired data
     */
    boolean isTextSearchDataCompatible(TextSearchData textSearchData);

    /**
     * Clears the request for a refresh
     */
    void notRequestNewFindInfo();

    /**
     * @return true if the find info should be refreshed at the next find request
     */
    boolean needsNewFindInfo();

    /**
     * @return the name of what the ITextSearchHandler is connected to
     */
    String getConnectedTo();

    /**
     * Determines if the ITextSearchHandler is connectable
     * @return true if the ITextSearchHandler can connect
     */
    boolean canConnect();

    /**
     * Checked per search data. IndexBasedTextSearchHandler returns false for all data.
     */
    boolean isReplacePossible(TextSearchData textSearchData);

    /**
     * Tests if the parameter is a valid regular search expression. As a "regular search expression" is tested the functionality  
     * available with {@link java.util.regex.Pattern#compile(String)}.
     * @param regex The regarded search expression
     * @return a ValidationResult showing whether the search expression is valid. 
     */
    default ValidationResult isValidRegularSearchExpression(String regex)
    {
        assert regex != null : "Parameter 'regex' of method 'isValidRegularExpression' must not be null"; //$NON-NLS-1$

        return new ValidationResult(false);
    }

    /**
     * Tests if the combination of searchText and replacement is a valid regular expression for a replace operation. 
     * @param searchText the regular search expression
     * @param replacement the replacement expression
     * @param textToMatch is the text on which the replacement is planned. The text is needed to check whether or not some replacement patterns like "\\1" in the replacement are correct
     * @return a ValidationResult showing whether the regular expressions are valid for a replace operation. 
     */
    default ValidationResult isValidRegularReplaceExpression(String searchText, String replacement, String textToMatch)
    {
        assert searchText != null : "Parameter 'searchText' of method 'isValidRegularReplaceExpression' must not be null"; //$NON-NLS-1$
        assert replacement != null : "Parameter 'replacement' of method 'isValidRegularReplaceExpression' must not be null"; //$NON-NLS-1$
        assert textToMatch != null : "Parameter 'textToMatch' of method 'isValidRegularReplaceExpression' must not be null"; //$NON-NLS-1$

        return new ValidationResult(false);
    }
}
