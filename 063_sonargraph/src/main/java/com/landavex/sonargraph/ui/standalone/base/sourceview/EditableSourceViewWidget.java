/*
 * Adds editing to a source view. While a file is shown in editable mode, the view listens to its
 * StyledText for verify, extended-modify and paint events, and to editor preference changes.
 * verifyText adjusts each pending edit: it normalises line breaks, indents after a typed line
 * break, and un-indents when '}' is typed. modifyText then records the applied edit on a delta
 * undo/redo stack and reports the file as modified. handleOperation runs line-based commands in
 * two steps: computeContentToReplace builds the new text for the affected lines, and
 * replaceContent writes it back and sets the selection. undo and redo replay recorded events
 * through the same widget, and flags tell modifyText which stack the resulting event belongs on.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.core.model.common.IFormatter;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.history.IUndoRedoEntry;
import com.landavex.sonargraph.core.model.path.EditableModifiableFile;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.EditorPreferences;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.text.JFaceTextUtil;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply the formatter for the current options and the undo/redo entry object. The
 * class registers itself as a listener on its own widget only while a file is shown in editable
 * mode.
 */
public abstract class EditableSourceViewWidget extends SourceViewWidget
        implements ExtendedModifyListener, VerifyListener, IEclipsePreferences.IPreferenceChangeListener, PaintListener
{

    private final static Logger LOGGER = LoggerFactory.getLogger(EditableSourceViewWidget.class);

    /**
     * These are the marks paintControl draws over the text when whitespace display is on: one each
     * for carriage return, line feed, blank and tab. CR_LF joins the first two for a two-character
     * line break.
     */
    private static final String CR = "\u00A4";
    private static final String LF = "\u00B6";
    private static final String BLANK = "\u00B7";
    private static final String TAB = "\u00BB";
    private static final String CR_LF = CR + LF;

    /**
     * Holds the formatter options and the whitespace setting; preferenceChange refreshes it
     * whenever an editor preference key changes.
     */
    private final EditorPreferences m_editorPreferences = new EditorPreferences();

    /**
     * Records each applied edit as the extended-modify event that SWT delivered, so undo and redo
     * can replay it in reverse.
     */
    private final DeltaUndoRedo m_deltaUndoRedo = new DeltaUndoRedo();
    private final IOriginator m_originator;

    /**
     * Line-based commands dispatched through handleOperation; each one works on the lines touched
     * by the widget's current selection range.
     */
    public enum Operation
    {
        ADD_INDENTATION,
        REMOVE_INDENTATION,
        TOGGLE_BLOCK_COMMENT,
        DELETE_LINE,
        REPLICATE_LINES,
        MOVE_LINES_UP,
        MOVE_LINES_DOWN,
        FORMAT_LINES;
    }

    /**
     * Two stacks of ExtendedModifyEvent deltas. Each event carries a start, the length of the
     * inserted text and the text it replaced, which is all revertEvent needs to build the opposite
     * edit. The pop methods throw EmptyStackException on an empty stack, so undo and redo check
     * hasUndo or hasRedo first.
     */
    private static final class DeltaUndoRedo
    {

        private final Stack<ExtendedModifyEvent> m_undo = new Stack<>();
        private final Stack<ExtendedModifyEvent> m_redo = new Stack<>();

        DeltaUndoRedo()
        {

        }

        void pushUndo(ExtendedModifyEvent delta)
        {
            m_undo.add(delta);
        }

        void pushRedo(ExtendedModifyEvent delta)
        {
            m_redo.add(delta);
        }

        ExtendedModifyEvent popUndo()
        {
            final ExtendedModifyEvent res = m_undo.pop();
            return res;
        }

        ExtendedModifyEvent popRedo()
        {
            final ExtendedModifyEvent res = m_redo.pop();
            return res;
        }

        void clear()
        {
            m_redo.clear();
            m_undo.clear();
        }

        void clearRedo()
        {
            m_redo.clear();
        }

        boolean hasUndo()
        {
            return !m_undo.isEmpty();
        }

        boolean hasRedo()
        {
            return !m_redo.isEmpty();
        }
    }

    /**
     * Set through setInPasteOperation so that verifyText treats its input as pasted text and skips
     * auto-indent and brace handling.
     */
    private boolean m_isInPasteOperation;
    /**
     * True only while undo or redo replays an event. The replayed replaceTextRange calls
     * modifyText synchronously, and modifyText reads these flags to choose the stack.
     */
    private boolean m_isUndo;
    private boolean m_isRedo;

    /**
     * The originator must be non-null and is kept for getOriginator. Listeners are not added here
     * but in sourceFileShown.
     */
    public EditableSourceViewWidget(Composite parent, boolean isReadOnly, IOriginator originator)
    {
        super(parent, isReadOnly);

        assert originator != null : "Parameter 'originator' of method 'EditableSourceViewWidget' must not be null";
        m_originator = originator;
    }

    /**
     * With this flag set, even a one-character insertion counts as a paste. Without it, only
     * insertions longer than one character do.
     */
    public void setInPasteOperation(boolean inPasteOperation)
    {
        m_isInPasteOperation = inPasteOperation;
    }

    /**
     * Called anew for each verify event and for each operation, always with the options taken from
     * the current preferences.
     */
    protected abstract IFormatter getFormatter(FormatterOptions options);

    /**
     * Called by isUndoPossible and isRedoPossible only when the matching stack is non-empty.
     */
    protected abstract IUndoRedoEntry createUndoRedoEntry();

    /**
     * Registers for the StyledText's verify, extended-modify and paint events and for changes on
     * the editor preference node; removeListeners drops exactly these four registrations.
     */
    private void addListeners()
    {
        final StyledText styledText = getSourceWidget();
        styledText.addVerifyListener(this);
        styledText.addExtendedModifyListener(this);
        styledText.addPaintListener(this);
        PreferencesUtility.getPreferences(EditorPreferences.getId()).addPreferenceChangeListener(this);
    }

    private void removeListeners()
    {
        final StyledText styledText = getSourceWidget();
        styledText.removeVerifyListener(this);
        styledText.removeExtendedModifyListener(this);
        styledText.removePaintListener(this);
        PreferencesUtility.getPreferences(EditorPreferences.getId()).removePreferenceChangeListener(this);
    }

    /**
     * Listeners are attached before the superclass shows the file, and only in editable mode. A
     * read-only view therefore never runs the verify handling, the undo tracking or the whitespace
     * painting.
     */
    @Override
    protected final void sourceFileShown(FilePath sourceFile)
    {
        if (!isReadOnly())
        {
            addListeners();
        }
        super.sourceFileShown(sourceFile);
    }

    /**
     * Mirrors sourceFileShown: listeners are removed only in editable mode, where they were added.
     * The undo and redo stacks are left as they are.
     */
    @Override
    public final void clear()
    {
        if (!isReadOnly())
        {
            removeListeners();
        }
        super.clear();
    }

    /**
     * Empties both stacks. clear does not touch them, so deltas recorded for earlier content stay
     * until this is called.
     */
    public final void clearUndoRedo()
    {
        m_deltaUndoRedo.clear();
    }

    private final List<String> getInvolvedLines(StyledText styledText, int firstSelectedLine, int lastSelectedLine)
    {
        assert styledText != null : "Parameter 'styledText' of method 'getInvolvedLines' must not be null";
        assert firstSelectedLine >= 0 : "'firstSelectedLine' should be positive";
        assert lastSelectedLine < styledText.getLineCount() : "'lastSelectedLine' is out of range";
        assert firstSelectedLine <= lastSelectedLine : "Incorrect values for first and last selected lines";

        final List<String> lines = new ArrayList<String>();
        for (int i = firstSelectedLine; i <= lastSelectedLine; i++)
        {
            lines.add(SwtUtility.getLineWithLineBreak(styledText, i));
        }
        return lines;
    }

    // first operation in modify transaction
    @Override
    public final void verifyText(VerifyEvent event)
    {
        assert event != null : "Parameter 'event' of method 'verifyText' must not be null";

        // Line breaks in the incoming text are normalised first, so the checks below and the
        // recorded undo deltas see a single separator form.
        event.text = StringUtility.harmonizeNewLineBreaks(event.text);
        // The formatter is fetched per event, so a preference change takes effect on the next
        // keystroke.
        final IFormatter formatter = getFormatter(m_editorPreferences.getFormatterOptions());

        // Any insertion longer than one character counts as a paste, as does anything typed while
        // the paste flag is set. Pasted text is never auto-indented or un-indented.
        final boolean isPasteOperation = m_isInPasteOperation || event.text.length() > 1;
        // Auto-indent applies only to a single typed line break with no selected text, where start
        // equals end. The formatter reads the whole current text and the insertion offset and
        // returns the indentation for the new line. That indentation is appended to the inserted
        // text, so break and indentation arrive as one edit and one undo step.
        if (!isPasteOperation && event.end == event.start && event.text.endsWith(StringUtility.DEFAULT_LINE_SEPARATOR))
        {
            final String text = getSourceWidget().getText();
            final Pair<String, Integer> indentationAfterNewline = formatter.getIndentationAfterNewline(text, event.start);
            final String first = indentationAfterNewline.getFirst();
            if (first != null && !first.isEmpty())
            {
                event.text += first;
            }
        }
        else if (!isPasteOperation && event.end == event.start && "}".equals(event.text))
        {
            // un-indent the line when user enters '}'
            final String tabString = formatter.getTabString();
            // Un-indenting needs one full tab string directly before the caret. With a four-space
            // tab string and the caret at 12, offsets 8 to 11 must hold four spaces; those are
            // replaced by '}' and the typed '}' is cancelled with doit = false.
            final int count = tabString.length();
            assert count > 0 : "getTabString must not return empty String";
            if (event.start - count > 0 && getSourceWidget().getTextRange(event.start - count, count).equals(tabString))
            {
                // This nested replacement fires its own verifyText and modifyText. Its range is
                // not empty, so it does not re-enter this branch, and it becomes an undo step of
                // its own. The nested verifyText also sets the highlight mode, so returning early
                // here skips nothing.
                getSourceWidget().replaceTextRange(event.start - count, count, "}");
                event.doit = false;
                return;
            }
        }
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("verifyText (modification): '" + StringUtility.showWhitespace(event.text) + "'");
        }

        setSyntaxHighlightMode(SyntaxHighlightMode.ON_MODIFY);
    }

    protected abstract void modified(EditableModifiableFile file);

    // last operation in modify transaction
    @Override
    public final void modifyText(ExtendedModifyEvent event)
    {
        assert event != null : "Parameter 'event' of method 'modifyText' must not be null";
        // modifyText runs only while listeners are attached, that is for an editable view, and the
        // assertion requires the shown file to be an EditableModifiableFile.
        final FilePath sourceFile = getSourceFile();
        assert sourceFile != null && sourceFile instanceof EditableModifiableFile : "Unexpected class in method 'modifyText': "
                + sourceFile;

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Modify text of '" + sourceFile.getIdentifyingPath() + "'");
        }

        // During undo, the reverting edit is pushed onto the redo stack. During redo, it goes
        // back onto the undo stack without clearing redo, so further
        // redo steps survive. Only an ordinary edit discards the redo history.
        if (m_isUndo)
        {
            // Example: typing "x" at offset 5 records start 5, length 1 and replaced text "". Undo
            // replaces that character with "", which yields start 5, length 0 and replaced text
            // "x", and that event lands here. Redo then inserts "x" again, and the new event goes
            // back onto the undo stack.
            m_deltaUndoRedo.pushRedo(event);
            // The file is reported as modified after an undo as well, even when the text is back
            // at an earlier state.
            modified((EditableModifiableFile) sourceFile);
        }
        else
        {
            m_deltaUndoRedo.pushUndo(event);
            if (!m_isRedo)
            {
                m_deltaUndoRedo.clearRedo();
            }
            modified((EditableModifiableFile) sourceFile);
        }
    }

    /**
     * Puts "//" at column 0 of every line, in front of any indentation. The line breaks inside
     * each element are kept, so the result spans the same lines.
     */
    private final String addBlockCommentsToLines(List<String> lines)
    {
        assert lines != null : "Parameter 'lines' of method 'addCommentsToLines' must not be null";
        final StringBuilder contentToReplace = new StringBuilder();
        for (final String line : lines)
        {
            final String lineWithComment = "//" + line;
            contentToReplace.append(lineWithComment);
        }
        return contentToReplace.toString();
    }

    /**
     * Removes the first "//" from a line and keeps the text before and after it, so indentation in
     * front of the marker survives. Only lines that start with "//" after trimming and are at
     * least three characters long are appended; any other line contributes nothing to the result.
     */
    private final String removeBlockComments(List<String> lines)
    {
        assert lines != null : "Parameter 'lines' of method 'addBlockIndentationToLines' must not be null";
        final StringBuilder contentToReplace = new StringBuilder();
        for (final String line : lines)
        {
            if (line.trim().startsWith("//") && (line.length() >= 3))
            {
                final int index = line.indexOf("//");
                contentToReplace.append(line.substring(0, index));
                contentToReplace.append(line.substring(index + "//".length()));
            }
        }
        return contentToReplace.toString();
    }

    /**
     * Puts the formatter's tab string in front of every line, including empty ones; the formatter
     * is looked up once for the whole block.
     */
    private final String addBlockIndentationToLines(List<String> lines)
    {
        assert lines != null && !lines.isEmpty() : "Parameter 'lines' of method 'addBlockIndentationToLines' must not be empty";

        final IFormatter formatter = getFormatter(m_editorPreferences.getFormatterOptions());
        final StringBuilder contentToReplace = new StringBuilder();
        for (int i = 0; i < lines.size(); i++)
        {
            final String line = lines.get(i);
            final String lineWithTabs = formatter.getTabString() + line;
            contentToReplace.append(lineWithTabs);
        }
        return contentToReplace.toString();
    }

    /**
     * Reads the text and the selection once, then lets computeContentToReplace build the new text.
     * A null result means nothing is replaced: either the operation finished by itself (indenting
     * inside one line) or it cannot apply (moving the first line up or the last line down).
     */
    public final void handleOperation(Operation operation)
    {
        assert operation != null : "Parameter 'operation' of method 'handleOperation' must not be null";

        final StyledText styledText = getSourceWidget();
        final String text = styledText.getText();
        final MultilineInformation multiLineInfo = MultilineInformation.createMultiLineInformation(styledText,
                styledText.getSelectionRange());
        final String contentToReplace = computeContentToReplace(operation, styledText, text, multiLineInfo);
        if (contentToReplace == null)
        {
            return;
        }
        replaceContent(operation, styledText, multiLineInfo, text, contentToReplace);
    }

    private String computeContentToReplace(Operation operation, StyledText styledText, String fullText,
            MultilineInformation multiLineInfo)
    {
        assert operation != null : "Parameter 'operation' of method 'computeContentToReplace' must not be null";
        assert styledText != null : "Parameter 'styledText' of method 'computeContentToReplace' must not be null";
        assert fullText != null : "Parameter 'fullText' of method 'computeContentToReplace' must not be null";
        assert multiLineInfo != null : "Parameter 'multiLineInfo' of method 'computeContentToReplace' must not be null";

        final String contentToReplace;
        // The line list is built for every operation, though only some cases use it.
        final List<String> lines = getInvolvedLines(styledText, multiLineInfo.getFirstLine(), multiLineInfo.getLastLine());
        switch (operation)
        {
            case ADD_INDENTATION:
                // Inside one line, indenting is a plain insert of one tab string, and insert
                // replaces any selected text. The caret is moved past the tab string only when
                // nothing was selected.
                if (multiLineInfo.isSelectionInSingleLine())
                {
                    final boolean moveCaret = styledText.getSelectionCount() == 0;
                    final String tabString = getFormatter(m_editorPreferences.getFormatterOptions()).getTabString();
                    styledText.insert(tabString);
                    if (moveCaret)
                    {
                        styledText.setCaretOffset(styledText.getCaretOffset() + tabString.length());
                    }
                    return null;
                }
                else
                {
                    contentToReplace = addBlockIndentationToLines(lines);
                }
                break;
            case REMOVE_INDENTATION:
                // The formatter decides how much indentation each line loses.
                contentToReplace = getFormatter(m_editorPreferences.getFormatterOptions()).removeBlockIndentation(lines);
                break;
            case TOGGLE_BLOCK_COMMENT:
                // Comments are removed only when every line, after trimming, starts with "//". A
                // single other line, even a blank one, makes the whole block get commented
                // instead.
                boolean removeComments = true;
                for (final String line : lines)
                {
                    final String trimmed = line.trim();
                    if (!trimmed.startsWith("//"))
                    {
                        removeComments = false;
                    }
                }
                if (removeComments)
                {
                    contentToReplace = removeBlockComments(lines);
                }
                else
                {
                    contentToReplace = addBlockCommentsToLines(lines);
                }
                break;
            // Deleting needs no new text; replaceContent works out the range to remove.
            case DELETE_LINE:
                contentToReplace = "";
                break;
            case REPLICATE_LINES:
                final StringBuilder builder = new StringBuilder();
                for (final String line : lines)
                {
                    builder.append(line);
                }
                // When the last selected line is the document's last line and has no break, a
                // separator goes between the two copies so the copy starts on its own line; "x"
                // becomes "x" + separator + "x".
                if (SwtUtility.getLineBreak(styledText, multiLineInfo.getLastLine()).isEmpty())
                {
                    builder.append(StringUtility.DEFAULT_LINE_SEPARATOR);
                }
                for (final String line : lines)
                {
                    builder.append(line);
                }
                contentToReplace = builder.toString();
                break;
            // Each branch rebuilds the previous line and the selected lines in swapped order from
            // exactly the characters they occupy. replaceContent can then overwrite a range of the
            // same length starting at the previous line. StyledText.getText(start, end) includes
            // end, hence the -1 on each end offset.
            case MOVE_LINES_UP:
                // The first line has no line above it, so null ends the operation without a
                // change.
                if (multiLineInfo.getFirstLine() == 0)
                {
                    return null;
                }
                else if (multiLineInfo.isEmptyEndLine())
                {
                    final String previousLine = styledText.getLine(multiLineInfo.getFirstLine() - 1);
                    final String previousLineBreak = styledText.getText(
                            multiLineInfo.getFirstOffsetOfPreviousLine() + previousLine.length(),
                            multiLineInfo.getFirstOffsetOfFirstLine() - 1);

                    assert StringUtility.DEFAULT_LINE_SEPARATOR.equals(previousLineBreak) : "LineBreak expected";

                    contentToReplace = previousLineBreak + previousLine;
                    LOGGER.debug("UP from empty end: prev line \n{}", StringUtility.showWhitespace(previousLine + previousLineBreak));
                }
                else if (multiLineInfo.containsEndLine())
                {
                    final String previousLine = styledText.getLine(multiLineInfo.getFirstLine() - 1);
                    final String previousLineBreak = styledText.getText(
                            multiLineInfo.getFirstOffsetOfPreviousLine() + previousLine.length(),
                            multiLineInfo.getFirstOffsetOfFirstLine() - 1);
                    final String selection = styledText.getText(multiLineInfo.getFirstOffsetOfFirstLine(), styledText.getCharCount() - 1);
                    contentToReplace = selection + previousLineBreak + previousLine;
                    LOGGER.debug("UP from end: prev line \n{}", StringUtility.showWhitespace(previousLine + previousLineBreak));
                    LOGGER.debug("UP from end: selection \n{}", StringUtility.showWhitespace(selection));
                }
                else
                {
                    final String previousLine = styledText.getText(multiLineInfo.getFirstOffsetOfPreviousLine(),
                            multiLineInfo.getFirstOffsetOfFirstLine() - 1);
                    final String selectionWithLineBreak = styledText
                            .getText(multiLineInfo.getFirstOffsetOfFirstLine(),
                                    styledText.getOffsetAtLine(multiLineInfo.getLastLine() + 1) - 1);
                    contentToReplace = selectionWithLineBreak + previousLine;
                    LOGGER.debug("UP from middle: prev line \n{}", StringUtility.showWhitespace(previousLine));
                    LOGGER.debug("UP from middle: selection \n{}", StringUtility.showWhitespace(selectionWithLineBreak));
                }
                break;
            case MOVE_LINES_DOWN:
                // The last line has no line below it, so null ends the operation without a change.
                if (multiLineInfo.containsEndLine())
                {
                    return null;
                }
                else if (multiLineInfo.containsPenultimateLine())
                {
                    final String lastLineFeed = styledText.getText(multiLineInfo.getLastOffsetOfLastLine(),
                            styledText.getOffsetAtLine(styledText.getLineCount() - 1) - 1);
                    assert StringUtility.DEFAULT_LINE_SEPARATOR.equals(lastLineFeed) : "Line break expected, but got '" + lastLineFeed + "'";
                    final String nextLine = styledText.getLine(styledText.getLineCount() - 1) + lastLineFeed;
                    final String selection = styledText.getTextRange(multiLineInfo.getFirstOffsetOfFirstLine(),
                            multiLineInfo.getSelectionLength());
                    contentToReplace = nextLine + selection;
                    LOGGER.debug("DOWN from penultimate: next line \n{}", StringUtility.showWhitespace(nextLine));
                    LOGGER.debug("DOWN from penultimate: selection \n{}", StringUtility.showWhitespace(selection));
                }
                else
                {
                    // In the middle, the next line is taken with its break and the block gets its
                    // last line's break appended. Both parts end in a break, and the swapped text
                    // has the same length as the original.
                    final String nextLine = SwtUtility.getLineWithLineBreak(styledText, multiLineInfo.getLastLine() + 1);
                    final String selection = styledText.getTextRange(multiLineInfo.getFirstOffsetOfFirstLine(),
                            multiLineInfo.getSelectionLength()) + SwtUtility.getLineBreak(styledText, multiLineInfo.getLastLine());
                    contentToReplace = nextLine + selection;
                    LOGGER.debug("DOWN from middle: next line \n{}", StringUtility.showWhitespace(nextLine));
                    LOGGER.debug("DOWN from middle: selection \n{}", StringUtility.showWhitespace(selection));
                }
                break;
            case FORMAT_LINES:
                final IFormatter formatter = getFormatter(m_editorPreferences.getFormatterOptions());
                // With a selection only the joined involved lines are formatted. Otherwise the
                // whole text is formatted, and replaceContent applies it only if it changed.
                if (styledText.getSelectionCount() > 0)
                {
                    contentToReplace = formatter.format(StringUtility.concat(lines, ""));
                }
                else
                {
                    contentToReplace = formatter.format(fullText);
                }
                break;
            default:
                assert false : "Unexpected value for 'blockIndentation' " + operation;
                contentToReplace = null;
                break;
        }
        assert contentToReplace != null : "'contentToReplace' of method 'computeContentToReplace' must not be null";
        return contentToReplace;
    }

    /**
     * Selects whole lines first to last after a move. Above the bottom line, the selection ends at
     * the start of the line after last, so it includes last's break. A block that reaches the
     * bottom line is selected to the end of the text, as that line has no break. If only the
     * bottom line is selected and it is empty, the selection is just a caret at its start.
     */
    private void selectLines(StyledText styledText, int first, int last)
    {
        assert styledText != null : "Parameter 'styledText' of method 'selectLines' must not be null";
        assert first >= 0 : "Parameter 'first' of method 'selectLines' must be positive";
        assert last >= first : "Parameter 'last' of method 'selectLines' must be greater or equal first";
        final int bottom = styledText.getLineCount() - 1;
        assert last <= bottom : "Parameter 'last' of method 'selectLines' must be lower line count";

        int start = 0;
        int end = 0;

        if (last < bottom)
        {
            start = styledText.getOffsetAtLine(first);
            end = styledText.getOffsetAtLine(last + 1);
        }
        else
        {
            if (first < last)
            {
                start = styledText.getOffsetAtLine(first);
                end = styledText.getCharCount();
            }
            else
            {
                final String bottomLine = styledText.getLine(bottom);
                if (bottomLine.isEmpty())
                {
                    start = styledText.getOffsetAtLine(last);
                    end = start;
                }
                else
                {
                    start = styledText.getOffsetAtLine(last);
                    end = styledText.getCharCount();
                }
            }
        }
        styledText.setSelection(start, end);
        styledText.showSelection();
    }

    /**
     * Applies the computed text and sets the resulting selection. Each replaceTextRange here
     * passes through verifyText and modifyText and is recorded as one undo step. Redraw is off
     * during the edit and is turned back on in finally, even if a step throws.
     */
    private void replaceContent(Operation operation, StyledText styledText, MultilineInformation multiLineInfo, String fullContent,
            String contentToReplace)
    {
        assert operation != null : "Parameter 'operation' of method 'replaceContent' must not be null";
        assert styledText != null : "Parameter 'styledText' of method 'replaceContent' must not be null";
        assert multiLineInfo != null : "Parameter 'multiLineInfo' of method 'replaceContent' must not be null";
        assert fullContent != null : "Parameter 'fullContent' of method 'replaceContent' must not be null";
        assert contentToReplace != null : "Parameter 'contentToReplace' of method 'replaceContent' must not be null";

        styledText.setRedraw(false);
        try
        {
            switch (operation)
            {
                case FORMAT_LINES:
                    if (styledText.getSelectionCount() > 0)
                    {
                        // The replaced range spans from the first line's start through the last
                        // line's break. Example: with the first line at offset 10 and the last
                        // line at offset 15 holding "xy\n", the length is -10 + 15 + 3 = 8. The
                        // formatted text is then selected.
                        final int length = -multiLineInfo.getFirstOffsetOfFirstLine() + styledText.getOffsetAtLine(multiLineInfo.getLastLine())
                                + SwtUtility.getLineWithLineBreak(styledText, multiLineInfo.getLastLine()).length();
                        LOGGER.debug("FORMAT LINES offset {} length {} replace '{}'", multiLineInfo.getFirstOffsetOfFirstLine(),
                                length, StringUtility.showWhitespace(contentToReplace));
                        styledText.replaceTextRange(multiLineInfo.getFirstOffsetOfFirstLine(), length, contentToReplace);
                        styledText.setSelectionRange(multiLineInfo.getFirstOffsetOfFirstLine(), contentToReplace.length());
                    }
                    else if (!fullContent.equals(contentToReplace))
                    {
                        // Without a selection the whole text is replaced only when formatting
                        // changed it. The formatter maps the old caret offset into the new text
                        // using both texts; a caret at offset 0 is not remapped.
                        final int caretOffset = styledText.getCaretOffset();
                        styledText.replaceTextRange(0, styledText.getCharCount(), contentToReplace);
                        if (caretOffset > 0)
                        {
                            final IFormatter formatter = getFormatter(m_editorPreferences.getFormatterOptions());
                            final int caretOffsetToSet = formatter.computeOffset(caretOffset, fullContent, contentToReplace);
                            styledText.setCaretOffset(caretOffsetToSet);
                        }
                    }
                    break;
                case DELETE_LINE:
                    // An empty document has nothing to delete.
                    if (styledText.getCharCount() == 0)
                    {
                        // no-op
                    }
                    else if (multiLineInfo.isEmptyEndLine())
                    {
                        // With the caret on the empty line after a final break, only that break is
                        // removed, counted from the previous line's linefeed offset. The assertion
                        // allows one character (LF) or two (CR LF).
                        final int length = multiLineInfo.getLastOffsetOfLastLine() - multiLineInfo.getLinefeedOffsetOfPreviousLine();
                        assert length == 1 || length == 2 : "Expected length of 1 oder two, but got " + length;
                        styledText.replaceTextRange(multiLineInfo.getLinefeedOffsetOfPreviousLine(), length, "");
                    }
                    else
                    {
                        if (multiLineInfo.containsEndLine())
                        {
                            // A block that ends at the last line also removes the break in front
                            // of its first line, so no trailing break is left behind.
                            // additionalChars is the distance from that break to the block's first
                            // offset.
                            final int linefeedOffset = multiLineInfo.getLinefeedOffsetOfPreviousLine();
                            final int additionalChars = multiLineInfo.getFirstOffsetOfFirstLine() - linefeedOffset;
                            LOGGER.debug(
                                    "DELETE with linefeed of previous line linefeedOffset {} firstOffset {} additionalChars {} charCount {}",
                                    linefeedOffset, multiLineInfo.getFirstOffsetOfFirstLine(), additionalChars, styledText.getCharCount());
                            styledText.replaceTextRange(linefeedOffset, multiLineInfo.getSelectionLength() + additionalChars, "");
                        }
                        else
                        {
                            // Elsewhere the range runs from the first line's start to the start of
                            // the line after the last one, so the last line's break goes too.
                            styledText.replaceTextRange(multiLineInfo.getFirstOffsetOfFirstLine(),
                                    styledText.getOffsetAtLine(multiLineInfo.getLastLine() + 1)
                                            - multiLineInfo.getFirstOffsetOfFirstLine(),
                                    "");
                        }
                    }
                    // Highlighting is requested and the whole text redrawn, so the styling of the
                    // shifted text is computed again.
                    setSyntaxHighlightMode(SyntaxHighlightMode.ON_MODIFY);
                    styledText.redrawRange(0, styledText.getCharCount(), false);

                    break;
                case REPLICATE_LINES:
                    // The selected lines are replaced together with the last line's break, which
                    // the first copy in contentToReplace already holds.
                    final String lastLineBreak = SwtUtility.getLineBreak(styledText, multiLineInfo.getLastLine());

                    styledText.replaceTextRange(multiLineInfo.getFirstOffsetOfFirstLine(),
                            multiLineInfo.getSelectionLength() + lastLineBreak.length(), contentToReplace);
                    // contentToReplace is the selected lines twice, with a line break between
                    // the copies when the last line has none. The second copy is the last half
                    // characters. For example, "a\n" + "b\n" gives "a\nb\na\nb\n"
                    // with length 8 and half 4, and the second copy is selected.
                    final int half = (contentToReplace.length()
                            - (lastLineBreak.isEmpty() ? StringUtility.DEFAULT_LINE_SEPARATOR.length() : 0)) / 2;
                    // Without a last break, "a" gives "a" + separator + "a". With a one-character
                    // separator the length is 3, half is (3 - 1) / 2 = 1, and the second copy
                    // starts at first + 3 - 1 = first + 2.
                    final int secondCopyOffset = multiLineInfo.getFirstOffsetOfFirstLine() + contentToReplace.length() - half;
                    setCaretOffset(secondCopyOffset);
                    styledText.setSelectionRange(secondCopyOffset, half);
                    break;
                case REMOVE_INDENTATION:
                    // intended fall through
                case ADD_INDENTATION:
                    // intended fall through
                case TOGGLE_BLOCK_COMMENT:
                    // intended fall through
                default:
                    // Indenting, un-indenting and commenting share this path. The involved lines
                    // and the last break are replaced by the rewritten lines; the caret goes to
                    // the block's start and the whole rewritten block is selected.
                    final String lastLineBreak2 = SwtUtility.getLineBreak(styledText, multiLineInfo.getLastLine());

                    styledText.replaceTextRange(multiLineInfo.getFirstOffsetOfFirstLine(),
                            multiLineInfo.getSelectionLength() + lastLineBreak2.length(), contentToReplace);
                    setCaretOffset(multiLineInfo.getFirstOffsetOfFirstLine());
                    styledText.setSelectionRange(multiLineInfo.getFirstOffsetOfFirstLine(), contentToReplace.length());
                    break;
                case MOVE_LINES_UP:
                    assert multiLineInfo.getFirstLine() > 0 : "Cannot move lines up in the first line";
                    // The content is a reordering of the previous line and the block. Replacing
                    // contentToReplace.length() characters from the previous line's start
                    // therefore overwrites exactly that span, and the moved block is then selected
                    // one line higher.
                    final int offsetAtPreviousLine = multiLineInfo.getFirstOffsetOfPreviousLine();
                    styledText.replaceTextRange(offsetAtPreviousLine, contentToReplace.length(), contentToReplace);
                    selectLines(styledText, multiLineInfo.getFirstLine() - 1, multiLineInfo.getLastLine() - 1);
                    break;
                case MOVE_LINES_DOWN:
                    assert !multiLineInfo.containsEndLine() : "Cannot move lines down in the last line";
                    // As with moving up, the content reorders the block and the next line, so a
                    // range of its own length starting at the block is overwritten; the block is
                    // then selected one line lower.
                    styledText.replaceTextRange(multiLineInfo.getFirstOffsetOfFirstLine(), contentToReplace.length(), contentToReplace);
                    selectLines(styledText, multiLineInfo.getFirstLine() + 1, multiLineInfo.getLastLine() + 1);
                    break;
            }
        }
        finally
        {
            styledText.setRedraw(true);
        }
    }

    public final IOriginator getOriginator()
    {
        return m_originator;
    }

    @Override
    public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event)
    {
        assert event != null : "Parameter 'event' of method 'preferenceChange' must not be null";
        // redraw only requests a repaint that SWT performs later, so paintControl already sees the
        // setting refreshed below.
        if ("editor.showwhitespace".equals(event.getKey()))
        {
            getSourceWidget().redraw();
        }

        if (EditorPreferences.isKey(event.getKey()))
        {
            m_editorPreferences.refresh();
        }
    }

    /**
     * Draws the text at the pixel location of a character offset with a transparent background, so
     * the character underneath stays visible.
     */
    private void drawString(StyledText styledText, GC gc, int offset, String text)
    {
        assert styledText != null : "Parameter 'styledText' of method 'drawString' must not be null";
        assert gc != null : "Parameter 'gc' of method 'drawString' must not be null";

        final Point pt = styledText.getLocationAtOffset(offset);
        gc.drawString(text, pt.x, pt.y, true);
    }

    @Override
    public void paintControl(PaintEvent event)
    {

        // Runs on every paint of the widget and does nothing unless whitespace display is on.
        if (m_editorPreferences.isShowWhiteSpace())
        {
            final StyledText styledText = getSourceWidget();
            // Only lines from the top index to the partially visible bottom line are scanned, so
            // the cost follows the visible area and not the document size.
            final int firstVisibleLine = styledText.getTopIndex();
            final int lastVisibleLine = JFaceTextUtil.getPartialBottomIndex(styledText);
            final GC gc = event.gc;
            // Alpha drops to 100 out of 255 so the marks look faint; the previous alpha is put
            // back after the loop.
            final int alpha = gc.getAlpha();
            gc.setAlpha(100);
            for (int i = firstVisibleLine; i <= lastVisibleLine; i++)
            {
                final int startOffset = styledText.getOffsetAtLine(i);
                final String line = styledText.getLine(i);
                final int length = line.length();

                // offset walks the document while index walks the line's own string. Only spaces
                // and tabs get a mark, each drawn at that character's position.
                for (int offset = startOffset, index = 0; offset < startOffset + length; offset++, index++)
                {
                    final String nextChar = line.substring(index, index + 1);
                    switch (nextChar)
                    {
                        case " ":
                            drawString(styledText, gc, offset, BLANK);
                            break;
                        case "\t":
                            drawString(styledText, gc, offset, TAB);
                            break;
                        default:
                            // ignore
                    }
                }

                // The last line has no line break, so it gets no break mark. For the other lines,
                // the mark goes right after the line's last character, with one mark for each of
                // LF, CR LF and CR.
                if (i < styledText.getLineCount() - 1)
                {
                    final String lineBreak = SwtUtility.getLineBreak(styledText, i);
                    switch (lineBreak)
                    {
                        case "\n":
                            drawString(styledText, gc, startOffset + length, LF);
                            break;
                        case "\r\n":
                            drawString(styledText, gc, startOffset + length, CR_LF);
                            break;
                        case "\r":
                            drawString(styledText, gc, startOffset + length, CR);
                            break;
                        default:
                            // no-op
                            break;
                    }
                }
            }
            gc.setAlpha(alpha);
        }
    }

    /**
     * Returns a fresh entry from the subclass when an undo step exists, and null otherwise;
     * isRedoPossible does the same for redo.
     */
    public final IUndoRedoEntry isUndoPossible()
    {
        if (m_deltaUndoRedo.hasUndo())
        {
            return createUndoRedoEntry();
        }
        return null;
    }

    public final IUndoRedoEntry isRedoPossible()
    {
        if (m_deltaUndoRedo.hasRedo())
        {
            return createUndoRedoEntry();
        }
        return null;
    }

    /**
     * Replaces the event's inserted range with the text it replaced, then selects the restored
     * text, or leaves just a caret when that text was empty. The replacement fires modifyText,
     * which records the inverse event.
     */
    private void revertEvent(ExtendedModifyEvent undo)
    {
        assert undo != null : "Parameter 'undo' of method 'revertEvent' must not be null";

        getSourceWidget().replaceTextRange(undo.start, undo.length, undo.replacedText);
        getSourceWidget().setSelectionRange(undo.start, undo.replacedText.equals("") ? 0 : undo.replacedText.length());
    }

    /**
     * The flag is set only for the duration of the replay, so that modifyText, called
     * synchronously from replaceTextRange, files the inverse event under redo.
     */
    public final void undo()
    {
        if (m_deltaUndoRedo.hasUndo())
        {
            m_isUndo = true;
            revertEvent(m_deltaUndoRedo.popUndo());
            m_isUndo = false;
        }
    }

    /**
     * The redo flag stops modifyText from clearing the remaining redo steps while it pushes the
     * inverse back onto the undo stack.
     */
    public final void redo()
    {
        if (m_deltaUndoRedo.hasRedo())
        {
            m_isRedo = true;
            revertEvent(m_deltaUndoRedo.popRedo());
            m_isRedo = false;
        }
    }
}
