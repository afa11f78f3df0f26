/*
 * Message causes for workspace extension results. Both the standard name and the presentation name
 * are derived from the constant name through StringUtility, so renaming a constant changes both.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum WorkspaceExtensionMessageCause implements OperationResult.IMessageCause
{
    INVALID_WORKSPACE_DEPENDENCY, SYSTEM_NEEDS_REPARSE;

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(this.name());
    }
}
