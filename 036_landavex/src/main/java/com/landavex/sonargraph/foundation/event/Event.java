/*
 * Base type for events passed through EventManager; subclasses decide, by overriding
 * forceDispatch, whether delivery bypasses the dispatcher's queue, and debug text can be attached
 * for toString and trace output.
 */
package com.landavex.sonargraph.foundation.event;

import java.util.LinkedHashSet;
import java.util.Set;

abstract public class Event
{
    /**
     * Created on first use; a LinkedHashSet keeps insertion order and drops repeated strings.
     */
    private Set<String> m_debugInfo;

    /**
     * @return true if the event should be dispatched immediately (without a delay). This is important for events 
     * which are send during the dispatch of other events.
     */
    public boolean forceDispatch()
    {
        return false;
    }

    public final void addDebugInfo(final String debugInfo)
    {
        assert debugInfo != null && debugInfo.length() > 0 : "Parameter 'debugInfo' of method 'addDebugInfo' must not be empty";
        if (m_debugInfo == null)
        {
            m_debugInfo = new LinkedHashSet<>();
        }
        m_debugInfo.add(debugInfo);
    }

    public final void addDebugInfo(final Set<String> debugInfo)
    {
        assert debugInfo != null && !debugInfo.isEmpty() : "Parameter 'debugInfo' of method 'addDebugInfo' must not be empty";
        if (m_debugInfo == null)
        {
            m_debugInfo = new LinkedHashSet<>();
        }
        m_debugInfo.addAll(debugInfo);
    }

    /**
     * Example: an event without debug info gives "Event class: <name> - no debug info available.";
     * with entries, each one follows on its own line after " - debug info:".
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder("Event class: ");
        builder.append(getClass().getName());

        if (forceDispatch())
        {
            builder.append(" [force dispatch]");
        }

        if (m_debugInfo == null || m_debugInfo.isEmpty())
        {
            builder.append(" - no debug info available.");
        }
        else
        {
            builder.append(" - debug info:");
            for (String next : m_debugInfo)
            {
                builder.append("\n").append(next);
            }
        }

        return builder.toString();
    }
}
