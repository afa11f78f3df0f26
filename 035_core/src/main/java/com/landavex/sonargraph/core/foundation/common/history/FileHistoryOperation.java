/*
 * Enumerates the three history operations a file state restore can perform.
 */
package com.landavex.sonargraph.core.foundation.common.history;

public enum FileHistoryOperation
{
    REDO, UNDO, REVERT;

    private FileHistoryOperation()
    {

    }
}
