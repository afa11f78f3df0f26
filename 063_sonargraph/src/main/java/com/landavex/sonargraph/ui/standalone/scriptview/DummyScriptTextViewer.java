/*
 * Implements the JFace text viewer interfaces over a fixed Document built from the script text, so
 * the text can be read and the given StyledText scrolled through the ITextViewer API. Scrolling
 * and visible-region queries go straight to the control, while the selected range is only stored.
 * Many editing, presentation and plugin operations consist of `assert false`, so with assertions
 * enabled a call to them fails. The hover, painter, auto-edit and selection-listener members
 * accept calls and do nothing or return null.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IAutoIndentStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IEventConsumer;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.IPainter;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextInputListener;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.ITextViewerExtension2;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.IViewportListener;
import org.eclipse.jface.text.JFaceTextUtil;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Minimal text viewer that only provides the given script text as document and
 * delegates scrolling to the given styled text control.
 */

class DummyScriptTextViewer implements ITextViewer, ITextViewerExtension, ITextViewerExtension2, IPostSelectionProvider
{
    /**
     * Created once in the constructor from the script text; setDocument never replaces it, and
     * getDocument and the rewrite target both return this instance.
     */
    private final IDocument m_document;
    /**
     * Every scrolling and visible-region method dereferences this control, so it must be non-null
     * before any of them is called.
     */
    private final StyledText m_control;
    /**
     * Stays null until setSelectedRange is called; it holds the offset in x and the length in y.
     */
    private Point m_selectedRange;
    /**
     * The listener lists are plain ArrayLists: duplicates are kept, and remove drops the first
     * equal entry.
     */
    private List<IViewportListener> m_viewportListeners = new ArrayList<>();
    private List<VerifyKeyListener> m_verifyKeyListeners = new ArrayList<>();
    private List<ITextListener> m_textListeners = new ArrayList<>();
    private List<ITextInputListener> m_textInputListeners = new ArrayList<>();

    public DummyScriptTextViewer(String text, StyledText control)
    {
        assert text != null : "Parameter 'text' of method 'GroovyTextViewer' must not be null";
        m_document = new Document(text);
        m_control = control;
    }

    @Override
    public void setDocument(IDocument document)
    {
        // Replacing the document is not supported: with assertions enabled the call fails, and
        // without them it is ignored and m_document stays in place. The other methods whose body
        // is `assert false` follow the same pattern, and those with a return value return null,
        // false or 0.
        assert false;
    }

    @Override
    public IDocument getDocument()
    {
        return m_document;
    }

    @Override
    public StyledText getTextWidget()
    {
        return m_control;
    }

    @Override
    public void setUndoManager(IUndoManager undoManager)
    {
        assert false;
    }

    @Override
    public void setTextDoubleClickStrategy(ITextDoubleClickStrategy strategy, String contentType)
    {
        assert false;
    }

    @Override
    public void setAutoIndentStrategy(IAutoIndentStrategy strategy, String contentType)
    {
        assert false;
    }

    @Override
    public void setTextHover(ITextHover textViewerHover, String contentType)
    {
        assert false;
    }

    @Override
    public void activatePlugins()
    {
        assert false;
    }

    @Override
    public void resetPlugins()
    {
        assert false;
    }

    @Override
    public void addViewportListener(IViewportListener listener)
    {
        m_viewportListeners.add(listener);
    }

    @Override
    public void removeViewportListener(IViewportListener listener)
    {
        m_viewportListeners.remove(listener);
    }

    @Override
    public void addTextListener(ITextListener listener)
    {
        m_textListeners.add(listener);
    }

    @Override
    public void removeTextListener(ITextListener listener)
    {
        m_textListeners.remove(listener);
    }

    @Override
    public void addTextInputListener(ITextInputListener listener)
    {
        m_textInputListeners.add(listener);
    }

    @Override
    public void removeTextInputListener(ITextInputListener listener)
    {
        m_textInputListeners.remove(listener);
    }

    /**
     * An event consumer is accepted and dropped without an assertion.
     */
    @Override
    public void setEventConsumer(IEventConsumer consumer)
    {
        // Do nothing
    }

    @Override
    public void setEditable(boolean editable)
    {
        assert false;
    }

    @Override
    public boolean isEditable()
    {
        assert false;
        return false;
    }

    @Override
    public void setDocument(IDocument document, int modelRangeOffset, int modelRangeLength)
    {
        assert false;
    }

    @Override
    public void setVisibleRegion(int offset, int length)
    {
        assert false;
    }

    @Override
    public void resetVisibleRegion()
    {
        assert false;
    }

    @Override
    public IRegion getVisibleRegion()
    {
        // The region spans from the first character of the top visible line to one past the start
        // of the bottom visible line. Example: a top line starting at offset 40 and a bottom line
        // starting at 120 give Region(40, 81).
        final int offset = getTopIndexStartOffset();
        final int length = getBottomIndexEndOffset() - offset;
        return new Region(offset, length);
    }

    @Override
    public boolean overlapsWithVisibleRegion(int offset, int length)
    {
        // Every range counts as overlapping, whatever its offset and length.
        return true;
    }

    @Override
    public void changeTextPresentation(TextPresentation presentation, boolean controlRedraw)
    {
        assert false;
    }

    @Override
    public void invalidateTextPresentation()
    {
        assert false;
    }

