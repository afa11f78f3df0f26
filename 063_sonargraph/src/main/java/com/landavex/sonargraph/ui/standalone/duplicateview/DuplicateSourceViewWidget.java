/*
 * Source viewer used by the duplicate code view to show a file and mark a duplicated block in it.
 * highlightDuplicateBlock paints a block's line range in a secondary highlight color and its
 * matching lines in a primary one, and clearDuplicateBlock sets every line back to the default
 * background. getLinesSubsetWithEndTrim returns a range of lines as trimmed strings. Syntax
 * highlighting is handed to the language provider obtained from the base widget.
 */
package com.landavex.sonargraph.ui.standalone.duplicateview;

import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.sourceview.LanguageBasedSourceViewWidget;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

final class DuplicateSourceViewWidget extends LanguageBasedSourceViewWidget
{
    DuplicateSourceViewWidget(Composite parent, IWorkbenchView workbenchView)
    {
        super(parent, workbenchView);
    }

    void clearDuplicateBlock()
    {
        final StyledText sourceWidget = getSourceWidget();
        final int numberOfLines = sourceWidget.getLineCount();
        // Resets each line one at a time, which also removes the colors left by an earlier
        // highlightDuplicateBlock call.
        for (int i = 0; i < numberOfLines; i++)
        {
            sourceWidget.setLineBackground(i, 1, UiResourceManager.getInstance().getBackgroundColor());
        }
    }

    /**
     * Takes one-based line numbers and returns an empty list when no source is shown or the
     * computed offsets fail the range checks.
     */
    List<String> getLinesSubsetWithEndTrim(int startLine, int endLine)
    {
        final StyledText source = getSourceWidget();
        if (!isSourceAvailable())
        {
            return Collections.emptyList();
        }
        final int start = getOffsetAtLine(startLine - 1);
        final int end = getOffsetAtLine(endLine - 2);
        // A -1 offset marks a line that could not be resolved; the other checks keep the getText
        // range inside the widget's text.
        if ((start != -1) && (end != -1) && (source.getLineCount() >= endLine - 2) && (start >= 0) && (end <= source.getCharCount()))
        {
            // Each line of the extracted text is trimmed at both ends before being returned.
            final List<String> chunk = StringUtility.toList(source.getText(start, end));
            assert chunk != null && !chunk.isEmpty() : "'chunk' of method 'getLinesSubsetWithEndTrim' must not be empty";
            final List<String> subList = new ArrayList<>(chunk.size());
            for (String next : chunk)
            {
                subList.add(next.trim());
            }
            return subList;
        }
        return Collections.emptyList();

    }

    /**
     * base and length are one-based line numbers, with length used as the end of the painted
     * range; matchingLines holds offsets relative to base. Nothing is painted when matchingLines
     * is null or empty.
     */
    void highlightDuplicateBlock(int base, int length, Set<Integer> matchingLines)
    {
        if ((matchingLines == null) || matchingLines.isEmpty())
        {
            //nothing to do
            return;
        }
        final StyledText sourceWidget = getSourceWidget();

        //SWT counts lines from zero, Eclipse from 1
        base--;
        length--;

        for (int i = base; i < length; i++)
        {
            sourceWidget.setLineBackground(i, 1, UiResourceManager.getInstance().getTextHighlightSecondaryColor());
        }
        for (Integer i : matchingLines)
        {
            sourceWidget.setLineBackground(base + i, 1, UiResourceManager.getInstance().getTextHighlightPrimaryColor());
        }
    }

    @Override
    protected void calculateStyleRangesForSyntaxHighlighting(final String content, final IFileType fileType)
    {
        assert content != null : "Parameter 'content' of method 'performSyntaxHighlighting' must not be null";

        // Passes this widget, the content and the file type to the language provider, which does
        // the highlighting.
        final ILanguageProvider languageProvider = getLanguageProvider();
        languageProvider.accept(this, content, fileType);
    }
}
