/*
 * Keeps an undo list and a redo list of entries, each carrying a transaction id that groups
 * entries into steps. New entries go to the end of the undo list, and adding one empties the redo
 * list. undo and redo move a whole transaction between the lists: from the end of the undo list to
 * the front of the redo list, and back. Subclasses get the backing lists through the protected
 * getters and can change them directly.
 */
package com.landavex.sonargraph.core.foundation.common.history;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class HistoryTable<T extends HistoryTable.ITableEntry>
{
    public interface IHistoryEntryChangedListener
    {
        public void entryChanged(ITableEntry entry);
    }

    public interface ITableEntry
    {
        public long getTransactionId();
    }

    /**
     * Oldest entry first; the last element is the most recently added or redone one.
     */
    private final List<T> m_undoEntries = new ArrayList<>();
    /**
     * The first element is the next entry to redo.
     */
    private final List<T> m_redoEntries = new ArrayList<>();

    /**
     * Returns the redo entries that the new entry makes unreachable; the copy is taken before the
     * clear so the caller still gets them.
     */
    public final List<T> addEntry(T entry)
    {
        assert entry != null : "Parameter 'entry' of method 'addEntry' must not be null";

        m_undoEntries.add(entry);

        final List<T> entriesToDelete = new ArrayList<>(m_redoEntries);
        m_redoEntries.clear();

        return entriesToDelete;
    }

    /**
     * Not final, so a subclass may ask for more than one entry.
     */
    public boolean isUndoPossible()
    {
        return !m_undoEntries.isEmpty();
    }

    public final boolean isRedoPossible()
    {
        return !m_redoEntries.isEmpty();
    }

    public final List<T> getUndoEntries()
    {
        return Collections.unmodifiableList(m_undoEntries);
    }

    public final List<T> getRedoEntries()
    {
        return Collections.unmodifiableList(m_redoEntries);
    }

    protected final List<T> getModifiableUndoEntries()
    {
        return m_undoEntries;
    }

    protected final List<T> getModifiableRedoEntries()
    {
        return m_redoEntries;
    }

    /**
     * Moves all entries of the most recent transaction to the redo queue, keeping their order.
     */
    public final List<T> undo()
    {
        assert isUndoPossible() : "Undo not possible";

        // Entries are collected newest first here and reversed at the end.
        final List<T> result = new ArrayList<>();
        int last = m_undoEntries.size();
        long id = -1;
        do
        {
            // Pre-decrement: last starts at the list size and, after this, always indexes the
            // element being removed.
            final T entry = m_undoEntries.remove(--last);
            // Inserting at index 0 keeps the redo list in the original order; e.g. undo ids
            // [1,2,2] gives redo [2a,2b] and leaves undo [1].
            m_redoEntries.add(0, entry);
            result.add(entry);
            id = entry.getTransactionId();
        }
        while (last > 0 && m_undoEntries.get(last - 1).getTransactionId() == id);
        Collections.reverse(result);
        return Collections.unmodifiableList(result);
    }

    /**
     * Moves all entries of the next transaction back to the undo queue, keeping their order.
     */
    public final List<T> redo()
    {
        assert isRedoPossible() : "Redo not possible";

        final List<T> result = new ArrayList<>();
        long id = -1;
        // Each entry is appended to the undo list, so the moved entries keep their order; e.g.
        // redo ids [3,3,4] moves both 3s and leaves [4].
        do
        {
            final T entry = m_redoEntries.remove(0);
            m_undoEntries.add(entry);
            result.add(entry);
            id = entry.getTransactionId();
        }
        while (m_redoEntries.size() > 0 && m_redoEntries.get(0).getTransactionId() == id);
        return Collections.unmodifiableList(result);
    }

    public final int getSize()
    {
        return m_undoEntries.size() + m_redoEntries.size();
    }

    public final void clear()
    {
        m_undoEntries.clear();
        m_redoEntries.clear();
    }

    /**
     * Snapshot copy: undo entries oldest first, then redo entries in redo order.
     */
    public final List<T> getEntries()
    {
        final List<T> result = new ArrayList<>(m_undoEntries);
        result.addAll(m_redoEntries);
        return Collections.unmodifiableList(result);
    }

    /**
     * @return Last added entry to the undo queue, return {@code null} if the undo queue is empty
     */
    public final T getLastAddedEntry()
    {
        if (m_undoEntries.isEmpty())
        {
            return null;
        }
        return m_undoEntries.get(m_undoEntries.size() - 1);
    }

    /**
     * Overridable so a subclass can choose a different entry than the last one.
     */
    public T getNextEntryForUndo()
    {
        return getLastAddedEntry();
    }

    /**
     * The redo list must not be empty.
     */
    public T getNextEntryForRedo()
    {
        return m_redoEntries.get(0);
    }

    public final int getUndoEntriesSize()
    {
        return m_undoEntries.size();
    }

    public final int getRedoEntriesSize()
    {
        return m_redoEntries.size();
    }

    /** Remove the entry from both the undo and redo list
     *  @return true if the entry was removed.
     */
    public final boolean removeEntry(T entry)
    {
        final boolean removedFromUndo = m_undoEntries.remove(entry);
        final boolean removedFromRedo = m_redoEntries.remove(entry);
        if (removedFromUndo || removedFromRedo)
        {
            return true;
        }

        return false;
    }
}
