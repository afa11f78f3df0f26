/*
 * Lists the causes of messages raised while refreshing the C/C++ settings, with both display names
 * derived from each constant's name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum RefreshMessageCause implements OperationResult.IMessageCause
{
    NO_ACTIVE_COMPILER_DEFINITION_FOUND,
    ACTIVE_COMPILER_DEFINITION_HAS_ERRORS,
    MODULES_HAS_ERRORS,
    SYSTEM_SETTINGS_HAVE_ERRRORS,
    CANNOT_READ_COMMANDFILE;

    @Override
    public String getStandardName()
    {
        // Both names are computed from the constant name, so renaming a constant changes the text
        // that is reported.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
