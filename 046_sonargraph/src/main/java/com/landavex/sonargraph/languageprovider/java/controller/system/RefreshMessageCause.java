/*
 * Supplies two message causes for Java refresh results, each deriving its standard and
 * presentation names from its constant name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum RefreshMessageCause implements OperationResult.IMessageCause
{
    EXCEPTION_CAUGHT_DURING_JAVA_REFRESH,
    AT_LEAST_ONE_JAVA_CLASS_ROOT_DIRECTORY_NEEDED;

    /**
     * Both names come from name(), so renaming a constant also changes the text shown for it.
     */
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
