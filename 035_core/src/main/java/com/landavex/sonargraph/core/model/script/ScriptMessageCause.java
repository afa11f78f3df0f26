/*
 * Lists the causes a script operation can report in an OperationResult message, each deriving its
 * names from its own constant name.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ScriptMessageCause implements OperationResult.IMessageCause
{
    INVALID_SCRIPT_NAME,

    INVALID_SCRIPT_DIRECTORY_NAME,

    RUNTIME_ERROR_OCCURED,

    INVALID_RUN_CONFIGURATION,

    MISSING_SCRIPT,

    ERROR_IN_SCRIPT_FORMAT;

    @Override
    public String getStandardName()
    {
        // Both names come from name(), so renaming a constant changes both derived names.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
