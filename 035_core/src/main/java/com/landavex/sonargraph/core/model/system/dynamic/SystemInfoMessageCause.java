/*
 * Message causes for operation results about the system. Each constant derives its standard name
 * and its presentation name from its own constant name through StringUtility.
 */
package com.landavex.sonargraph.core.model.system.dynamic;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum SystemInfoMessageCause implements OperationResult.IMessageCause
{
    LANGUAGE_PROVIDER_NOT_FOUND,
    NO_MATCHING_MODULE_FOUND,
    PROJECT_COULD_NOT_BE_MAPPED;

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
