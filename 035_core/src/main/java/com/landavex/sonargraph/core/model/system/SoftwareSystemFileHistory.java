/*
 * Keeps the needs-reparse flags of one file's history entries consistent with each other.
 * createEntry builds SoftwareSystemFileEntry objects, and needsReparseChanged reacts when one
 * entry's flag changes by rewriting the flags of the other entries in list order. A change that
 * invalidates the parser model marks every other entry for reparse. Any other change recomputes
 * the flags outward from the changed entry, first back toward index 0 and then forward to the end
 * of the list.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.history.HistoryTable;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;

import java.util.List;

public final class SoftwareSystemFileHistory extends ModifiableFileHistory implements SoftwareSystemFileEntry.INeedsReparseFlagListener
{
    public SoftwareSystemFileHistory(String defaultPath, String fileType)
    {
        super(defaultPath, fileType);
    }

    @Override
    public void entryChanged(HistoryTable.ITableEntry entry)
    {
        assert entry != null : "Parameter 'entry' of method 'entryChanged' must not be null";
        // The casts in needsReparseChanged depend on every entry being a SoftwareSystemFileEntry,
        // which is what createEntry produces.
        assert entry instanceof SoftwareSystemFileEntry : "Unexpected class: " + entry.getClass().getName();
        super.entryChanged(entry);
    }

    @Override
    public FileHistoryEntry createEntry(long transactionId, String entryViewText, String IdentifyingPath)
    {
        // The history itself fills both leading arguments, because it is a ModifiableFileHistory
        // and also an INeedsReparseFlagListener.
        return new SoftwareSystemFileEntry(this, this, entryViewText, transactionId, IdentifyingPath);
    }

    @Override
    public void needsReparseChanged(SoftwareSystemFileEntry entry, boolean invalidatesParserModel)
    {
        assert entry != null : "Parameter 'entry' of method 'needsReparseChanged' must not be null";
        if (invalidatesParserModel)
        {
            // Entries are matched with equals. Only the changed entry is skipped, and its own
            // state is left as it is.
            for (FileHistoryEntry nextEntry : getEntries())
            {
                if (nextEntry.equals(entry))
                {
                    continue;
                }
                final SoftwareSystemFileEntry fileEntry = (SoftwareSystemFileEntry) nextEntry;
                fileEntry.setNeedsReparseState(true, false);
            }
        }
        else
        {
            final List<FileHistoryEntry> entries = getEntries();
            final int index = entries.indexOf(entry);
            if (!entry.getNeedsReparseState())
            {
                SoftwareSystemFileEntry current = entry;
                boolean isParserModelValid = true;

                // Walking backward, the condition checked on current, the later entry, decides the
                // state of previous, the entry before it. Once any later entry invalidates the
                // parser model or has a modification other than NONE or NOT_REQUIRED,
                // isParserModelValid stays false, so all older entries are marked. Example: with
                // entries A, B, C and C changed, B is cleared if C is plain, but if B invalidates,
                // A and everything before it are marked.
                for (int i = index - 1; i >= 0; i--)
                {
                    final SoftwareSystemFileEntry previous = (SoftwareSystemFileEntry) entries.get(i);

                    if (isParserModelValid && !current.invalidatesParserModel()
                            && (current.getNeedsReparseFlagModification() == NeedsReparse.NONE
                                    || current.getNeedsReparseFlagModification() == NeedsReparse.NOT_REQUIRED))
                    {
                        previous.setNeedsReparseState(false, false);
                    }
                    else
                    {
                        previous.setNeedsReparseState(true, false);
                        isParserModelValid = false;
                    }
                    current = previous;
                }

                current = entry;
                isParserModelValid = true;
                // Walking forward, an entry is cleared only if the entry before it, as just set,
                // does not need a reparse, its own modification is exactly NONE (NOT_REQUIRED does
                // not qualify here) and it does not invalidate. One marked entry therefore marks
                // every later one.
                for (int i = index + 1; i < getSize(); i++)
                {
                    final SoftwareSystemFileEntry next = (SoftwareSystemFileEntry) entries.get(i);

                    final boolean parserModelValid = !current.getNeedsReparseState();
                    if (parserModelValid && next.getNeedsReparseFlagModification() == NeedsReparse.NONE && !next.invalidatesParserModel())
                    {
                        next.setNeedsReparseState(false, false);
                    }
                    else
                    {
                        next.setNeedsReparseState(true, false);
                    }
                    current = next;
                }
            }
            else
            {
                // The changed entry needs a reparse, so the mark spreads in each direction only
                // through entries that need a reparse and have modification NONE. It stops at the
                // first entry that fails this test, and entries beyond that point keep their
                // state. Example: if the changed entry is at index 2 with NONE, index 1 is marked,
                // but if index 1 has an explicit modification, index 0 is not touched.
                SoftwareSystemFileEntry current = entry;
                for (int i = index - 1; i >= 0; i--)
                {
                    if (!current.getNeedsReparseState() || current.getNeedsReparseFlagModification() != NeedsReparse.NONE)
                    {
                        break;
                    }

                    final SoftwareSystemFileEntry previous = (SoftwareSystemFileEntry) entries.get(i);
                    previous.setNeedsReparseState(true, false);
                    current = previous;
                }

                current = entry;
                for (int i = index + 1; i < getSize(); i++)
                {
                    if (!current.getNeedsReparseState() || current.getNeedsReparseFlagModification() != NeedsReparse.NONE)
                    {
                        break;
                    }

                    final SoftwareSystemFileEntry next = (SoftwareSystemFileEntry) entries.get(i);
                    next.setNeedsReparseState(true, false);
                    current = next;
                }
            }
        }
    }
}
