/*
 * Keeps an undo/redo history of file modifications in a HistoryTable, one Entry per modified file,
 * tagged with the transaction it belongs to. Each Entry takes a snapshot of the file's id, paths
 * and class when it is built, together with the command name, transaction id and modification set.
 * Navigation state is attached to an entry after it is built. getNumberOfStoredTransactions and
 * removeTransactions both walk getEntries in table order, so how they group entries depends on
 * that order.
 */
package com.landavex.sonargraph.core.model.history;

import com.landavex.sonargraph.core.foundation.common.history.HistoryTable;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;

public final class GlobalHistory extends HistoryTable<GlobalHistory.Entry>
{
    /**
     * History row for one file within one transaction; every field except the navigation state is
     * final once built.
     */
    public static final class Entry implements HistoryTable.ITableEntry, IUndoRedoEntry
    {
        private final String m_fileId;
        private final String m_path;
        private final String m_identifyingPath;
        private final String m_commandName;
        private final Class<? extends IModifiableFile> m_clazz;
        private final long m_transactionId;
        private final EnumSet<Modification> m_modifications;

        // Mutable: set after construction via setNavigationState
        private INavigationState m_navigationState;

        /**
         * Copies the file's id, identifying path, absolute path and runtime class, so the entry
         * holds no reference to the file itself; the modifications set is stored as passed, not
         * copied.
         */
        public Entry(IModifiableFile file, String commandName, long transactionId, EnumSet<Modification> modifications)
        {
            assert file != null : "Parameter 'file' of method 'Entry' must not be null";
            assert commandName != null && commandName.length() > 0 : "Parameter 'commandName' of method 'Entry' must not be empty";
            assert modifications != null : "Parameter 'modifications' of method 'Entry' must not be null";

            m_fileId = file.getFileId();
            m_identifyingPath = file.getIdentifyingPath();
            m_path = file.getAbsolutePath();
            m_clazz = file.getClass();
            m_commandName = commandName;
            m_transactionId = transactionId;
            m_modifications = modifications;
        }

        /**
         * Used only by copy; it takes ready-made values and skips the null and empty checks of the
         * public constructor.
         */
        private Entry(String fileId, String identifyingPath, String path, Class<? extends IModifiableFile> clazz, String commandName,
                long transactionId, EnumSet<Modification> emptyModifications)
        {
            m_fileId = fileId;
            m_identifyingPath = identifyingPath;
            m_path = path;
            m_clazz = clazz;
            m_commandName = commandName;
            m_transactionId = transactionId;
            m_modifications = emptyModifications;
        }

        public String getFileId()
        {
            return m_fileId;
        }

        public String getPath()
        {
            return m_path;
        }

        @Override
        public String getIdentifyingPath()
        {
            return m_identifyingPath;
        }

        @Override
        public String getCommandName()
        {
            return m_commandName;
        }

        @Override
        public Class<? extends IModifiableFile> getClazz()
        {
            return m_clazz;
        }

        @Override
        public long getTransactionId()
        {
            return m_transactionId;
        }

        public EnumSet<Modification> getModifications()
        {
            // Returns a copy so callers cannot change the stored set; EnumSet.copyOf with an
            // EnumSet argument also works when the set is empty.
            return EnumSet.copyOf(m_modifications);
        }

        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            builder.append("Entry [m_transactionId=");
            builder.append(m_transactionId);
            builder.append(", m_commandName=");
            builder.append(m_commandName);
            // The label "m_name" actually prints the identifying path.
            builder.append(", m_name=");
            builder.append(m_identifyingPath);
            builder.append(", m_path=");
            builder.append(m_path);
            builder.append(", m_fileId=");
            builder.append(m_fileId);
            builder.append(", m_clazz=");
            builder.append(m_clazz);
            builder.append(", m_modifications=");
            builder.append(m_modifications);
            builder.append("]");
            return builder.toString();
        }

        /**
         * The copy gets its own modification set but not the navigation state, which stays null
         * until setNavigationState is called on the copy.
         */
        public Entry copy()
        {
            return new Entry(m_fileId, m_identifyingPath, m_path, m_clazz, m_commandName, m_transactionId, EnumSet.copyOf(m_modifications));
        }

        public void setNavigationState(INavigationState navigationState)
        {
            m_navigationState = navigationState;
        }

        public INavigationState getNavigationState()
        {
            return m_navigationState;
        }
    }

    @Override
    public String toString()
    {
        return String.format("GlobalHistoryTable [size=%d, undo size=%d, redo size=%d]", getSize(), getUndoEntriesSize(), getRedoEntriesSize());
    }

    /**
     * Counts runs of equal ids in neighbouring entries, not distinct ids. For example, ids 5,5,7,5
     * give 3 because the last 5 starts a new run, while ids 5,5,7 give 2. An empty table gives 0.
     */
    public int getNumberOfStoredTransactions()
    {
        long currentTransactionId = Long.MIN_VALUE;
        int numberOfTransactions = 0;

        for (Entry nextEntry : getEntries())
        {
            if (nextEntry.getTransactionId() != currentTransactionId)
            {
                ++numberOfTransactions;
            }
            currentTransactionId = nextEntry.getTransactionId();
        }

        return numberOfTransactions;
    }

    public void removeTransactions(Collection<Long> transactionIds)
    {
        assert transactionIds != null : "Parameter 'transactionIds' of method 'removeTransactions' must not be null";
        // An empty collection returns at once, with no walk over the entries.
        if (transactionIds.size() == 0)
        {
            return;
        }

        Iterator<Entry> iter = getEntries().iterator();
        Entry next;
        while (iter.hasNext())
        {
            next = iter.next();
            // The primitive id is boxed to Long for contains, so the collection must hold Long
            // values to match.
            if (transactionIds.contains(next.getTransactionId()))
            {
                removeEntry(next);
            }
        }
    }
}
