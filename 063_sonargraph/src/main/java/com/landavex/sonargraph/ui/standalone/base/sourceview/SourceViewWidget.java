/*
 * Shows a source file's text in a StyledText next to a ruler canvas that paints line numbers and
 * per-line markers. The text is colored from style ranges that are collected through visitor
 * callbacks. showSource takes the given content or reads it from disk, resets all per-file state
 * through clear, and lets the subclass compute highlighting; its visit and reset callbacks append
 * to m_styleRanges. Later, when StyledText paints a line, lineGetStyle cuts those ranges down to
 * that line. Markers are kept per one-based line in a sorted map that the marker painter shares,
 * and hovering over the ruler turns them into a tooltip. Loading a file and zooming resize the
 * ruler so the widest line number fits.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.OffsetBasedSelectedTextInfo;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SourceViewWidget extends Composite implements MouseListener, MouseMoveListener, ISourceFileRegionVisitor, LineStyleListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SourceViewWidget.class);
    /**
     * Pixel width kept free in the ruler for the marker column. updateRulerWidth adds it to the
     * measured digit width, and the line number painter receives it.
     */
    private static final int MARKER_COLUMN_WIDTH = 16;
    /**
     * Inclusive zoom bounds. setFontHeight ignores any step that would leave the range 6 to 72.
     */
    private static final int MIN_FONT_HEIGHT = 6;
    private static final int MAX_FONT_HEIGHT = 72;

    private final boolean m_isReadOnly;
    private final Canvas m_ruler;
    private final StyledText m_sourceWidget;
    private final LineNumberPaintListener m_lineNumberPaintListener;
    /**
     * Keys are one-based line numbers, because getMarkerInfo adds 1 to the zero-based line index.
     * MarkerPaintListener holds this same map instance, so it must be cleared and filled in place,
     * never replaced.
     */
    private final Map<Integer, List<Marker>> m_lineToMarkers = new TreeMap<>();
    /**
     * Ranges are kept in the order the visitor callbacks arrive. Where they overlap, lineGetStyle
     * lets the later one win.
     */
    private final List<StyleRange> m_styleRanges = new ArrayList<>();
    /**
     * Applied after all syntax ranges, so it overrides them on the characters it covers.
     */
    private StyleRange m_hyperlinkStyleRange;
    /**
     * ON_MODIFY makes the next lineGetStyle recompute all ranges from the current text once and
     * then fall back to REGULAR.
     */
    private SyntaxHighlightMode m_syntaxHighlightMode = SyntaxHighlightMode.REGULAR;
    private FilePath m_sourceFile;
    /**
     * Height passed to getDefaultSourceFont. zoomIn and zoomOut step it by one.
     */
    private int m_fontHeight;

    public SourceViewWidget(final Composite parent, final boolean isReadOnly)
    {
        super(parent, SWT.NONE);
        assert parent != null : "Parameter 'parent' of method 'SourceViewWidget' must not be null";

        m_isReadOnly = isReadOnly;

        // Two columns: the ruler, whose width comes from the widthHint set in updateRulerWidth,
        // and the text, which takes the remaining space.
        final GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        setLayout(layout);
        setBackground(UiResourceManager.getInstance().getBackgroundColor());

        m_ruler = new Canvas(this, SWT.NONE);
        m_ruler.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        m_ruler.setForeground(UiResourceManager.getInstance().getDimmedForegroundColor());
        final GridData rulerData = new GridData(SWT.FILL, SWT.FILL, false, true);
        m_ruler.setLayoutData(rulerData);

        // Editability follows isReadOnly here. showSource turns editing off when the source is
        // unavailable and sets it back to !m_isReadOnly when text loads.
        m_sourceWidget = new StyledText(this, SWT.H_SCROLL | SWT.V_SCROLL | (isReadOnly ? SWT.READ_ONLY : SWT.NONE));
        m_sourceWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        m_sourceWidget.setEditable(!isReadOnly);
        m_sourceWidget.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        m_sourceWidget.setForeground(UiResourceManager.getInstance().getForegroundColor());
        m_fontHeight = UiResourceManager.getInstance().getDefaultSystemFontHeight();
        m_sourceWidget.setFont(UiResourceManager.getInstance().getDefaultSourceFont(m_fontHeight));
        m_sourceWidget.addLineStyleListener(this);
        m_sourceWidget.addMouseMoveListener(this);

        m_lineNumberPaintListener = new LineNumberPaintListener(m_sourceWidget, MARKER_COLUMN_WIDTH);
        m_ruler.addPaintListener(m_lineNumberPaintListener);
        m_ruler.addPaintListener(new MarkerPaintListener(m_sourceWidget, m_lineToMarkers));
        m_ruler.addMouseMoveListener(this);
        // The ruler repaints whenever the text paints or the vertical bar moves, which keeps line
        // numbers and markers in line with the scrolled text.
        m_sourceWidget.addPaintListener(event -> m_ruler.redraw());
        m_sourceWidget.getVerticalBar().addListener(SWT.Selection, event -> m_ruler.redraw());

        // With no text yet, the width is sized for the minimum of two digits.
        updateRulerWidth();
    }

    protected abstract void calculateStyleRangesForSyntaxHighlighting(String content, IFileType fileType);

    public final boolean isReadOnly()
    {
        return m_isReadOnly;
    }

    public final StyledText getSourceWidget()
    {
        return m_sourceWidget;
    }

    public final Control getMainControl()
    {
        return m_sourceWidget;
    }

    public final List<Control> getControls()
    {
        return Arrays.asList(this, m_ruler, m_sourceWidget);
    }

    public final SoftwareSystem getSoftwareSystem()
    {
        // Returns null when no WorkbenchRegistry instance exists.
        return WorkbenchRegistry.hasInstance() ? WorkbenchRegistry.getInstance().getSoftwareSystem() : null;
    }

    public final boolean isSourceAvailable()
    {
        return m_sourceFile != null;
    }

    public final FilePath getSourceFile()
    {
        return m_sourceFile;
    }

    public final String getText()
    {
        return m_sourceWidget.getText();
    }

    public final void showSource(final FilePath sourceFile, final int lineNumber, final boolean selectLine, final boolean forceRefresh,
            final String content)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'showSource' must not be null";

        // Compares by reference, so an equal but distinct FilePath object reloads. After a failed
        // load m_sourceFile stays null, so the same file is tried again on the next call.
        if (forceRefresh || sourceFile != m_sourceFile)
        {
            // Clearing first stops markers, ranges, the hyperlink range and the highlight mode of
            // the previous file from carrying over. It also sets m_sourceFile to null.
            clear();

            final String text;
            if (content != null)
            {
                text = content;
            }
            else
            {
                text = readContent(sourceFile);
            }
            // Null means the read failed. The message is shown read-only, isSourceAvailable stays
            // false, and the line jump is skipped.
            if (text == null)
            {
                m_sourceWidget.setText("Source not available: " + sourceFile.getFile().getNormalizedAbsolutePath());
                m_sourceWidget.setEditable(false);
                return;
            }

            // Must be assigned before calculateStyleRanges, which skips highlighting while no
            // source file is set.
            m_sourceFile = sourceFile;
            m_sourceWidget.setText(text);
            m_sourceWidget.setEditable(!m_isReadOnly);
            calculateStyleRanges(text);
            sourceFileShown(sourceFile);
        }

        // lineNumber is one-based. A value of 0 or less leaves the view where it is. The jump also
        // runs when no reload happened.
        if (lineNumber > 0)
        {
            gotoLine(lineNumber, selectLine);
        }
    }

    /**
     * Logs the IOException and returns null, which showSource treats as "source not available".
     */
    private static String readContent(final FilePath sourceFile)
    {
        try
        {
            return FileUtility.getFileContent(sourceFile.getFile());
        }
        catch (final IOException e)
        {
            LOGGER.warn("Failed to read source file '" + sourceFile.getFile().getNormalizedAbsolutePath() + "'", e);
            return null;
        }
    }

    /**
     * Runs only after a successful load. It refits the ruler to the new line count and repaints
     * both controls.
     */
    protected void sourceFileShown(final FilePath sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'sourceFileShown' must not be null";
        updateRulerWidth();
        m_sourceWidget.redraw();
        m_ruler.redraw();
    }

    /**
     * Drops markers as well, so callers must add markers after showSource has loaded the file.
     */
    public void clear()
    {
        m_sourceFile = null;
        m_styleRanges.clear();
        m_hyperlinkStyleRange = null;
        m_syntaxHighlightMode = SyntaxHighlightMode.REGULAR;
        m_lineToMarkers.clear();
        m_sourceWidget.setText("");
        m_ruler.setToolTipText(null);
        m_ruler.redraw();
    }

    /**
     * With no source file or empty text, the list stays empty and lines are drawn unstyled.
     */
    private void calculateStyleRanges(final String text)
    {
        m_styleRanges.clear();
        if (m_sourceFile != null && !text.isEmpty())
        {
            calculateStyleRangesForSyntaxHighlighting(text, m_sourceFile.getFileType());
        }
    }

    private void updateRulerWidth()
    {
        // Measures a string of zeros as long as the line count's digit count, using at least 10
        // lines, so there are always two or more digits. Example: 1234 lines gives "0000", and the
        // width is 16 + the pixel width of "0000" + 8.
        final String digits = Integer.toString(Math.max(m_sourceWidget.getLineCount(), 10)).replaceAll(".", "0");
        // The GC uses the text's font so the digits are measured the way they are painted. It is
        // disposed right after measuring.
        final GC gc = new GC(m_ruler);
        gc.setFont(m_sourceWidget.getFont());
        final int width = MARKER_COLUMN_WIDTH + gc.stringExtent(digits).x + 8;
        gc.dispose();
        m_lineNumberPaintListener.setWidthHint(width);
        ((GridData) m_ruler.getLayoutData()).widthHint = width;
        // The new widthHint only takes effect once the composite is laid out again.
        layout(true);
    }

    //---------------------------------------------------------------------------
    // Syntax highlighting
    //---------------------------------------------------------------------------

    protected final void setSyntaxHighlightMode(final SyntaxHighlightMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'setSyntaxHighlightMode' must not be null";
        m_syntaxHighlightMode = mode;
    }

    protected final void setHyperLinkStyleRange(final StyleRange styleRange)
    {
        assert styleRange != null : "Parameter 'styleRange' of method 'setHyperLinkStyleRange' must not be null";
        m_hyperlinkStyleRange = styleRange;
    }

    private void addStyleRange(final int startOffset, final int length, final Color foreground, final int fontStyle)
    {
        // Regions of zero or negative length are dropped, so visitors can report empty regions
        // without effect.
        if (length > 0)
        {
            m_styleRanges.add(new StyleRange(startOffset, length, foreground, null, fontStyle));
        }
    }

    @Override
    public final void visitComment(final int startOffset, final int length)
    {
        addStyleRange(startOffset, length, UiResourceManager.getInstance().getCommentColor(), SWT.NORMAL);
    }

    @Override
    public final void visitKeyword(final int startOffset, final int length)
    {
        addStyleRange(startOffset, length, UiResourceManager.getInstance().getKeywordColor(), SWT.BOLD);
    }

    @Override
    public final void visitLiteral(final int startOffset, final int length)
    {
        addStyleRange(startOffset, length, UiResourceManager.getInstance().getLiteralColor(), SWT.NORMAL);
    }

    @Override
    public final void visitHash(final int offset)
    {
        addStyleRange(offset, 1, UiResourceManager.getInstance().getHashColor(), SWT.BOLD);
    }

    @Override
    public final void visitAt(final int offset)
    {
        addStyleRange(offset, 1, UiResourceManager.getInstance().getAtColor(), SWT.BOLD);
    }

    @Override
    public final void visitAnnotation(final int startOffset, final int length, final boolean hasUnresolvedFqn)
    {
        addStyleRange(startOffset, length, hasUnresolvedFqn ? UiResourceManager.getInstance().getAnnotationInCommentColor()
                : UiResourceManager.getInstance().getAnnotationColor(), SWT.NORMAL);
    }

    @Override
    public final void resetRegion(final int startOffset, final int length)
    {
        // Adds a range with no color and normal style. Because later ranges overwrite earlier ones
        // per character, this erases earlier highlighting over the region, and lineGetStyle emits
        // nothing for it.
        addStyleRange(startOffset, length, null, SWT.NORMAL);
    }

    @Override
    public final void lineGetStyle(final LineStyleEvent event)
    {
        assert event != null : "Parameter 'event' of method 'lineGetStyle' must not be null";

        // Recomputes lazily during painting, so edits made while in ON_MODIFY are highlighted from
        // the current text.
        if (m_syntaxHighlightMode == SyntaxHighlightMode.ON_MODIFY)
        {
            calculateStyleRanges(m_sourceWidget.getText());
            m_syntaxHighlightMode = SyntaxHighlightMode.REGULAR;
        }

        final int lineStart = event.lineOffset;
        final int lineLength = event.lineText.length();
        if (lineLength == 0)
        {
            return;
        }

        // One slot per character of the line, holding the last range that covers it. Slots left
        // null stay unstyled.
        final StyleRange[] perChar = new StyleRange[lineLength];
        for (final StyleRange next : m_styleRanges)
        {
            applyToLine(next, lineStart, perChar);
        }
        if (m_hyperlinkStyleRange != null)
        {
            applyToLine(m_hyperlinkStyleRange, lineStart, perChar);
        }

        final List<StyleRange> lineStyles = new ArrayList<>();
        int i = 0;
        // Merges consecutive characters that point to the same range object into one style.
        // Example: a line at offset 100 with length 10 and a keyword at start 102, length 4 fill
        // slots 2 to 5 and yield one style at 102 with length 4.
        while (i < lineLength)
        {
            final StyleRange style = perChar[i];
            int j = i + 1;
            while (j < lineLength && perChar[j] == style)
            {
                j++;
            }
            // Emits only runs that change something visible. Reset ranges, with null color, normal
            // style and no underline, disappear so the default foreground shows.
            if (style != null && (style.foreground != null || style.fontStyle != SWT.NORMAL || style.underline))
            {
                // A clone, so setting start and length here never changes the stored range that
                // other lines still use.
                final StyleRange lineStyle = (StyleRange) style.clone();
                lineStyle.start = lineStart + i;
                lineStyle.length = j - i;
                lineStyles.add(lineStyle);
            }
            i = j;
        }
        event.styles = lineStyles.toArray(new StyleRange[lineStyles.size()]);
    }

    private static void applyToLine(final StyleRange range, final int lineStart, final StyleRange[] perChar)
    {
        // Clamps the range to its overlap with the line. Example: start 95, length 10 on a line
        // starting at 100 with 8 characters fills slots 0 to 4. A range that does not overlap
        // gives from >= to and fills nothing.
        final int from = Math.max(range.start, lineStart);
        final int to = Math.min(range.start + range.length, lineStart + perChar.length);
        for (int offset = from; offset < to; offset++)
        {
            perChar[offset - lineStart] = range;
        }
    }

    //---------------------------------------------------------------------------
    // Markers
    //---------------------------------------------------------------------------

    public final void addMarker(final int lineNumber, final String issueProvider, final String name, final String description,
            final String imageResourceName)
    {
        // Several markers on one line accumulate in the order they are added. lineNumber is
        // expected to be one-based to match the tooltip lookup.
        final List<Marker> markers = m_lineToMarkers.computeIfAbsent(Integer.valueOf(lineNumber), k -> new ArrayList<>());
        markers.add(new Marker(name, description, issueProvider, imageResourceName));
        m_ruler.redraw();
    }

    public final void clearMarkers()
    {
        m_lineToMarkers.clear();
        m_ruler.setToolTipText(null);
        m_ruler.redraw();
    }

    //---------------------------------------------------------------------------
    // Lines, offsets and selection
    //---------------------------------------------------------------------------

    public final int getLineCount()
    {
        return m_sourceWidget.getLineCount();
    }

    /**
     * The line is zero-based; -1 is returned for a line outside the content.
     */
    public final int getOffsetAtLine(final int line)
    {
        // Returns -1 outside the content instead of passing an invalid line on to StyledText.
        if (line < 0 || line >= m_sourceWidget.getLineCount())
        {
            return -1;
        }
        return m_sourceWidget.getOffsetAtLine(line);
    }

    /**
     * Returns null for an offset outside the content. The line number of the result is zero-based.
     */
    public final LineInformation getLineAtOffset(final int offset)
    {
        // An offset equal to the character count is allowed, so the end of the text maps to the
        // last line.
        if (offset < 0 || offset > m_sourceWidget.getCharCount())
        {
            return null;
        }
        final int line = m_sourceWidget.getLineAtOffset(offset);
        return new LineInformation(m_sourceWidget.getLine(line), m_sourceWidget.getOffsetAtLine(line), line);
    }

    /**
     * The returned line number is one-based.
     */
    public final int getFirstVisibleLineNumber()
    {
        // getTopIndex is zero-based, so 1 is added.
        return m_sourceWidget.getTopIndex() + 1;
    }

    /**
     * The line number is one-based. With select the whole line is selected, else only the caret is
     * placed at its start.
     */
    public final void gotoLine(final int lineNumber, final boolean select)
    {
        final int lineCount = m_sourceWidget.getLineCount();
        if (lineNumber < 1 || lineCount == 0)
        {
            return;
        }
        final int line = Math.min(lineNumber, lineCount) - 1;
        final int lineOffset = m_sourceWidget.getOffsetAtLine(line);
        // Both Math.max(1, ...) calls prevent a division by zero and a zero count when the control
        // has no height yet.
        final int visibleLines = Math.max(1, m_sourceWidget.getClientArea().height / Math.max(1, m_sourceWidget.getLineHeight()));
        m_sourceWidget.setTopIndex(Math.max(0, line - visibleLines / 2));
        if (select)
        {
            // The selection ends before the line delimiter, because getLine returns the line
            // without it.
            m_sourceWidget.setSelection(lineOffset, lineOffset + m_sourceWidget.getLine(line).length());
        }
        else
        {
            m_sourceWidget.setCaretOffset(lineOffset);
        }
        m_ruler.redraw();
    }

    public final void setCaretOffset(final int offset)
    {
        m_sourceWidget.setCaretOffset(offset);
        m_sourceWidget.showSelection();
    }

    public final void setSelection(final int start, final int end)
    {
        m_sourceWidget.setSelection(start, end);
    }

    public final Point getOffsetsForSelection()
    {
        return m_sourceWidget.getSelection();
    }

    public final OffsetBasedSelectedTextInfo getSelectedTextInfo()
    {
        final String selectedText = m_sourceWidget.getSelectionText();
        // isWord holds only for a non-empty selection whose every character is a Java identifier
        // part. For example, "foo_1" counts as a word and "a.b" does not.
        boolean isWord = !selectedText.isEmpty();
        for (int i = 0; i < selectedText.length() && isWord; i++)
        {
            isWord = Character.isJavaIdentifierPart(selectedText.charAt(i));
        }
        final Point selection = m_sourceWidget.getSelection();
        // Uses the selection start offset and reports its line one-based.
        return new OffsetBasedSelectedTextInfo(selectedText, selection.x, isWord, m_sourceWidget.getLineAtOffset(selection.x) + 1);
    }

    //---------------------------------------------------------------------------
    // Scrolling and zoom
    //---------------------------------------------------------------------------

    public final ScrollBar getVerticalScrollBar()
    {
        return m_sourceWidget.getVerticalBar();
    }

    public final ScrollBar getHorizontalScrollBar()
    {
        return m_sourceWidget.getHorizontalBar();
    }

    public final Point getSourceWidgetPosition()
    {
        return new Point(m_sourceWidget.getHorizontalPixel(), m_sourceWidget.getTopPixel());
    }

    /**
     * Scrolls by the given pixel delta and returns the position reached.
     */
    public final Point adaptSourceWidgetLocation(final Point delta)
    {
        assert delta != null : "Parameter 'delta' of method 'adaptSourceWidgetLocation' must not be null";
        m_sourceWidget.setHorizontalPixel(m_sourceWidget.getHorizontalPixel() + delta.x);
        m_sourceWidget.setTopPixel(m_sourceWidget.getTopPixel() + delta.y);
        m_ruler.redraw();
        // Returns the position read back from the widget, not the requested sum.
        return getSourceWidgetPosition();
    }

    public final void zoomIn()
    {
        setFontHeight(m_fontHeight + 1);
    }

    public final void zoomOut()
    {
        setFontHeight(m_fontHeight - 1);
    }

    private void setFontHeight(final int fontHeight)
    {
        // Requests outside the bounds, or equal to the current height, do nothing. Otherwise the
        // ruler is refit because digit width changes with the font.
        if (fontHeight >= MIN_FONT_HEIGHT && fontHeight <= MAX_FONT_HEIGHT && fontHeight != m_fontHeight)
        {
            m_fontHeight = fontHeight;
            m_sourceWidget.setFont(UiResourceManager.getInstance().getDefaultSourceFont(m_fontHeight));
            updateRulerWidth();
            m_ruler.redraw();
        }
    }

    //---------------------------------------------------------------------------
    // Mouse
    //---------------------------------------------------------------------------

    @Override
    public void mouseMove(final MouseEvent event)
    {
        assert event != null : "Parameter 'event' of method 'mouseMove' must not be null";

        // Moves over the text widget also arrive here but change nothing; only the ruler shows
        // marker tooltips.
        if (event.getSource() == m_ruler)
        {
            m_ruler.setToolTipText(getMarkerInfo(event.y));
        }
    }

    private String getMarkerInfo(final int y)
    {
        if (m_lineToMarkers.isEmpty() || m_sourceWidget.getLineCount() == 0)
        {
            return null;
        }
        // Uses the ruler's y as a text pixel position, because both controls start at the same top
        // in the grid row. Adding 1 gives the one-based marker key.
        final int line = m_sourceWidget.getLineIndex(y) + 1;
        final List<Marker> markers = m_lineToMarkers.get(Integer.valueOf(line));
        if (markers == null || markers.isEmpty())
        {
            return null;
        }
        // One tooltip line per marker, as "provider: name - description". The " - description"
        // part is left out when the description is empty.
        final StringBuilder builder = new StringBuilder();
        for (final Marker next : markers)
        {
            if (builder.length() > 0)
            {
                builder.append("\n");
            }
            builder.append(next.getIssueProvider()).append(": ").append(next.getName());
            if (!next.getDescription().isEmpty())
            {
                builder.append(" - ").append(next.getDescription());
            }
        }
        return builder.toString();
    }

    @Override
    public void mouseDoubleClick(final MouseEvent event)
    {
        //Nothing to do
    }

    @Override
    public void mouseDown(final MouseEvent event)
    {
        //Nothing to do
    }

    @Override
    public void mouseUp(final MouseEvent event)
    {
        //Nothing to do
    }
}
