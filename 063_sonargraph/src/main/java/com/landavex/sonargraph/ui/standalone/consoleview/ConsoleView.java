/*
 * Shows the output of one buffered output stream at a time from the standalone output stream
 * provider, in a read-only styled text widget. The view listens both to the provider's lifecycle
 * events (buffers added, removed or replaced after a path change) and to content changes of
 * individual buffers. Non-automated buffers are kept in a set and stay subscribed, so output from
 * any of them pulls the view over to that buffer. An automated buffer is normally subscribed only
 * while it is the one shown. createViewContent builds the widget and must run before the other
 * methods; widget updates from content callbacks are handed to the UI thread through
 * UserInterfaceAdapter.
 */
package com.landavex.sonargraph.ui.standalone.consoleview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.script.BufferedOutputStream;
import com.landavex.sonargraph.core.model.script.BufferedOutputStream.IContentChangedListener;
import com.landavex.sonargraph.ui.standalone.base.workbench.StandaloneOutputStreamProvider;
import com.landavex.sonargraph.ui.standalone.base.workbench.StandaloneOutputStreamProvider.IOutputStreamLifecycleListener;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.textsearch.StyledTextBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConsoleView extends WorkbenchView implements IOutputStreamLifecycleListener, IContentChangedListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ConsoleView.class);

    /**
     * Non-automated buffers this view is subscribed to; entries leave it in removed and
     * destroyViewContent.
     */
    private final Set<BufferedOutputStream> m_buffersForManuallyExecuted = new HashSet<>();
    /**
     * Buffer whose content is displayed and whose id is the part name; null when nothing is shown.
     */
    private BufferedOutputStream m_current;
    /**
     * Created in createViewContent; the copy, clear and interaction methods dereference it and
     * assume the content exists.
     */
    private StyledText m_text;
    private StyledTextBasedTextSearchHandler m_textSearchHandler;

    @Override
    public IViewId getViewId()
    {
        return ViewId.CONSOLE_VIEW;
    }

    @Override
    protected EnumSet<EventCategory> getDisabledEventCategories()
    {
        return EnumSet.of(EventCategory.INSTALLATION);
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        return Collections.singletonList((Control) m_text);
    }

    @Override
    public boolean supportsCopy()
    {
        final String selection = m_text.getSelectionText();
        // Copy is offered only for a non-empty selection, which copy() then relies on.
        if (selection != null && !selection.isEmpty())
        {
            return true;
        }
        return false;
    }

    @Override
    public String copy()
    {
        final String selection = m_text.getSelectionText();
        assert (selection != null && selection.length() > 0) : "'selection' of method 'getCopyToClipBoardData' must not be empty";
        return selection;
    }

    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        m_text = new StyledText(viewContentArea, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        m_text.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        // Search works on the same widget and is exposed through getTextSearchHandler.
        m_textSearchHandler = new StyledTextBasedTextSearchHandler(m_text, false, getViewId().getPresentationName());

        final List<BufferedOutputStream> streams = StandaloneOutputStreamProvider.getInstance().getBufferedOutputStreams();
        // Index 0 becomes current and is subscribed whatever its kind; later manual buffers are
        // subscribed at 113, skipping index 0 so it is not registered twice. Example: [manual A,
        // automated B, manual C] gives current A, set {A, C}, listeners on A and C, none on B.
        for (int i = 0; i < streams.size(); i++)
        {
            final BufferedOutputStream nextStream = streams.get(i);

            if (i == 0)
            {
                m_current = nextStream;
                m_text.setText(m_current.getContent());
                setPartName(m_current.getId());
                m_current.addContentListener(this);
            }

            if (!nextStream.isAutomated())
            {
                m_buffersForManuallyExecuted.add(nextStream);
                if (i > 0)
                {
                    nextStream.addContentListener(this);
                }
            }
        }

        // Registered after the initial scan so lifecycle events act on an already populated state.
        StandaloneOutputStreamProvider.getInstance().addLifecycleListener(this);
    }

    public boolean clearConsolePossible()
    {
        // Clearing is offered only while the view is active and shows some text.
        if (isActive() && !m_text.getText().isEmpty())
        {
            return true;
        }

        return false;
    }

    public void clearConsole()
    {
        updateText("");
        if (m_current != null)
        {
            // The widget is emptied first, then the displayed buffer's stored content is reset
            // too.
            m_current.reset();
        }
    }

    private void updateText(final String input)
    {
        assert input != null : "Parameter 'input' of method 'updateText' must not be null";
        // When the view is inactive the widget keeps its old text, although callers may still have
        // changed m_current.
        if (isActive())
        {
            m_text.setRedraw(false);
            m_text.setText(input);
            m_text.setRedraw(true);
        }
    }

    public void showConsole(final String id)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'showConsole' must not be empty";

        // Asking for the buffer already shown returns without reloading its text.
        if (m_current != null && m_current.getId().equals(id))
        {
            return;
        }

        // Only an automated current buffer is unsubscribed; manual ones keep their listener
        // through the set.
        if (m_current != null && m_current.isAutomated())
        {
            m_current.removeContentListener(this);
        }

        m_current = StandaloneOutputStreamProvider.getInstance().getBufferedOutputStream(id);
        assert m_current != null : "'m_current' of method 'showConsole' must not be null";
        updateText(m_current.getContent());
        if (m_current.isAutomated())
        {
            m_current.addContentListener(this);
        }

        setPartName(id);
    }

    /**
     * Synchronized together with removed, so teardown and removal do not interleave.
     */
    @Override
    synchronized protected void destroyViewContent()
    {
        for (final BufferedOutputStream next : m_buffersForManuallyExecuted)
        {
            next.removeContentListener(this);
        }
        m_buffersForManuallyExecuted.clear();

        // A manual current buffer was already unsubscribed by the loop above, so only an automated
        // one is handled here.
        if (m_current != null)
        {
            if (m_current.isAutomated())
            {
                m_current.removeContentListener(this);
            }

            m_current = null;
            resetPartName();
        }

        StandaloneOutputStreamProvider.getInstance().removeLifecycleListener(this);
        super.destroyViewContent();
    }

    @Override
    public void added(final List<BufferedOutputStream> all, final BufferedOutputStream added, final boolean isAutomated)
    {
        assert all != null : "Parameter 'all' of method 'added' must not be null";
        assert added != null : "Parameter 'added' of method 'added' must not be null";

        // A newly added manual buffer always becomes the one shown; Set.add returns false for a
        // buffer already tracked, which keeps its listener from being added twice.
        if (!isAutomated)
        {
            final boolean addedNew = m_buffersForManuallyExecuted.add(added);
            if (m_current != null)
            {
                if (m_current.isAutomated())
                {
                    m_current.removeContentListener(this);
                }
                m_current = null;
            }
            m_current = added;
            updateText(m_current.getContent());
            if (addedNew)
            {
                m_current.addContentListener(this);
            }
            setPartName(m_current.getId());
        }
        else
        {
            // An automated addition only fills an empty view, using the first buffer of the full
            // list rather than necessarily the added one.
            if (m_current == null && !all.isEmpty())
            {
                m_current = all.get(0);
                updateText(m_current.getContent());
                m_current.addContentListener(this);
                setPartName(m_current.getId());
            }
        }
    }

    @Override
    synchronized public void removed(final List<BufferedOutputStream> all, final BufferedOutputStream... removed)
    {
        assert all != null : "Parameter 'all' of method 'removed' must not be null";
        assert removed != null : "Parameter 'removed' of method 'removed' must not be null";

        // Events arriving after teardown are logged and ignored.
        if (!isActive())
        {
            LOGGER.info("View has already been destroyed");
            return;
        }

        for (final BufferedOutputStream next : removed)
        {
            // Captured before m_current is cleared, so a manual current buffer loses its listener
            // once at 256 and not again at 267.
            final boolean wasCurrent = m_current == next;
            if (m_current == next)
            {
                updateText("");

                m_current.removeContentListener(this);
                m_current = null;
                resetPartName();
            }

            if (!next.isAutomated())
            {
                assert m_buffersForManuallyExecuted.contains(next) : "Buffer '" + next.getId() + "' not contained in set for manually executed scripts";
                m_buffersForManuallyExecuted.remove(next);
                if (!wasCurrent)
                {
                    next.removeContentListener(this);
                }
            }
        }

        // With the shown buffer gone, the view falls back to the first remaining buffer; an
        // automated one gets a listener, a manual one is made sure to be in the set.
        if (m_current == null && !all.isEmpty())
        {
            m_current = all.get(0);
            updateText(m_current.getContent());
            if (m_current.isAutomated())
            {
                m_current.addContentListener(this);
            }

            if (!m_current.isAutomated() && !m_buffersForManuallyExecuted.contains(m_current))
            {
                m_buffersForManuallyExecuted.add(m_current);
            }
            setPartName(m_current.getId());
        }
    }

    @Override
    public void pathModified(final Map<BufferedOutputStream, BufferedOutputStream> previousToNewBufferMap, final List<BufferedOutputStream> allBuffers)
    {
        assert previousToNewBufferMap != null : "Parameter 'previousToNewBufferMap' of method 'pathModified' must not be null";

        // The replacement of the shown buffer is moved to the front of allBuffers, so the fallback
        // in removed picks it. Example: allBuffers [X, Y2] with current Y mapped to Y2 becomes
        // [Y2, X], and removing Y then shows Y2.
        if (m_current != null && previousToNewBufferMap.containsKey(m_current))
        {
            BufferedOutputStream newCurrent = previousToNewBufferMap.get(m_current);
            allBuffers.remove(newCurrent);
            allBuffers.add(0, newCurrent);
        }

        // Each manual replacement buffer joins the set and is subscribed, keeping output from it
        // able to switch the view.
        for (final Entry<BufferedOutputStream, BufferedOutputStream> next : previousToNewBufferMap.entrySet())
        {
            final BufferedOutputStream moved = next.getValue();

            if (!moved.isAutomated())
            {
                m_buffersForManuallyExecuted.add(moved);
                moved.addContentListener(this);
            }
        }
        // Dropping the old buffers is deferred to the UI thread and uses the reordered list from
        // above.
        UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
        {
            @Override
            public void run()
            {
                removed(allBuffers, previousToNewBufferMap.keySet().toArray(new BufferedOutputStream[0]));
            }
        });
    }

    @Override
    public void outputAdded(final BufferedOutputStream consoleOutputStream, final String newContent)
    {
        assert newContent != null : "Parameter 'newContent' of method 'outputAdded' must not be null";

        // Output of the shown buffer is appended on the UI thread and scrolled to the last line;
        // the disposal check covers a runnable that runs after the widget is gone.
        if (m_current == consoleOutputStream)
        {
            UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
            {
                @Override
                public void run()
                {
                    if (m_text != null && !(m_text.isDisposed()))
                    {
                        m_text.append(newContent);
                        m_text.setTopIndex(m_text.getLineCount() - 1);
                    }
                }
            });
        }
        else if (!consoleOutputStream.isAutomated())
        {
            // Output from a manual buffer that is not shown switches the view to it; output from a
            // non-shown automated buffer is ignored.
            assert m_buffersForManuallyExecuted.contains(consoleOutputStream) : "buffer not contained in set for manually executed scripts";

            /* Switch to consoleStream */
            UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
            {
                @Override
                public void run()
                {
                    showConsole(consoleOutputStream.getId());
                }
            });
        }
    }

    @Override
    public void outputCleared(final BufferedOutputStream consoleOutputStream)
    {
        // Clearing matters only for the buffer on display; the text is emptied on the UI thread.
        if (m_current == consoleOutputStream)
        {
            UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
            {
                @Override
                public void run()
                {
                    updateText("");
                }
            });
        }
    }

    @Override
    public Search supportsSearch()
    {
        // Plain text find is the search mode this view offers.
        return Search.FIND_TEXT;
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        return m_textSearchHandler;
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // The console shows text only, so it never reports selected model elements.
        return Collections.emptyList();
    }
}
