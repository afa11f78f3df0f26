/*
 * Enumerates causes that a Maven operation result can report. Each constant derives its standard
 * and presentation names from its own constant name via StringUtility.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.maven;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;

public enum MavenMessageCause implements OperationResult.IMessageCause
{
    UNABLE_TO_BUILD_PROJECT,
    DUPLICATE_PROJECT_NAME;

    /**
     * Both names come from name(), so renaming a constant also changes the names that are
     * reported.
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
