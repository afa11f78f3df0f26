/*
 * Provides the search handler base with a StyledText's current selection as the search seed and
 * the caret offset as the start position for find.
 */
package com.landavex.sonargraph.ui.swt.base.textsearch;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/**
 * Text search over a plain StyledText. The selected text info is read from the widget's selection
 * and the search starts at the caret.
 */
public final class StyledTextBasedTextSearchHandler extends SourceBasedTextSearchHandler
{
    public StyledTextBasedTextSearchHandler(final StyledText styledText, final boolean supportsReplace, final String connectedTo)
    {
        super(styledText, supportsReplace, connectedTo);
    }

    @Override
    protected SelectedTextInfo getSelectedTextInfo()
    {
        final StyledText styledText = getStyledText();
        final String selectedText = styledText.getSelectionText();
        if (selectedText.isEmpty())
        {
            return OffsetBasedSelectedTextInfo.NO_SELECTION;
        }

        // The selection counts as a word only if every character is a Java identifier part, and
        // the loop stops at the first one that is not: "foo_1" is a word, "a b" is not.
        boolean isWord = true;
        for (int i = 0; i < selectedText.length() && isWord; i++)
        {
            isWord = Character.isJavaIdentifierPart(selectedText.charAt(i));
        }
        final Point selection = styledText.getSelection();
        // The offset is the selection start, and one is added to StyledText's zero-based line
        // index to give a one-based line.
        return new OffsetBasedSelectedTextInfo(selectedText, selection.x, isWord, styledText.getLineAtOffset(selection.x) + 1);
    }

    @Override
    protected int calculatePositionForFind()
    {
        assert canConnect() : "no longer connected";
        return getStyledText().getCaretOffset();
    }
}
