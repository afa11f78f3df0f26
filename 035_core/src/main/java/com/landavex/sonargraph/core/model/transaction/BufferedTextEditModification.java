/*
 * Holds the state of the most recent buffered text edit: command name, transaction id,
 * modification count, navigation state, before and after ranges, and a rename flag. The
 * modification count starts at the sentinel -1. initModificationCount returns it to -1,
 * resetModificationCount sets it to 0, and each increment adds one. The before and after ranges
 * start as empty (0, 0) ranges, and null passed to their setters is ignored, so their getters
 * never return null.
 */
package com.landavex.sonargraph.core.model.transaction;

import com.landavex.sonargraph.core.foundation.common.history.TextModificationInformation;
import com.landavex.sonargraph.core.model.element.INavigationState;

/** Bufferentry for text buffered editor.
 *
 */
public class BufferedTextEditModification
{
    /**
     * Sentinel start value; one increment from here gives 0, the same value resetModificationCount
     * sets.
     */
    public static final int INITIAL_MODIFICATION_COUNT = -1;

    /**
     * Null until setLastCommandName is called; that setter rejects an empty or null name only with
     * assertions enabled.
     */
    private String m_lastCommandName;
    
    /**
     * Defaults to 0 until a transaction id is set.
     */
    private long m_lastTransactionId;
    private int m_modificationCount;
    private INavigationState m_navigationState;
    private TextModificationInformation m_infoBeforeEdit; // Offset before edit
    private TextModificationInformation m_infoAfterEdit; // Offset after edit
    private boolean m_isRenameOperation;

    public BufferedTextEditModification()
    {
        m_modificationCount = INITIAL_MODIFICATION_COUNT;
        // Empty ranges with no caret, so the before and after getters return a value even before
        // any edit is recorded.
        m_infoBeforeEdit = new TextModificationInformation(0, 0);
        m_infoAfterEdit = new TextModificationInformation(0, 0);
    }

    public final String getLastCommandName()
    {
        return m_lastCommandName;
    }
    
    public final void setLastCommandName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'BufferEntry' must not be empty";
        this.m_lastCommandName = name;
    }

    public final void setLastTransactionId(long lastTransactionId)
    {
        this.m_lastTransactionId = lastTransactionId;
    }
    
    public final long getLastTransactionId()
    {
        return m_lastTransactionId;
    }

    public final int getModificationCount()
    {
        return this.m_modificationCount;
    }

    public final void incrementModificationCount()
    {
        // Plain int increment with no upper bound check.
        ++m_modificationCount;
    }

    public final void resetModificationCount()
    {
        // Unlike initModificationCount, this sets 0. Example: after reset, three increments give
        // 3; after init, three increments give 2.
        m_modificationCount = 0;
    }

    public final void setNavigationState(INavigationState navigationState)
    {
        // Stored as given; null is accepted and later returned by getNavigationState.
        this.m_navigationState = navigationState;
    }

    public final INavigationState getNavigationState()
    {
        return m_navigationState;
    }

    public TextModificationInformation getTextModificationInfoBeforeEdit()
    {
        return m_infoBeforeEdit;
    }

    public void setTextModificationInfoBeforeEdit(TextModificationInformation beforeEdit)
    {
        // A null argument leaves the previous range in place instead of clearing it.
        if (beforeEdit == null)
        {
            return;
        }
        this.m_infoBeforeEdit = beforeEdit;
    }

    public TextModificationInformation getTextModificationInfoAfterEdit()
    {
        return m_infoAfterEdit;
    }

    public void setTextModificationInfoAfterEdit(TextModificationInformation afterEdit)
    {
        // As for the before-edit range, null keeps the current after-edit range.
        if (afterEdit == null)
        {
            return;
        }
        this.m_infoAfterEdit = afterEdit;
    }

    public void setRenameOperation(boolean isRename)
    {
        this.m_isRenameOperation = isRename;
    }

    public boolean isRenameOperation()
    {
        return m_isRenameOperation;
    }

    public void initModificationCount()
    {
        // Restores the -1 start state, so the next increment yields 0.
        m_modificationCount = INITIAL_MODIFICATION_COUNT;
    }
}
