/*
 * Keeps the history of one modifiable file on top of HistoryTable, using entries that record a
 * file path and whether their state still needs saving. The history is the change listener of the
 * entries it creates: when one of them is marked saved with notification, all other entries are
 * marked as needing a save. The last undo entry stands for the current file state, so undo needs
 * two undo entries, and undoIt moves only that last entry to the redo list and returns the one
 * below it to restore. A separately set last-saved entry is the fallback when no queued entry is
 * marked as saved.
 */
package com.landavex.sonargraph.core.foundation.common.history;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class ModifiableFileHistory extends HistoryTable<ModifiableFileHistory.FileHistoryEntry> implements HistoryTable.IHistoryEntryChangedListener
{
    public static class FileHistoryEntry implements IFileHistoryEntry
    {
        /**
         * Transaction id given to entries built without a listener.
         */
        private static final int REVERT_TX_ID = -1;
        private final IHistoryEntryChangedListener m_changeListener;
        private final String m_commandName;
        private final long m_transactionId;
        private final String m_identifyingPath;

        private String m_path;
        /**
         * Boxed so that null means not yet determined.
         */
        private Boolean m_needsSave;

        /**
         * Entry that reports needs-save changes to the given listener.
         */
        protected FileHistoryEntry(IHistoryEntryChangedListener listener, String commandName, long transactionId, String identifyingPath)
        {
            assert listener != null : "Parameter 'listener' of method 'FileHistoryEntry' must not be null";
            assert commandName != null && commandName.length() > 0 : "Parameter 'commandName' of method 'FileHistoryEntry' must not be empty";
            assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'FileHistoryEntry' must not be empty";

            m_changeListener = listener;
            m_commandName = commandName;
            m_transactionId = transactionId;
            m_identifyingPath = identifyingPath;
        }

        /**
         * Entry without a listener, so setNeedsSave never notifies for it.
         */
        protected FileHistoryEntry(String commandName, String identifyingPath)
        {
            assert commandName != null && commandName.length() > 0 : "Parameter 'commandName' of method 'FileHistoryEntry' must not be empty";
            assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'FileHistoryEntry' must not be empty";

            m_changeListener = null;
            m_commandName = commandName;
            m_identifyingPath = identifyingPath;
            m_transactionId = REVERT_TX_ID;
        }

        @Override
        public final void setNeedsSave(boolean needsSave, boolean notifyListener)
        {
            // A null flag counts as a change, so the first call always stores the value; setting
            // the same value again does nothing and does not notify.
            if (m_needsSave == null || m_needsSave.booleanValue() != needsSave)
            {
                m_needsSave = needsSave;

                if (notifyListener && m_changeListener != null)
                {
                    m_changeListener.entryChanged(this);
                }
            }
        }

        @Override
        public final boolean needsSave()
        {
            // Unboxing a null flag would throw, so the flag must be set before this is called.
            assert m_needsSave != null : "needsSave has not been set!";
            return m_needsSave;
        }

        @Override
        public final void setPath(String path)
        {
            m_path = path;
        }

        @Override
        public final String getPath()
        {
            return m_path;
        }

        @Override
        public final String getIdentifyingPath()
        {
            return m_identifyingPath;
        }

        @Override
        public final String getCommandName()
        {
            return m_commandName;
        }

        @Override
        public final long getTransactionId()
        {
            return m_transactionId;
        }

        @Override
        public String toString()
        {
            final StringBuilder builder = new StringBuilder();
            builder.append(getClass().getSimpleName()).append(", ").append(m_commandName).append(", ").append(m_transactionId).append(", '")
                    .append(m_identifyingPath).append("'");
            if (m_needsSave != null)
            {
                if (m_needsSave)
                {
                    builder.append(", needs-save = true");
                }
                else
                {
                    builder.append(", needs-save = false");
                }
            }
            else
            {
                builder.append(", needs-save state not determined");
            }

            if (m_path != null)
            {
                builder.append(", path = '").append(m_path).append("'");
            }
            else
            {
                builder.append(", no path set");
            }

            return builder.toString();
        }
    }

    private final String m_id;
    private final String m_name;
    /**
     * Returned by getLastSavedEntry only when no entry in the queues is marked saved.
     */
    private FileHistoryEntry m_lastSavedStateEntry;

    public ModifiableFileHistory(String name, String id)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ModifiableFileHistory' must not be empty";
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'ModifiableFileHistory' must not be empty";

        m_name = name;
        m_id = id;
    }

    @Override
    public String toString()
    {
        return String.format("History for '%s' [%s], size of undo queue: %d, size of redo queue: %d", m_name, m_id, getUndoEntriesSize(),
                getRedoEntriesSize());
    }

    public String getModifiableFileId()
    {
        return m_id;
    }

    /**
     * Creates an entry with this history as its listener but does not add it; addEntry must still
     * be called.
     */
    public FileHistoryEntry createEntry(long transactionId, String commandName, String identifyingPath)
    {
        assert commandName != null && commandName.length() > 0 : "Parameter 'commandName' of method 'createEntry' must not be empty";
        return new FileHistoryEntry(this, commandName, transactionId, identifyingPath);
    }

    @Override
    public void entryChanged(ITableEntry entry)
    {
        assert entry != null : "Parameter 'entry' of method 'entryChanged' must not be null";
        assert entry instanceof IFileHistoryEntry : "Unexpected class: " + entry.getClass().getName();

        final IFileHistoryEntry fileEntry = (IFileHistoryEntry) entry;
        // Only an entry that became saved affects the others.
        if (fileEntry.needsSave())
        {
            return;
        }

        // Iterates a snapshot of both lists; notify is false so these updates do not call back
        // into this method.
        for (final FileHistoryEntry next : getEntries())
        {
            if (next == entry)
            {
                continue;
            }

            next.setNeedsSave(true, false);
        }
    }

    /**
     * The last undo entry is the current state, so e.g. [A] cannot be undone, while [A,B] can and
     * restores A.
     */
    @Override
    public boolean isUndoPossible()
    {
        if (getUndoEntriesSize() > 1)
        {
            return true;
        }

        return false;
    }

    /**
     * Unlike the inherited undo, moves exactly one entry and ignores transaction ids. E.g. undo
     * [A,B,C]: returns B, redo gets C in front, undo becomes [A,B] with B as the new current
     * state.
     */
    public FileHistoryEntry undoIt()
    {
        assert isUndoPossible() : "No undo possible";

        final List<FileHistoryEntry> undoEntries = getModifiableUndoEntries();
        // Read before the removal; afterwards size - 2 would point one entry lower.
        final FileHistoryEntry toBeRestored = getNextEntryForUndo();
        getModifiableRedoEntries().add(0, undoEntries.remove(undoEntries.size() - 1));
        return toBeRestored;
    }

    public FileHistoryEntry redoIt()
    {
        // Uses the inherited redo, which moves every front entry with the same transaction id, and
        // returns the first one moved.
        return super.redo().get(0);
    }

    @Override
    public FileHistoryEntry getNextEntryForUndo()
    {
        // Needs at least two undo entries.
        return getUndoEntries().get(getUndoEntries().size() - 2); //the last undo entry is the current state
    }

    /**
     * Removes only the first entry with the given transaction id, searching undo entries then redo
     * entries; returns null if none matches.
     */
    public FileHistoryEntry removeEntry(long transactionId)
    {
        FileHistoryEntry removed = null;
        // Iterates a snapshot, so removing from the backing lists does not disturb the loop.
        for (final Iterator<FileHistoryEntry> iter = getEntries().iterator(); iter.hasNext();)
        {
            final FileHistoryEntry next = iter.next();
            if (transactionId == next.getTransactionId())
            {
                removed = next;
                removeEntry(next);
                break;
            }
        }

        return removed;
    }

    public FileHistoryEntry getLastSavedEntry()
    {
        // First entry, in undo-then-redo order, whose state is saved; every queued entry must have
        // its needs-save flag set.
        final Optional<FileHistoryEntry> match = getEntries().stream().filter(f -> !f.needsSave()).findFirst();
        assert !match.isPresent() || m_lastSavedStateEntry == null : "There must either be a last saved entry available in the undo/redo queues or a m_lastSavedStateEntry, but not both";

        if (!match.isPresent())
        {
            // The assertions require exactly one source of the saved state: a queued entry or the
            // explicit entry.
            assert m_lastSavedStateEntry != null : "If there is no entry left in the undo/redo queues with needsSave==false, there must be a m_lastSavedStateEntry available";
            return m_lastSavedStateEntry;
        }

        return match.get();
    }

    public void setExplicitlyAddedLastSavedEntry(FileHistoryEntry entry)
    {
        assert entry != null : "Parameter 'entry' of method 'setLastSavedEntry' must not be null";
        m_lastSavedStateEntry = entry;
    }

    /**
     * Clears the explicit entry and returns the previous one, which may be null.
     */
    public FileHistoryEntry invalidateExplicitlyAddedLastSavedEntry()
    {
        final FileHistoryEntry entry = m_lastSavedStateEntry;
        m_lastSavedStateEntry = null;
        return entry;
    }
}
