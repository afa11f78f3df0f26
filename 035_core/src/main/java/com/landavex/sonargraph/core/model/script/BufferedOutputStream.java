/*
 * Collects script output in memory and tells registered listeners when it grows or is cleared.
 * Written characters build up in a pending delta. The delta moves into the committed buffer on a
 * newline, a println, flush or close, and each listener then receives exactly that delta. reset
 * empties both builders and sends a clear event instead.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class BufferedOutputStream extends ScriptOutputStream
{
    /**
     * Non-empty identifier, checked by assertion only.
     */
    private final String m_id;
    private final boolean m_isAutomated;
    /**
     * Committed text returned by getContent; it only grows through processDelta.
     */
    private final StringBuilder m_buffer = new StringBuilder();
    /**
     * Text written since the last commit; it is never visible through getContent until committed.
     */
    private final StringBuilder m_delta = new StringBuilder();
    /**
     * Created on first registration, so it stays null for a stream nobody listens to, and every
     * notification path checks for that.
     */
    private List<IContentChangedListener> m_contentChangedListeners;

    public BufferedOutputStream(String id, boolean isAutomated)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'ConsoleOutputStream' must not be empty";
        m_id = id;
        m_isAutomated = isAutomated;
    }

    public boolean isAutomated()
    {
        return m_isAutomated;
    }

    public String getId()
    {
        return m_id;
    }

    public String getContent()
    {
        return m_buffer.toString();
    }

    public void copyContentTo(BufferedOutputStream target)
    {
        assert target != null : "Parameter 'target' of method 'copyContentTo' must not be null";
        // Copies only committed text: a pending delta is not included, and the target's listeners
        // are not notified.
        target.m_buffer.append(m_buffer.toString());
    }

    public void addContentListener(IContentChangedListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'add' must not be null";
        if (m_contentChangedListeners == null)
        {
            m_contentChangedListeners = Collections.synchronizedList(new ArrayList<IContentChangedListener>(2));
        }
        // Duplicate registration is caught only with assertions enabled; otherwise the listener is
        // added twice and gets each event twice.
        assert !m_contentChangedListeners.contains(listener) : "Already added: " + listener;
        m_contentChangedListeners.add(listener);
    }

    public void removeContentListener(IContentChangedListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'remoe' must not be null";
        assert m_contentChangedListeners != null : "'m_listeners' of method 'remove' must not be null";
        assert m_contentChangedListeners.contains(listener) : "Not found: " + listener;

        m_contentChangedListeners.remove(listener);
    }

    private void processDelta()
    {
        if (m_delta.length() > 0)
        {
            m_buffer.append(m_delta);
            if (m_contentChangedListeners != null)
            {
                // Listeners are called on a snapshot taken under the list's lock, so a listener
                // may add or remove listeners during its callback without disturbing the loop.
                final ArrayList<IContentChangedListener> listeners = new ArrayList<>(m_contentChangedListeners.size());
                synchronized (m_contentChangedListeners)
                {
                    listeners.addAll(m_contentChangedListeners);
                }
                for (final Iterator<IContentChangedListener> it = listeners.iterator(); it.hasNext();)
                {
                    final IContentChangedListener nextListener = it.next();
                    nextListener.outputAdded(this, m_delta.toString());
                }
            }
            // Cleared only after every listener has seen it, because each callback reads the delta
            // again with toString.
            m_delta.setLength(0);
        }
    }

    public void reset()
    {
        // Decided before clearing, since afterwards the buffer length is always zero; pending
        // uncommitted text alone does not cause an outputCleared event.
        final boolean notify = (m_contentChangedListeners != null && m_buffer.length() > 0);
        m_buffer.setLength(0);
        m_delta.setLength(0);
        if (notify)
        {
            final ArrayList<IContentChangedListener> listeners = new ArrayList<>(m_contentChangedListeners.size());
            synchronized (m_contentChangedListeners)
            {
                listeners.addAll(m_contentChangedListeners);
            }
            for (final Iterator<IContentChangedListener> it = listeners.iterator(); it.hasNext();)
            {
                final IContentChangedListener nextListener = it.next();
                nextListener.outputCleared(this);
            }
        }
    }

    @Override
    public void flush() throws IOException
    {
        processDelta();
        super.flush();
    }

    @Override
    public void close() throws IOException
    {
        processDelta();
        super.close();
    }

    @Override
    public void println(Object message)
    {
        if (message != null)
        {
            // A null message writes nothing and triggers no event; otherwise the line and
            // separator are committed at once as one delta.
            m_delta.append(message.toString());
            m_delta.append(StringUtility.LINE_SEPARATOR);
            processDelta();
        }
    }

    @Override
    public void write(int b) throws IOException
    {
        // Each int becomes one char, and a line is committed only when its '\n' arrives, so a
        // trailing partial line waits for flush or close.
        m_delta.append((char) b);
        if (b == '\n')
        {
            processDelta();
        }
    }

    public interface IContentChangedListener
    {
        void outputCleared(BufferedOutputStream source);

        void outputAdded(BufferedOutputStream source, String newContents);
    }
}
