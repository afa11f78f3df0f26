package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.List;

/**
 * Formatting contract whose behavior is controlled by the FormatterOptions returned from
 * getOptions().
 */
public interface IFormatter
{
    public FormatterOptions getOptions();

    /**
     * The string used for one indentation level, derived from the options.
     */
    public String getTabString();

    /**
     * Returns the indentation to insert after a line break at the given offset of the source, and
     * the caret offset after the insertion.
     */
    public Pair<String, Integer> getIndentationAfterNewline(String source, int offset);

    /**
     * Formats the given data and returns the result.
     * Formatting consists of adding new line breaks, or removing new line breaks and adjusting 
     * block indentation of a list of {@link String}s each representing one line.
     * It is independent from the line breaks already present in the data.
     * @param data string to be formatted.
     * @return formatted string
     */
    public String format(String data);

    /**
     * Computes the offset caused by inserting <code>newPart</code> into an enclosing String with formatting.
     *
     * @param posInParent    Position in parent, at which <code>newPart</code> is to be inserted.
     * @param parent         Parent string.
     * @param newPart        String to be inserted into parent at <code>posInParent</code>.
     * @return computed offset
     */
    public int computeOffset(int posInParent, String parent, String newPart);

    /**
     * Removes the indentation of the given block of text.
     *
     * @param text The input text.
     * @return The text with removed indentation.
     */
    public String removeBlockIndentation(List<String> text);

}
