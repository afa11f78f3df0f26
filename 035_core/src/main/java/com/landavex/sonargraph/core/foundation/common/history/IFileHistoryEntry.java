package com.landavex.sonargraph.core.foundation.common.history;

/**
 * State of one file after a command. Entries with the same transaction id are undone together by
 * HistoryTable.
 */
public interface IFileHistoryEntry extends HistoryTable.ITableEntry
{
    /**
     * The file path of the state this entry represents. It may differ from the identifying path.
     */
    public void setPath(String path);

    public String getPath();

    /**
     * Path identifying the file this entry belongs to; it does not change during the entry's lifecycle.
     */
    public String getIdentifyingPath();

    public String getCommandName();

    public long getTransactionId();

    /**
     * True if the state this entry represents has not been saved yet.
     */
    public boolean needsSave();

    /**
     * Marks whether the state represented by this entry still needs to be saved.
     *
     * @param needsSave {@code true} if the state has not been saved yet, {@code false} if it has been saved.
     *
     * @param notifyListener If {@code true} and the value changes, the change listener (if any) is notified.
     */
    public void setNeedsSave(boolean needsSave, boolean notifyListener);
}
