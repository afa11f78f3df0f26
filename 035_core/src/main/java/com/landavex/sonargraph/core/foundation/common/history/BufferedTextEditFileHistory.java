/*
 * Keeps a file history whose entries can each hold two text ranges, one for undo and one for redo.
 * The overridden createEntry factory builds these entries instead of base entries and passes the
 * history itself as each entry's change listener. The two ranges on an entry start as null and are
 * set and read separately.
 */
package com.landavex.sonargraph.core.foundation.common.history;

public final class BufferedTextEditFileHistory extends ModifiableFileHistory
{

    public static final class BufferedTextEditFileHistoryEntry extends FileHistoryEntry
    {
        /**
         * Range used when this entry is undone; stays null until setTextModificationInfoForUndo is
         * called.
         */
        private TextModificationInformation m_modificationInfoForUndo;
        /**
         * Range used when this entry is redone; stays null until setTextModificationInfoForRedo is
         * called, independently of the undo range.
         */
        private TextModificationInformation m_modificationInfoForRedo;
        
        /**
         * Passes the listener, command name, transaction id and path unchanged to the base entry.
         */
        public BufferedTextEditFileHistoryEntry(IHistoryEntryChangedListener listener, String commandName, long transactionId,
                String identifyingPath)
        {
            super(listener, commandName, transactionId, identifyingPath);
        }

        /**
         * Variant without listener or transaction id; any defaults for those are left to the base
         * entry.
         */
        public BufferedTextEditFileHistoryEntry(String commandName, String identifyingPath)
        {
            super(commandName, identifyingPath);
        }

        public void setTextModificationInfoForUndo(TextModificationInformation info)
        {
            // A null argument is rejected only when assertions are enabled; otherwise null is
            // stored.
            assert info != null : "Parameter 'info' of method 'setLineModificationInformation' must not be null";
            m_modificationInfoForUndo = info;
        }

        public TextModificationInformation getTextModificationInfoForUndo()
        {
            return m_modificationInfoForUndo;
        }

        public void setTextModificationInfoForRedo(TextModificationInformation info)
        {
            assert info != null : "Parameter 'info' of method 'setModificationInfoForRedo' must not be null";
            m_modificationInfoForRedo = info;
        }

        public TextModificationInformation getTextModificationInfoForRedo()
        {
            return m_modificationInfoForRedo;
        }
    }

    public BufferedTextEditFileHistory(String name, String id)
    {
        super(name, id);
    }

    @Override
    public FileHistoryEntry createEntry(long transactionId, String commandName, String identifyingPath)
    {
        // An empty or null command name is caught only with assertions enabled.
        assert commandName != null && commandName.length() > 0 : "Parameter 'commandName' of method 'createEntry' must not be empty";
        // The history passes itself as the listener, so each entry it creates is tied to this
        // history.
        return new BufferedTextEditFileHistoryEntry(this, commandName, transactionId, identifyingPath);
    }
}
