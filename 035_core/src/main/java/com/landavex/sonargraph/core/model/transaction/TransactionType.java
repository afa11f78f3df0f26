package com.landavex.sonargraph.core.model.transaction;

/**
 * Tells how a transaction is treated by the undo manager. It is held unchanged by
 * TransactionContext.
 */
public enum TransactionType
{
    UNDOABLE,

    /**
     *  Use this to define that a transaction does restore a previous state.
     */
    RESTORE,

    /**
     *  Use this to define that a transaction only saves modifications.
     */
    SAVE,

    /**
     * Use this to define that a transaction does not create entries in the undo manager.
     */
    NONE;
}
