/*
 * Final event reporting whether undo and redo are available. The two independent flags are fixed
 * at construction, so any of the four combinations is possible.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

final public class UndoRedoAvailabilityEvent extends SoftwareSystemEvent
{
    private final boolean m_isUndoAvailable;
    private final boolean m_isRedoAvailable;

    public UndoRedoAvailabilityEvent(ISoftwareSystemProvider provider, boolean isUndoAvailable, boolean isRedoAvailable)
    {
        super(provider);
        m_isUndoAvailable = isUndoAvailable;
        m_isRedoAvailable = isRedoAvailable;
    }

    public boolean isUndoAvailable()
    {
        return m_isUndoAvailable;
    }

    public boolean isRedoAvailable()
    {
        return m_isRedoAvailable;
    }

}
