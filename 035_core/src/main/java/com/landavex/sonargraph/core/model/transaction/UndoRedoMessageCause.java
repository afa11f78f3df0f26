/*
 * Lists the causes an undo or redo operation can report as an OperationResult message cause, with
 * both display names derived from each constant's name.
 */
package com.landavex.sonargraph.core.model.transaction;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum UndoRedoMessageCause implements OperationResult.IMessageCause
{
    UNDO_PROVIDER_MISSING,
    ELEMENT_TO_RESTORE_MISSING,
    RESTORE_ABORTED;

    @Override
    public String getStandardName()
    {
        // Because the name comes from name(), renaming a constant also changes the text callers
        // receive.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