    @Override
    public void setTextColor(Color color)
    {
        assert false;
    }

    @Override
    public void setTextColor(Color color, int offset, int length, boolean controlRedraw)
    {
        assert false;
    }

    @Override
    public ITextOperationTarget getTextOperationTarget()
    {
        assert false;
        return null;
    }

    @Override
    public IFindReplaceTarget getFindReplaceTarget()
    {
        assert false;
        return null;
    }

    @Override
    public void setDefaultPrefixes(String[] defaultPrefixes, String contentType)
    {
        assert false;
    }

    @Override
    public void setIndentPrefixes(String[] indentPrefixes, String contentType)
    {
        assert false;
    }

    @Override
    public void setSelectedRange(int offset, int length)
    {
        // Stored as a Point with x = offset and y = length; the StyledText selection is left
        // unchanged.
        m_selectedRange = new Point(offset, length);
    }

    @Override
    public Point getSelectedRange()
    {
        // Returns null if setSelectedRange has not been called yet.
        return m_selectedRange;
    }

    @Override
    public ISelectionProvider getSelectionProvider()
    {
        assert false;
        return null;
    }

    @Override
    public void revealRange(int offset, int length)
    {
        // The line containing offset becomes the top line. Length is ignored, so a range longer
        // than the viewport is not fully revealed.
        m_control.setTopIndex(m_control.getLineAtOffset(offset));
    }

    @Override
    public void setTopIndex(int index)
    {
        m_control.setTopIndex(index);
    }

    @Override
    public int getTopIndex()
    {
        return m_control.getTopIndex();
    }

    @Override
    public int getTopIndexStartOffset()
    {
        return m_control.getOffsetAtLine(getTopIndex());
    }

    @Override
    public int getBottomIndex()
    {
        // JFaceTextUtil computes the last line of the control that is fully or partially visible.
        return JFaceTextUtil.getBottomIndex(m_control);
    }

    @Override
    public int getBottomIndexEndOffset()
    {
        // Adds 1 to the start offset of the bottom line, so the end covers just that line's first
        // character; a bottom line starting at 120 gives 121.
        final int length = 1;
        return m_control.getOffsetAtLine(getBottomIndex()) + length;
    }

    @Override
    public int getTopInset()
    {
        assert false;
        return 0;
    }

    @Override
    public void prependVerifyKeyListener(VerifyKeyListener listener)
    {
        // Inserting at index 0 puts the listener before all earlier ones, whereas
        // appendVerifyKeyListener adds at the end.
        m_verifyKeyListeners.add(0, listener);
    }

    @Override
    public void appendVerifyKeyListener(VerifyKeyListener listener)
    {
        m_verifyKeyListeners.add(listener);
    }

    @Override
    public void removeVerifyKeyListener(VerifyKeyListener listener)
    {
        m_verifyKeyListeners.remove(listener);
    }

    @Override
    public Control getControl()
    {
        assert false;
        return null;
    }

    @Override
    public void setMark(int offset)
    {
        assert false;
    }

    @Override
    public int getMark()
    {
        assert false;
        return 0;
    }

    @Override
    public void setRedraw(boolean redraw)
    {
        assert false;
    }

    @Override
    public IRewriteTarget getRewriteTarget()
    {
        // A new rewrite target is created on each call. It exposes m_document, ignores compound
        // change brackets and asserts on setRedraw.
        return new IRewriteTarget()
        {
            @Override
            public void setRedraw(boolean redraw)
            {
                assert false;
            }

            @Override
            public IDocument getDocument()
            {
                // Refers to the outer viewer's document, so edits through the rewrite target
                // change the same Document that the viewer returns.
                return m_document;
            }

            @Override
            public void endCompoundChange()
            {
                // Ignore

            }

            @Override
            public void beginCompoundChange()
            {
                // Ignore

            }
        };
    }

    /**
     * From here on, the ITextViewerExtension2 and IPostSelectionProvider members have empty bodies
     * or return null, so calls to them pass silently even with assertions enabled.
     */
    @Override
    public void invalidateTextPresentation(int offset, int length)
    {

    }

    @Override
    public void setTextHover(ITextHover textViewerHover, String contentType, int stateMask)
    {

    }

    @Override
    public void removeTextHovers(String contentType)
    {

    }

    @Override
    public ITextHover getCurrentTextHover()
    {
        // No hover can be installed through this viewer, so there is no current hover.
        return null;
    }

    @Override
    public Point getHoverEventLocation()
    {
        return null;
    }

    @Override
    public void prependAutoEditStrategy(IAutoEditStrategy strategy, String contentType)
    {

    }

    @Override
    public void removeAutoEditStrategy(IAutoEditStrategy strategy, String contentType)
    {

    }

    @Override
    public void addPainter(IPainter painter)
    {

    }

    @Override
    public void removePainter(IPainter painter)
    {

    }

    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener)
    {

    }

    @Override
    public ISelection getSelection()
    {
        // Selection requests get null, so a caller sees null rather than an empty ISelection.
        return null;
    }

    @Override
    public void removeSelectionChangedListener(ISelectionChangedListener listener)
    {

    }

    @Override
    public void setSelection(ISelection selection)
    {
    }

    @Override
    public void addPostSelectionChangedListener(ISelectionChangedListener listener)
    {
    }

    @Override
    public void removePostSelectionChangedListener(ISelectionChangedListener listener)
    {
    }

}
