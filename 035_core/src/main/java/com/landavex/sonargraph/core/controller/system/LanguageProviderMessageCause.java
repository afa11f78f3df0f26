/*
 * Message causes for workspace dependency problems reported through OperationResult. Both the
 * standard and the presentation name are derived from name() by StringUtility, so renaming a
 * constant changes the text users see.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum LanguageProviderMessageCause implements OperationResult.IMessageCause
{
    MANUAL_WORKSPACE_DEPENDENCY_NOT_SUPPORTED,
    WORKSPACE_DEPENDENCY_ALREADY_DEFINED,
    WORKSPACE_DEPENDENCY_CAUSES_CYCLE,
    NO_MANUAL_WORKSPACE_DEPENDENCY;

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
