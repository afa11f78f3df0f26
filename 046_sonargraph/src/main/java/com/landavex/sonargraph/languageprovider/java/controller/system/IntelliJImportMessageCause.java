/*
 * Message causes for IntelliJ import results, used as OperationResult message causes. Both names
 * for each constant are derived from its Java constant name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum IntelliJImportMessageCause implements OperationResult.IMessageCause
{
    IO_ERROR, DUPLICATED_ROOT_DIRECTORY_PATH_FOR_MODULE, NO_OUTPUT_DIRECTORY_FOUND_FOR_MODULE, NO_CANDIDATES_FOR_IMPORT_DETECTED, EXPORTED_DEPENDENCY_BROKEN;

    @Override
    public String getStandardName()
    {
        // Computed from name(), so renaming a constant also changes its standard name and its
        // presentation name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
