/*
 * Message cause for virtual model persistence results, with both names derived from the constant
 * name through StringUtility.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum VirtualModelPersistenceCause implements OperationResult.IMessageCause
{
    PLUGIN_ISSUE_ID_NOT_FOUND;

    @Override
    public String getStandardName()
    {
        // Computed from name(), so renaming the constant changes this name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
